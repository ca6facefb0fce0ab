package com.galdetix.host.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receives "&lt;package&gt;.action.mobPlugin.update" and checks the named plugin for an update.
 */
class UpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent == null ? null : intent.getStringExtra("packageName");
        if (!TextUtils.isEmpty(packageName) && PluginManager.getProject(packageName) != null) {
            PluginManager.obtainPlugin(packageName).checkUpdate();
        }
    }
}
