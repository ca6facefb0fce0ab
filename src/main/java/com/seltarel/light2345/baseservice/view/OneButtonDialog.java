/*
 * A modal dialog with a title, optional content and hint lines, and a single confirm button, built
 * through create and chained setters. The setters only store text; resource ids are resolved at
 * once through the inherited context. The views are filled in onCreate, so text set after the
 * dialog is first shown does not reach the screen. Pressing the button dismisses the dialog and
 * then notifies the confirm listener.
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

public class OneButtonDialog extends PopupDialog {

    private TextView titleView;

    private TextView contentView;

    private TextView confirmButton;

    private TextView hintView;

    private String titleText;

    private String contentText;

    private String buttonText;

    private String hintText;

    private ClickListener confirmListener;

    private OneButtonDialog(Context context) {
        // Instances come only from create, which uses the Common_CustomDialog theme.
        this(context, R.style.Common_CustomDialog);
        this.context = context;
    }

    private OneButtonDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public static OneButtonDialog create(Context context) {
        return new OneButtonDialog(context);
    }

    public OneButtonDialog setHintText(int hintResourceId) {
        this.hintText = context.getString(hintResourceId);
        return this;
    }

    public OneButtonDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public OneButtonDialog setTitleText(int titleResourceId) {
        this.titleText = context.getString(titleResourceId);
        return this;
    }

    public OneButtonDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public OneButtonDialog setContentText(int contentResourceId) {
        this.contentText = context.getString(contentResourceId);
        return this;
    }

    public OneButtonDialog setContentText(String contentText) {
        this.contentText = contentText;
        return this;
    }

    public OneButtonDialog setButtonText(int strResourceId) {
        this.buttonText = context.getString(strResourceId);
        return this;
    }

    public OneButtonDialog setButtonText(String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    public OneButtonDialog setConfirmListener(ClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the dialog's sizing comes from createLayoutParams instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_one_button, null);
        setContentView(view, createLayoutParams());
        findViews();
        bindViewsContent();
        bindConfirmClick();
    }

    private void findViews() {
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        hintView = findViewById(R.id.tv_hint);
        confirmButton = findViewById(R.id.tv_know);
    }

    private void bindViewsContent() {
        // An empty or null title or button text leaves the layout's default text in place.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // The title is set to 16dip when a hint is shown, or when there is neither content nor
        // hint. With content and no hint, the title keeps the layout's size.
        if (TextUtils.isEmpty(contentText)) {
            contentView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(hintText)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        } else {
            contentView.setText(contentText);
        }

        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            hintView.setText(hintText);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            confirmButton.setText(buttonText);
        }
    }

    private void bindConfirmClick() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener receives a dialog that is already closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(OneButtonDialog.this);
                }
            }
        });
    }

    /**
     * Called once per button press, after dismiss, with the dialog whose button was pressed.
     */
    public interface ClickListener {
        void onConfirm(OneButtonDialog dialog);
    }
}
