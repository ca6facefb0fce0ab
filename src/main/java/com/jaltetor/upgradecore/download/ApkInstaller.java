package com.jaltetor.upgradecore.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.jaltetor.commonlib.utils.LogUtils;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;

import java.io.File;

/**
 * Asks the system package installer to install the upgrade APK.
 */
public class ApkInstaller {

    public static void install(Context context, File apk, UnityUpdateResponse response) {
        if (context == null || apk == null || !apk.isFile()) {
            return;
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        } catch (RuntimeException e) {
            // no FileProvider declared for this authority
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        LogUtils.d("ApkInstaller", "install " + apk + " for version " + (response == null ? null : response.getVersion()));
        context.startActivity(intent);
    }
}
