package com.zenretec.cleansdk.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenretec.cleansdk.R;

/**
 * Asks to confirm a delete; the listener runs when the user confirms.
 */
public class DelConfirmDialog extends Dialog {

    public interface OnDeleteListener {
        void onDelete();
    }

    private CharSequence description;
    private OnDeleteListener onDeleteListener;
    private TextView descriptionView;

    public DelConfirmDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
    }

    public void setDescription(CharSequence description) {
        this.description = description;
        if (descriptionView != null) {
            descriptionView.setText(description);
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.onDeleteListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        descriptionView = new TextView(getContext());
        descriptionView.setText(description);
        content.addView(descriptionView);
        LinearLayout buttons = new LinearLayout(getContext());
        Button cancel = new Button(getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button delete = new Button(getContext());
        delete.setId(R.id.tv_delete);
        delete.setText(R.string.file_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete();
                }
            }
        });
        buttons.addView(cancel);
        buttons.addView(delete);
        content.addView(buttons);
        setContentView(content);
    }
}
