package com.jaltetor.upgradecore.download;

import com.jaltetor.commonlib.utils.CommonUtil;
import com.jaltetor.upgradecore.callback.DownloadCallback;
import com.lzy.okserver.OkDownload;

import java.io.File;

/**
 * Downloads the upgrade packages with OkDownload, one task per md5, into the app's upgrade folder.
 */
public class FileDownloader {

    static File getFolder() {
        return new File(CommonUtil.getContext().getFilesDir(), "upgrade2345");
    }

    public static void downloadFile(String url, String md5, DownloadCallback callback) {
        download(url, md5, md5 + ".apk", callback);
    }

    public static void downloadDex(String url, String md5, DownloadCallback callback) {
        download(url, md5, md5 + ".patch", callback);
    }

    private static void download(String url, String md5, String fileName, DownloadCallback callback) {
        // a retry starts a fresh task, so the listeners of an earlier attempt are not called again
        OkDownload.getInstance().removeTask(md5);
        OkDownload.request(md5, url)
                .folder(getFolder().getAbsolutePath())
                .fileName(fileName)
                .register(callback)
                .start();
    }
}
