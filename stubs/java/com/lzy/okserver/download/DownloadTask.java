// Stand-in for OkServer 2 (com.lzy.net:okserver, not served): one file download over OkHttp 3.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress;
    private final List<ProgressListener<File>> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean removed;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask register(ProgressListener<File> listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public void start() {
        removed = false;
        DownloadManager.getInstance().replace(progress);
        OkDownload.getInstance().getExecutor().execute(this);
    }

    public void remove(boolean isDeleteFile) {
        removed = true;
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener<File> listener : listeners) {
                    listener.onRemove(progress);
                }
                listeners.clear();
            }
        });
    }

    private void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    @Override
    public void run() {
        File file = new File(progress.folder, progress.fileName);
        progress.filePath = file.getAbsolutePath();
        progress.status = Progress.LOADING;
        progress.currentSize = 0;
        progress.fraction = 0;
        post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener<File> listener : listeners) {
                    listener.onStart(progress);
                }
            }
        });
        try {
            file.getParentFile().mkdirs();
            Response response = CLIENT.newCall(new Request.Builder().url(progress.url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                progress.totalSize = body.contentLength();
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    long lastPost = 0;
                    while ((read = in.read(buffer)) != -1) {
                        if (removed) {
                            return;
                        }
                        out.write(buffer, 0, read);
                        progress.currentSize += read;
                        if (progress.totalSize > 0) {
                            progress.fraction = progress.currentSize * 1f / progress.totalSize;
                        }
                        long now = System.currentTimeMillis();
                        if (now - lastPost >= 200) {
                            lastPost = now;
                            postProgress();
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
            } finally {
                response.close();
            }
            progress.fraction = 1f;
            progress.status = Progress.FINISH;
            postProgress();
            final File done = file;
            post(new Runnable() {
                @Override
                public void run() {
                    for (ProgressListener<File> listener : listeners) {
                        listener.onFinish(done, progress);
                    }
                }
            });
        } catch (final IOException e) {
            progress.status = Progress.ERROR;
            progress.exception = e;
            post(new Runnable() {
                @Override
                public void run() {
                    for (ProgressListener<File> listener : listeners) {
                        listener.onError(progress);
                    }
                }
            });
        }
    }

    private void postProgress() {
        post(new Runnable() {
            @Override
            public void run() {
                for (ProgressListener<File> listener : listeners) {
                    listener.onProgress(progress);
                }
            }
        });
    }
}
