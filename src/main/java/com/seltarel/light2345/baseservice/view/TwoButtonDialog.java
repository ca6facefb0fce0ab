/*
 * A confirm/cancel dialog configured with chained setters and built through create. The setters
 * only store strings. onCreate inflates the layout with the width from createLayoutParams, binds
 * the views, copies the strings in and wires the buttons, so everything must be set before the
 * first show. A click on either button may dismiss the dialog and then reports to the
 * ClickListener, passing the dialog itself.
 */
package com.seltarel.light2345.baseservice.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltarel.light2345.baseservice.R;

public class TwoButtonDialog extends PopupDialog {



    /**
     * Filled by bindViews in onCreate and null until then.
     */
    private TextView cancelView, confirmView;
    private String title, content, hintText, cancelText, confirmText;
    private TextView titleView, contentView, hintView;
    private ClickListener listener;

    private TwoButtonDialog(Context context) {
        this(context, R.style.Common_CustomDialog);
        this.context = context;
    }

    private TwoButtonDialog(Context context, int themeRes) {
        super(context, themeRes);
        this.context = context;
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        hintView = (TextView) findViewById(R.id.tv_hint);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    /**
     * Returns null if called before the dialog has been created.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * Defaults to true, so both buttons close the dialog unless the caller turns this off.
     */
    private boolean dismissOnClick = true;

    private void setupClickListeners() {
        // dismiss runs before the callback, so when dismissOnClick is true the listener receives
        // an already dismissed dialog.
        cancelView.setOnClickListener(v -> {
            if (dismissOnClick) {
                this.dismiss();
            }
            if (this.listener != null) {
                listener.onCancel(this);
            }
        });
        confirmView.setOnClickListener(v -> {
            if (dismissOnClick) {
                this.dismiss();
            }
            if (this.listener != null) {
                listener.onConfirm(this);
            }
        });
    }

    /**
     * Null or empty strings leave the layout's own text in place. The exceptions are content and
     * hint, whose views are hidden instead.
     */
    private void refreshViews() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // The title shrinks to 16 dp when content and hint are both empty, or whenever a hint is
        // present. It keeps its layout size only with content and no hint. For example, content A
        // with an empty hint shows the content, hides the hint and leaves the title size
        // unchanged.
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(hintText)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        } else {
            contentView.setText(content);
        }
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            hintView.setText(hintText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
    }

    public static TwoButtonDialog create(Context context) {
        return new TwoButtonDialog(context);
    }

    public TwoButtonDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    public TwoButtonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwoButtonDialog setHint(String hint) {
        this.hintText = hint;
        return this;
    }

    public TwoButtonDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public TwoButtonDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    /**
     * The resource is resolved at call time through the dialog's context, so the string is fixed
     * when the setter runs.
     */
    public TwoButtonDialog setTitleText(int titleId) {
        this.title = context.getString(titleId);
        return this;
    }

    public TwoButtonDialog setContent(int contentId) {
        this.content = context.getString(contentId);
        return this;
    }

    public TwoButtonDialog setHint(int titleId) {
        this.hintText = context.getString(titleId);
        return this;
    }

    public TwoButtonDialog setCancelText(int titleId) {
        this.cancelText = context.getString(titleId);
        return this;
    }

    public TwoButtonDialog setConfirmText(int titleId) {
        this.confirmText = context.getString(titleId);
        return this;
    }

    public TwoButtonDialog setClickListener(ClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentLayout = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_two_button, null);
        this.setContentView(contentLayout, createLayoutParams());
        // Order matters: the views must be bound before refreshViews and setupClickListeners use
        // them, or those calls would find null fields.
        bindViews();
        refreshViews();
        setupClickListeners();
    }


    /**
     * 设置仅当点击取消/确定按钮时，是否销毁弹窗
     *
     * @param dismissOnClick true:点击取消/确定按钮时，销毁弹窗；false:点击取消/确定按钮时，不销毁弹窗，由调用者自定义弹窗消失时机
     */
    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Both callbacks receive the clicked dialog. One listener can therefore serve several dialogs
     * and dismiss each itself when dismissOnClick is false.
     */
    public interface ClickListener {
        void onCancel(TwoButtonDialog tipsDialog);

        void onConfirm(TwoButtonDialog tipsDialog);
    }

}
