/*
 * Shows a guide panel whose button offers to download and install a separate cleaner app when that
 * app is not already installed. A click checks whether the app is installed and, if it is not,
 * opens a dialog; the dialog's download button calls downloadApk, which starts a forced download.
 * The download callbacks share downloadStatus: notifyStatus records the latest status, and
 * notifyPathChange starts installation only when that recorded status is 8, so the status must
 * arrive before the path. Showing the dialog and tapping download each send a statistic event.
 */
package com.zenretec.cleansdk.over.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrevik.libclean.download.DownloadConfig;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.ApkInstallUtils;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.utils.statistic.StatisticEvent;
import com.melrevik.libclean.utils.statistic.StatisticSpec;
import com.valnelix.downloads.DownloadManager;
import com.valnelix.downloads.DownloadNotifier;
import com.zenretec.cleansdk.R;

import java.io.File;

public class CleanAppGuideView extends FrameLayout {

    /**
     * Latest status reported by the download callbacks, where -1 means none has arrived yet.
     * Nothing here resets it, so it carries over between downloads started from the same view.
     */
    private int downloadStatus = -1;

    /**
     * Fixed source of the APK, passed to downloadApk from the dialog's download button.
     */
    private static final String URL = "https://downloads.example/cleaner/app.apk";

    public CleanAppGuideView(@NonNull Context context) {
        this(context, null);
    }

    public CleanAppGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates its content once during
     * construction.
     */
    public CleanAppGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Clears existing children so the inflated layout is the only child of this frame.
        removeAllViews();
        View view = View.inflate(getContext(), R.layout.layout_clean_app_guide, null);
        addView(view);
        String text = getResources().getString(R.string.clean_app_guide_desc);
        TextView tvContent = view.findViewById(R.id.tv_content);
        // The description string holds HTML markup, which is rendered into styled text here.
        tvContent.setText(Html.fromHtml(text));

        view.findViewById(R.id.tv_deep_clean).setOnClickListener(v -> {
            // 点击查看深度清理
            boolean installed = CryptoUtils.isCleanAppInstalled();
            // When the app is already installed, the click does nothing.
            if (!installed) {
                // 未安装
                showDownloadDialog();
            }

        });
    }

    private String getApkDownloadDir() {
        File downloadDir = getDownloadDir();
        if (downloadDir != null) {
            return downloadDir.getAbsolutePath();
        }
        return "";
    }

    private File getDownloadDir() {
        File downloadFile;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            downloadFile = new File(Environment.getExternalStorageDirectory(), DownloadConfig.DOWNLOAD_DIR_NAME);
            if (!downloadFile.exists()) {
                if (!downloadFile.mkdirs()) {
                    downloadFile = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
                }
            }
        } else {
            downloadFile = new File(AppContextHolder.getAppContext().getFilesDir(), "apk");
        }
        return downloadFile;
    }

    private void showDownloadDialog() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_clean_guide, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
        // Starts the download before closing the dialog, then logs a click event with the same
        // page and position as the show event below.
        view.findViewById(R.id.tv_download).setOnClickListener(v -> {
            downloadApk(URL);
            dialog.dismiss();

            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                    .setActionId("click")
                    .setType("sdk")
                    .setPageName("cleanfinish")
                    .setPosition("download")
                    .build());
        });
        dialog.setContentView(view);
        // Not cancelable, so only the cancel or download button can close the dialog.
        dialog.setCancelable(false);
        dialog.show();
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                .setActionId("show")
                .setType("sdk")
                .setPageName("cleanfinish")
                .setPosition("download")
                .build());
    }

    private void downloadApk(String url) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        Resources resources = getResources();
        String msg = resources.getString(R.string.download_toast_msg);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        downloadManager.initDownloadStatus();
        DownloadManager.Request request = new DownloadManager.Request(url);
        // The download always goes to the apk folder under the app's internal files directory.
        request.setDownloadDir(Uri.parse(new File(AppContextHolder.getAppContext().getFilesDir(), "apk").getAbsolutePath()));

        downloadManager.forceDownload(request, new DownloadNotifier() {
            @Override
            public void notifyPathChange(String path) {
                // status 8: download finished
                if (downloadStatus == 8) {
                    // Installs from the reported path using the application context rather than
                    // this view's context.
                    ApkInstallUtils.makeExecutableAndInstall(AppContextHolder.getAppContext(), path);
                }
            }

            @Override
            public void notifyStatus(int status, int failReason) {
                // Keeps only the most recent status and ignores failReason.
                CleanAppGuideView.this.downloadStatus = status;
            }

            @Override
            public void notifyProgress(long bytesSoFar, long totalBytes, long timeRemaining) {

            }
        });
    }
}
