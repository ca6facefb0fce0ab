package com.seltarel.light2345.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.valnelix.downloads.DownloadManager;

/**
 * Receives the download notification's cancel action ("web.download.cancel", url under "TAG")
 * and cancels that download.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"web.download.cancel".equals(intent.getAction())) {
            return;
        }
        String url = intent.getStringExtra("TAG");
        if (!TextUtils.isEmpty(url)) {
            DownloadManager.getInstance(context.getApplicationContext()).cancelDownload(url, null);
        }
    }
}
