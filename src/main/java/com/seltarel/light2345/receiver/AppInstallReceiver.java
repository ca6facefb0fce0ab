package com.seltarel.light2345.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.event.InstalledEvent;
import com.seltarel.light2345.main.install.AppInstallTaskHelper;

/**
 * Package broadcasts (scheme "package"): a new install or an update is handed to the install-task
 * reporting and posted as an InstalledEvent.
 */
public class AppInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        Uri data = intent.getData();
        String packageName = data == null ? null : data.getSchemeSpecificPart();
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
            AppInstallTaskHelper.onAppInstalled(packageName, false);
            EventBusUtils.post(new InstalledEvent(InstalledEvent.InstalledStatus.PACKAGE_ADDED, packageName));
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            AppInstallTaskHelper.onAppInstalled(packageName, true);
            EventBusUtils.post(new InstalledEvent(InstalledEvent.InstalledStatus.PACKAGE_REPLACED, packageName));
        }
    }
}
