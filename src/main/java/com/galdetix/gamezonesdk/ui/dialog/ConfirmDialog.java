package com.galdetix.gamezonesdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 二次确认弹窗（切换游戏、退出游戏）
 */
public class ConfirmDialog {
    public String title;
    public String content;
    public String cancelText;
    public String confirmText;
    public ConfirmListener listener;
    public AlertDialog dialog;
    private final Activity activity;

    private ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public static ConfirmDialog create(Activity activity) {
        return new ConfirmDialog(activity);
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(cancelText, (d, which) -> {
                    if (listener != null) {
                        listener.onCancel(this);
                    }
                })
                .setPositiveButton(confirmText, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm(this);
                    }
                })
                .create();
        dialog.show();
    }

    public interface ConfirmListener {
        void onConfirm(ConfirmDialog dialog);

        void onCancel(ConfirmDialog dialog);
    }
}
