package com.jaltetor.upgradecore.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.ProgressListener;

import java.io.File;

/**
 * Callbacks of one upgrade file download; onFinish hands the file to onFileDownloaded.
 */
public abstract class DownloadCallback implements ProgressListener {

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onRemove(Progress progress) {
    }

    public abstract void onFileDownloaded(File file, Progress progress);
}
