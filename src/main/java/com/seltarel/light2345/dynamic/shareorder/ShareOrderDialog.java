/*
 * Shows a popup that is inflated from main_dialog_share_order and cannot be cancelled. Its confirm
 * text dismisses the dialog and then calls an optional click listener.
 */
package com.seltarel.light2345.dynamic.shareorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.view.PopupDialog;

public class ShareOrderDialog extends PopupDialog {
    private TextView confirmTextView;
    private View.OnClickListener confirmClickListener;

    public ShareOrderDialog(Context context) {
        this(context,R.style.Common_CustomDialogTransparent);
        // Stores the context in the field inherited from PopupDialog after delegating with the
        // transparent dialog style.
        this.context = context;

    }

    public ShareOrderDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wrap-content sizing, so the dialog takes the layout's own size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.main_dialog_share_order, null);
        setContentView(view, params);
        confirmTextView = view.findViewById(R.id.confirmText);
        // The back key and outside touches do not close it, so the confirm text is the only way
        // out.
        setCancelable(false);
        // Dismisses before calling the listener; the listener is read at click time, so it can be
        // set before or after the dialog is shown.
        confirmTextView.setOnClickListener(v -> {
            dismiss();
            if (null != confirmClickListener) {
                confirmClickListener.onClick(v);
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ShareOrderDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }
}
