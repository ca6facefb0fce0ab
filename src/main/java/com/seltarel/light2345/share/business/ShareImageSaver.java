/*
 * Saves a remote image into the public Pictures folder and can report each outcome as an
 * H5SaveImageEvent on the event bus. saveImage first checks the URL, network and storage on the
 * calling thread and posts an error status for each failure. The rest runs on an RxJava io thread:
 * downloadFile blocks on Glide for a cached file, and the MIME type is read from the file header
 * or the URL. A file name is then built and kept inside the folder, and the file is copied and
 * announced to the media scanner. Status 200 means saved, and each other code marks the step that
 * stopped the save.
 */
package com.seltarel.light2345.share.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.NetworkUtils2;
import com.seltarel.light2345.event.H5SaveImageEvent;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 图片保存到本地工具类
 */

public class ShareImageSaver {

    private static final String IMAGE_PREFIX = "image";
    private static final String DOT = ".";
    /**
     * 无法识别类型时的默认后缀
     */
    private static final String DEFAULT_EXTENSION = ".jpg";

    /**
     * Does nothing when notify is false. Every status report in this class goes through here, so
     * callers that pass false get no feedback at all.
     */
    private static void postSaveEvent(final boolean notify, final int status, final String savePath, final String imageUrl) {
        if (true != notify) {
            return;
        }
        final H5SaveImageEvent event = new H5SaveImageEvent(status, savePath, imageUrl);
        EventBusUtils.post(event);
    }

    /**
     * 保存图片到系统相册
     *
     * @param url          图片的url
     * @param downloadId   保存的文件名，为空时随机生成
     * @param notifyEvent  是否发送保存结果事件
     */
    public static void saveImage(String url, String downloadId, boolean notifyEvent) {
        // The checks run in this order and each one stops with its own status: 405 for an empty
        // URL, 409 for no network, 414 when external storage is not mounted.
        if (TextUtils.isEmpty(url)) {
            postSaveEvent(notifyEvent, 405, null, url);
            return;
        }

        if (!NetworkUtils2.isNetworkConnected(AppContextHolder.getApplication2())) {
            postSaveEvent(notifyEvent, 409, null, url);
            return;
        }

        String storageStatus = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(storageStatus)) {
            postSaveEvent(notifyEvent, 414, null, url);
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {

                try {
                    // Blocks this io thread until Glide returns the file. A failed load posts 412
                    // from the listener; the exception from get then reaches onError, which posts
                    // 413 as well.
                    File cacheImage = downloadFile(url, notifyEvent);
                    if (cacheImage != null && cacheImage.isFile() && cacheImage.exists() && cacheImage.length() > 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Only the header is decoded, so outMimeType is filled without loading
                        // pixels. The returned bitmap is normally null in this mode.
                        options.inJustDecodeBounds = true;
                        Bitmap bm = BitmapFactory.decodeFile(cacheImage.getAbsolutePath(), options);
                        String mimeType = options.outMimeType;
                        if (TextUtils.isEmpty(mimeType)) {
                            mimeType = MimeTypeMap.getSingleton()
                                .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
                        }
                        // Anything not typed as image/... is rejected with 405, including a file
                        // whose header and URL give no type at all.
                        if (TextUtils.isEmpty(mimeType) || !mimeType.startsWith(IMAGE_PREFIX)) {
                            postSaveEvent(notifyEvent, 405, null, url);
                            return;
                        }

                        String extensionName = getExtensionForMime(mimeType);
                        File saveDir = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        // Picks the file name. With no downloadId it is a random UUID plus the
                        // extension; otherwise it is the downloadId, with the extension added if
                        // missing. Example: downloadId "photo" with image/png becomes "photo.png",
                        // while "photo.png" stays as is.
                        String saveFileName = TextUtils.isEmpty(downloadId) ?
                            UUID.randomUUID() + extensionName : downloadId;
                        if (!TextUtils.isEmpty(downloadId) && !downloadId.endsWith(extensionName)) {
                            saveFileName = downloadId + extensionName;
                        }

                        File targetFile = new File(saveDir, saveFileName);
                        // Resolves both paths, so a downloadId holding ".." or separators cannot
                        // place the file outside Pictures; such names end with 405.
                        if (!isInsideDir(saveDir, targetFile)) {
                            postSaveEvent(notifyEvent, 405, null, url);
                            return;
                        }
                        // On a name clash a random number is put before the last dot, so
                        // "photo.png" becomes "photo_12345.png". A name with no dot is kept
                        // unchanged.
                        if (targetFile.exists() && TextUtils.equals(saveFileName, targetFile.getName())) {
                            if (saveFileName.contains(DOT)) {
                                int index = saveFileName.lastIndexOf(DOT);
                                String name1 = saveFileName.substring(0, index);
                                String name2 = saveFileName.substring(index);
                                targetFile = new File(saveDir,
                                    name1 + "_" + UUID.randomUUID().hashCode() + name2);
                            }
                        }
                        boolean success = FileUtils.copyFile(cacheImage.getAbsolutePath(), targetFile.getAbsolutePath());
                        if (success) {
                            Uri uri = Uri.fromFile(targetFile);
                            // The scanner broadcast makes the new file show in the gallery. A
                            // failed copy reports 413 with the intended path.
                            AppContextHolder.getApplication2().sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            postSaveEvent(notifyEvent, 200, targetFile.getAbsolutePath(), url);
                        } else {
                            postSaveEvent(notifyEvent, 413, targetFile.getAbsolutePath(), url);
                        }
                        if (bm != null && !bm.isRecycled()) {
                            bm.recycle();
                        }
                    }
                    // When the cached file is missing or empty, no status is posted and the stream
                    // still emits true.
                    e.onNext(true);

                } catch (Exception ex) {
                    e.onError(ex);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown while saving, including a failed download, ends
                        // here on the main thread as status 413 without a path.
                        postSaveEvent(notifyEvent, 413, null, url);

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }



    /**
     * Adds a trailing separator before the prefix test, so a sibling such as "Pictures2" does not
     * count as inside "Pictures".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Maps a MIME type to a dotted extension through the platform MimeTypeMap, so "image/png"
     * gives ".png". It falls back to ".jpg" when the type is empty or unknown.
     */
    private static String getExtensionForMime(String type) {
        if (TextUtils.isEmpty(type)) {
            return DEFAULT_EXTENSION;
        }
        String mime = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (TextUtils.isEmpty(mime)) {
            mime = DEFAULT_EXTENSION;
        } else {
            mime = "." + mime;
        }
        return mime;
    }

    private static File downloadFile(final String url, final boolean notifyEvent) throws Exception {

        // Loads at original size with the application context. Both listener methods return false,
        // so Glide still delivers the result or the failure to get.
        return Glide.with(AppContextHolder.getApplication2())
                .asFile()
                .load(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<File> target, boolean isFirstResource) {
                        postSaveEvent(notifyEvent, 412, null, url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model,
                                                   Target<File> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        return false;
                    }
                })
                .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
    }

}
