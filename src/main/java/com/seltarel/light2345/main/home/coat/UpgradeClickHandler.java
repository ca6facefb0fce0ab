/*
 * Handles clicks in the upgrade dialog. Upgrade opens the package if it is installed; otherwise it
 * calls installUpgrade. That call either launches the installer or starts a download whose
 * UpgradeDownloadListener reads this handler's info, dialog and context. Cancel only sends a
 * statistics event, because the dialog has already dismissed itself.
 */
package com.seltarel.light2345.main.home.coat;

import android.content.Context;

import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.IntentLauncher;
import com.seltarel.light2345.cloud.bean.CoatPackageUpgradeInfo;

final class UpgradeClickHandler implements CoatUpgradeDialog.UpgradeClickListener {

    final CoatPackageUpgradeInfo info;
    final CoatUpgradeDialog dialog;
    final Context context;

    UpgradeClickHandler(CoatPackageUpgradeInfo info, CoatUpgradeDialog dialog, Context cxt) {
        this.info = info;
        this.dialog = dialog;
        this.context = cxt;
    }

    @Override
    public void onCancelClick() {
        StatisticsBuilderImpl.create().
                module("sj").
                        page("mjb").
                        location("zbsj").
                        event("dj").
                        send();
    }

    @Override
    public void onUpgradeClick() {
        // An installed package means the button reads launch now, so this opens the app and closes
        // the dialog.
        if (CoatUpgradeManager.isInstalled(info.getPackageName())) {
            IntentLauncher.launchPackage(info.getPackageName());
            StatisticsBuilderImpl.create().
                    module("sj").
                            page("mjb").
                            location("ljdk").
                            event("dj").
                            send();
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }

        boolean installed = CoatUpgradeManager.installUpgrade(context, info, new UpgradeDownloadListener(this));

        StatisticsBuilderImpl.create().module("sj").page("mjb").location("ljsj").event("dj").send();

        // When a download started instead, the dialog stays open to show its progress.
        if (installed && dialog != null) {
            dialog.dismiss();
        }
    }
}
