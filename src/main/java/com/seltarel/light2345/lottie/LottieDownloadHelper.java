/*
 * Keeps Lottie archives in a local cache directory, one file per url, named after the url's MD5
 * plus ".zip", and fetches missing ones through DownloadUnifyManager. When a download finishes,
 * moveFileAndNotify renames the file from the path in DownloadEntity.mActualDes onto the cache
 * path on an io thread. It then hands the final file to LottieImageCallback on the main thread.
 * loadLottie serves a cached file at once, downloadLottie always downloads, and
 * preloadGuideLotties fills the cache for guide windows of lottie type.
 */
package com.seltarel.light2345.lottie;

import android.net.Uri;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.Md5Utils;
import com.seltarel.light2345.baseservice.utils.StorageUtils;
import com.seltarel.light2345.download.DownloadListener2;
import com.seltarel.light2345.download.DownloadUnifyManager;
import com.seltarel.light2345.main.bean.GuideWindowData;
import com.valnelix.downloads.DownloadEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class LottieDownloadHelper {
    /**
     * Resolved once, when the class is initialised, from the application held by AppContextHolder;
     * the trailing separator lets file names be appended directly.
     */
    private static final String LOTTIE_DIR = StorageUtils.getFilesDirPath(AppContextHolder.getApplication2(), "lottie") + File.separator;
    private static final String ZIP_SUFFIX = ".zip";

    /**
     * Downloads even when the cache file already exists; an empty url returns without calling the
     * callback.
     */
    public static void downloadLottie(final String url, final LottieImageCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File desFile = getLottieFile(url);
        // The cache path is passed as the requested destination, but the finished file is taken
        // from mActualDes and moved.
        DownloadUnifyManager.getInstance().startDownload(4, url, Uri.parse(desFile.getPath()), new DownloadListener2() {
            @Override
            protected void onComplete(DownloadEntity appEntity) {
                // Without a non-empty actual destination there is no file to move, so nothing is
                // reported.
                if (appEntity != null && !TextUtils.isEmpty(appEntity.mActualDes)) {
                    // Recomputed from the url and equal to the outer desFile, since getLottieFile
                    // depends only on the url.
                    File desFile = getLottieFile(url);
                    moveFileAndNotify(new File(appEntity.mActualDes), desFile, callback);
                }
            }
        });
    }

    /**
     * Cache-first: an existing file is handed back synchronously on the calling thread; otherwise
     * the callback comes later on the main thread, after the download and rename.
     */
    public static void loadLottie(final String url, final LottieImageCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final File desFile = getLottieFile(url);
        if (desFile != null && desFile.exists()) {
            if (callback != null) {
                callback.onImageReady(desFile);
            }
            return;
        }
        DownloadUnifyManager.getInstance().startDownload(4, url, Uri.parse(desFile.getPath()), new DownloadListener2() {
            @Override
            protected void onComplete(DownloadEntity appEntity) {
                if (appEntity != null && !TextUtils.isEmpty(appEntity.mActualDes)) {
                    File desFile = getLottieFile(url);
                    moveFileAndNotify(new File(appEntity.mActualDes), desFile, callback);
                }
            }
        });
    }

    // Local cache file, named after the hash of the url.
    public static File getLottieFile(String url) {
        // The same url always maps to the same path, so loadLottie's existence check and the
        // rename target agree; with the .zip suffix, LottieAsyncView parses these files as zip
        // archives.
        String fileKey = getFileKey(url);
        return new File(LOTTIE_DIR + fileKey + ZIP_SUFFIX);
    }

    private static void moveFileAndNotify(final File sourceFile, final File desFile, final LottieImageCallback imageCallback) {
        if (sourceFile != null && desFile != null) {
            Observable.create((ObservableOnSubscribe<File>) emitter -> {
                try {
                    // A false result from renameTo leads to a null emission, as does any
                    // exception.
                    if (sourceFile.renameTo(desFile)) {
                        emitter.onNext(desFile);
                    } else {
                        // RxJava 2 delivers a null given to onNext as a NullPointerException to
                        // onError, which is empty here, so a failed move reaches no callback.
                        emitter.onNext(null);
                    }
                } catch (Exception e) {
                    emitter.onNext(null);
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {
                            if (file == null) {
                                return;
                            }
                            if (imageCallback != null) {
                                imageCallback.onImageReady(file);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Calls loadLottie without a callback for each lottie-type window, so only files not yet
     * cached are downloaded; null data or an empty list does nothing.
     */
    public static void preloadGuideLotties(GuideWindowData data) {
        if (data == null) {
            return;
        }
        List<GuideWindowData.GuideWindow> guideWindowList = data.getGuideWindowList();
        if (guideWindowList == null || guideWindowList.size() == 0) {
            return;
        }
        for (GuideWindowData.GuideWindow window : guideWindowList) {
            if (window.isLottieType()) {
                loadLottie(window.getGuideBackground(), null);
            }
        }
    }

    private static String getFileKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return Md5Utils.md5OfString(url);
    }
}
