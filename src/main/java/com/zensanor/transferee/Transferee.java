package com.zensanor.transferee;

import android.app.Dialog;
import android.content.Context;

/**
 * Opens the image viewer full screen over the current screen.
 */
public class Transferee {

    private final Context context;
    private TransferConfig transConfig;
    private Dialog dialog;
    private TransferLayout transLayout;

    private Transferee(Context context) {
        this.context = context;
    }

    public static Transferee create(Context context) {
        return new Transferee(context);
    }

    public Transferee apply(TransferConfig config) {
        this.transConfig = config;
        return this;
    }

    public void show() {
        if (transConfig == null || transConfig.getImageUrls().isEmpty() || isShown()) {
            return;
        }
        transLayout = new TransferLayout(context);
        transLayout.apply(transConfig, this::dismiss);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(transLayout);
        dialog.setOnDismissListener(d -> dismiss());
        dialog.show();
        transLayout.show();
    }

    public boolean isShown() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        Dialog shown = dialog;
        TransferLayout layout = transLayout;
        dialog = null;
        transLayout = null;
        if (layout != null) {
            layout.dismiss();
        }
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }

    public void destroy() {
        dismiss();
        transConfig = null;
    }
}
