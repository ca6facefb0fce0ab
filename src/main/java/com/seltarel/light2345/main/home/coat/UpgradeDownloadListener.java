/*
 * Reacts to download events for the upgrade package and updates the dialog held by the handler it
 * was given. On start it locks the dialog and shows 0%; on progress it shows percentages; on
 * completion it checks the file's MD5 before launching the installer. A failed download, a missing
 * destination path or a hash mismatch each show a failure toast and dismiss the dialog.
 */
package com.seltarel.light2345.main.home.coat;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.download.DownloadListener2;
import com.seltarel.light2345.utils.ApkInstaller;
import com.valnelix.downloads.DownloadEntity;

import java.io.File;

class UpgradeDownloadListener extends DownloadListener2 {

    final UpgradeClickHandler handler;

    UpgradeDownloadListener(UpgradeClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onProgress(DownloadEntity downloadEntity) {
        if (downloadEntity == null) {
            return;
        }
        // Multiplying as long before dividing keeps the percentage exact to the whole number;
        // 3,500,000 of 7,000,000 bytes gives 50.
        int progress = (int) (downloadEntity.mCurrentBytes * 100L / downloadEntity.mTotalBytes);
        if (handler.dialog != null) {
            handler.dialog.updateDownloadProgress(progress);
        }
    }

    @Override
    public void onStart(DownloadEntity downloadEntity) {
        if (handler.dialog != null) {
            // Made not cancelable once the download starts, so the back key doesn't close it
            // mid-download.
            handler.dialog.setCancelable(false);
            handler.dialog.updateDownloadProgress(0);
        }
        StatisticsBuilderImpl.create().module("sj").page("mjb").location("ksxz").event("cs").send();
    }

    @Override
    protected void onComplete(DownloadEntity downloadEntity) {

        if(downloadEntity == null || TextUtils.isEmpty(downloadEntity.mActualDes)) {
            ToastUtils.showToast(R.string.dialog_upgrade_download_fail);
            if (handler.dialog != null) {
                handler.dialog.dismiss();
            }
            return;
        }

        // Only this status forces the bar to full; the MD5 check runs either way.
        if (downloadEntity.mStatus == 8) {
            if (handler.dialog != null) {
                handler.dialog.updateDownloadProgress(100);
            }
        }
        StatisticsBuilderImpl.create().module("sj").page("mjb").location("xzcg").event("cs").send();
        final File file = new File(downloadEntity.mActualDes);
        if (CoatUpgradeManager.isFileMd5Match(file, handler.info.getPackageMd5())) {
            CoatUpgradeManager.setLastPackageName(handler.info.getPackageName());
            StatisticsBuilderImpl.create().module("sj").page("mjb").location("ksaz").event("cs").send();
            // 延时 350ms 唤起安装页面
            Handler h = new Handler();
            // Copied into locals so the delayed task uses this context and dialog.
            final Context context = handler.context;
            final CoatUpgradeDialog dialog = handler.dialog;
            h.postDelayed(() -> {
                ApkInstaller.installDownloadedApk(2, context, file);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }, 350);
        } else {
            // The mismatched file is deleted so a later installUpgrade won't reuse it.
            file.delete();
            ToastUtils.showToast(R.string.dialog_upgrade_download_fail);
            if (handler.dialog != null) {
                handler.dialog.dismiss();
            }
        }
    }

    @Override
    public void onFailed(DownloadEntity downloadEntity) {
        ToastUtils.showToast(R.string.dialog_upgrade_download_fail);
        if (handler.dialog != null) {
            handler.dialog.dismiss();
        }
    }
}
