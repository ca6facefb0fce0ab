/*
 * Runs once for each start intent on the IntentService worker thread. It drops the cached download
 * info and sends the bulk already-installed report. It then resends each queued failed install
 * report and clears the queue.
 */
package com.seltarel.light2345.main.install;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import java.util.List;

public class AppInstallTaskService extends IntentService {
    public AppInstallTaskService() {
        super("com.seltarel.light2345.main.install.AppInstallTaskService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        AppInstallTaskHelper.clearDownloadInfo();
        AppInstallTaskHelper.reportAlreadyInstalledTasks();
        List<String> reportFailedDataList = AppInstallTaskHelper.getFailedReportList();

        if (reportFailedDataList == null || reportFailedDataList.size() == 0) {
            return;
        }
        for (String failedData : reportFailedDataList) {
            // Passing false keeps failures in this loop from being queued again.
            AppInstallTaskHelper.reportInstallTask(failedData, false);
        }
        AppInstallTaskHelper.clearFailedReportList();
    }
}
