/*
 * Dialog defaulting to the R.style.UI2345_TipDialog theme that, once built, is not cancelled by
 * touches outside its window.
 */
package com.telnelor.ui.toast;

import android.app.Dialog;
import android.content.Context;

/**
 * use for loading tips
 *
 */
class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.style.UI2345_TipDialog);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
    }
}
