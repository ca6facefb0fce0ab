/*
 * A loading dialog on the transparent theme, built through the create factories, with an optional
 * message line and an optional window type. setMessage only stores its values, and onCreate
 * applies them once. They must therefore be set before the first show, because later changes never
 * reach the views.
 */
package com.seltarel.light2345.baseservice.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seltarel.light2345.baseservice.R;

public class LoadingDialog extends PopupDialog {

    private String message;
    private boolean showMessage = true;
    private TextView loadingTextView;
    /**
     * Stays the plain application type unless create(context, windowType) supplies another.
     */
    private int windowType = WindowManager.LayoutParams.TYPE_APPLICATION;

    private LoadingDialog(Context context) {
        this(context, R.style.Common_CustomDialogTransparent);
        this.context = context;
    }

    private LoadingDialog(Context context, int themeRes) {
        super(context, themeRes);
        this.context = context;
    }

    private LoadingDialog(Context context, int themeRes, int windowType) {
        super(context, themeRes);
        this.context = context;
        this.windowType = windowType;
    }


    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog setMessage(String message, boolean showMessage) {
        this.message = message;
        this.showMessage = showMessage;
        return this;
    }


    /**
     * Looks the text view up on each call. With showMessage false the view is hidden. With a null
     * or empty message, the layout's own text is kept.
     */
    private void refreshMessage() {
        loadingTextView = (TextView) this.findViewById(R.id.loading_text_view);
        if (!showMessage) {
            loadingTextView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(message)) {
            loadingTextView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wrap-content in both directions, so the dialog sizes to the loading layout rather than
        // using createLayoutParams.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_loading, null);
        this.setContentView(contentLayout, lp);

        Window window = getWindow();
        if (window != null) {
            try {
                // Only types within the application window range are applied. Any other value is
                // ignored and the window keeps its default type. An exception from setType is
                // printed, not thrown.
                if (windowType >= WindowManager.LayoutParams.TYPE_APPLICATION && windowType <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                    window.setType(windowType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Must run after setContentView, because the text view exists only once the layout is
        // inflated.
        refreshMessage();
    }

    /**
     * 传入--弹窗的窗口类型
     */
    public static LoadingDialog create(Context context, int windowType) {
        // A type outside the application window range has no effect here; onCreate filters it.
        return new LoadingDialog(context, R.style.Common_CustomDialogTransparent, windowType);
    }
}
