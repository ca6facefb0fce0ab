/*
 * Downloads a share background image, compresses it and caches it as a per-user JPEG, and can
 * later copy a cached image into the public Pictures folder. loadShareImage sizes a Glide request
 * from the screen and hands the decoded bitmap to saveCompressedImage. saveCompressedImage writes
 * the file on an IO thread and reports through ImageResultListener on the main thread.
 * saveToGallery picks a gallery name that does not clash with a different image, then
 * copyToGallery copies the file on an IO thread and asks the media scanner to index it. Cache file
 * names come from buildShareImagePath and buildCachePath, which yield one path per user id and
 * URL.
 */
package com.seltarel.light2345.share.business.imagehelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ImageUtils;
import com.seltarel.light2345.baseservice.utils.Md5Utils;
import com.seltarel.light2345.share.bean.ShareConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.UUID;

/**
 * Desc:分享图片下载辅助类
 */
public class JsCallShareImageHelper {

    /**
     * Upper bound in pixels for the long side of the requested image; applied in
     * getCappedScreenWidth.
     */
    public static final int maxShareWidth = 1920;
    public static final int referenceWidth = 1080;
    /**
     * Width over height of the requested image, 9:16, applied to the capped long side.
     */
    public static final double aspectRatio = 0.5625;

    /**
     * Appended to the cache path while the JPEG is being written, before it is renamed to the
     * final name.
     */
    public static final String tempSuffix = ".temp";

    /**
     * A null bitmap or share info fails at once without starting the Rx chain; otherwise
     * compression and file writes run on Schedulers.io() and listener calls arrive on the main
     * thread.
     */
    private static void saveCompressedImage(final ShareConfig.ShareInfo shareInfo, Bitmap bitmap, final ImageResultListener listener) {
        if (bitmap == null || shareInfo == null) {
            notifyImageFail(listener);
            return;
        }
        //压缩后先写入临时文件，再重命名为缓存文件
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // Quality 80 on the JPEG scale of 0 to 100; the compressed copy is recycled on
                // both returns below, while the input bitmap is not recycled here.
                Bitmap compressBitmap = ImageUtils.compressQuality(bitmap, 80);
                // Example: with uid u1 and a URL whose hashCode is 42 this is the share images
                // directory plus u1_share_42.jpg.temp; the target path below is built the same way
                // without the suffix, so the rename stays in one directory.
                String tempPath = new File(buildCachePath(shareInfo, buildShareImagePath(shareInfo)) + tempSuffix).getAbsolutePath();
                boolean isSucc = ImageUtils.saveBitmapAsJpeg(compressBitmap, tempPath);
                if (!isSucc) {
                    emitter.onNext(null);
                    ImageUtils.recycleBitmap(compressBitmap);
                    emitter.onComplete();
                    return;
                }
                File tempFile = new File(tempPath);
                File targetFile = new File(buildCachePath(shareInfo, buildShareImagePath(shareInfo)));
                // Writing under the temp name first means the cache name appears only once the
                // JPEG has been fully written.
                boolean isSuc = tempFile.renameTo(targetFile);
                if (isSuc) {
                    emitter.onNext(targetFile);
                } else {
                    emitter.onNext(null);
                }
                ImageUtils.recycleBitmap(compressBitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(File file) {
                if (file == null) {
                    notifyImageFail(listener);
                } else {
                    notifyImageResult(file, listener);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // Exceptions thrown inside subscribe end up here; the listener hears failure
                // first, then a leftover temp file with any content is deleted.
                notifyImageFail(listener);
                File tempFile = new File(buildCachePath(shareInfo, buildShareImagePath(shareInfo)) + tempSuffix);
                if (tempFile.exists() && tempFile.length() > 0) {
                    tempFile.delete();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Fails straight to the listener when AppContextHolder reports the context unsafe, the info is
     * null or it has no background URL; otherwise the result is reported later, asynchronously,
     * from the Glide callback or the save chain.
     */
    public static void loadShareImage(Context context, final ShareConfig.ShareInfo shareInfo, final ImageResultListener listener) {
        boolean hasActivity = AppContextHolder.isContextSafe(context);
        if (!hasActivity || shareInfo == null || TextUtils.isEmpty(shareInfo.getShareBgUrl())) {
            notifyImageFail(listener);
            return;
        }
        // 按设备屏幕尺寸加载合适大小的图片
        int width = getCappedScreenWidth();
        // Example: a reported screen height of 2340 caps to 1920, and 1920 * 0.5625 = 1080.
        int height = (int) (width * aspectRatio);

        // Glide's override takes width then height, so in the example this requests 1080 wide by
        // 1920 tall, a portrait 9:16 image.
        RequestOptions options = new RequestOptions().override(height, width);
        GlideUtil.loadTargetWithOptions(context, shareInfo.getShareBgUrl(), options, new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                notifyImageFail(listener);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // The decoded bitmap goes straight to compression and caching, so the listener
                // hears success only once the file is on disk.
                saveCompressedImage(shareInfo, resource, listener);
            }
        });
    }

    /**
     * A null file falls back to the same failure message that notifyImageFail sends; a null
     * listener makes both helpers do nothing.
     */
    private static void notifyImageResult(File imageFile, ImageResultListener listener) {
        if (listener == null) {
            return;
        }
        if (imageFile != null) {
            listener.onImageReady(imageFile);
        } else {
            listener.onImageFail("data invaild");
        }
    }

    private static void notifyImageFail(ImageResultListener listener) {
        if (listener != null) {
            listener.onImageFail("data invaild");
        }
    }

    /**
     * 最大加载图像宽度
     */
    private static int getCappedScreenWidth() {
        // Reads the screen height from DisplayUtils and caps it at maxShareWidth: 2340 gives 1920,
        // 1600 stays 1600.
        int width = DisplayUtils.getScreenHeight();
        return width >= maxShareWidth ? maxShareWidth : width;
    }

    /**
     * onSaveStart fires before any validation, so even an immediate failure is preceded by it.
     */
    public static void saveToGallery(Context context, String shareImagePath, SaveToGalleryListener listener) {
        if (listener != null) {
            listener.onSaveStart();
        }
        boolean hasActivity = AppContextHolder.isContextSafe(context);
        if (!hasActivity || TextUtils.isEmpty(shareImagePath)) {
            if (listener != null) {
                listener.onSaveFail();
            }
            return;
        }
        try {
            File tempFile = new File(shareImagePath);
            String tempFileName = tempFile.getName();
            // The copy goes into the shared public Pictures directory and keeps the cached file's
            // name unless it clashes below.
            File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (!gallery.exists()) {
                gallery.mkdirs(); // 图库文件夹不一定会存在
            }
            if (TextUtils.isEmpty(tempFileName)) {
                if (listener != null) {
                    listener.onSaveFail();
                }
                return;
            }
            File galleryImage = new File(gallery, tempFileName);
            // When a gallery file with this name already exists and has a different MD5 from the
            // source, the copy goes to a new name. Example: "a.jpg" becomes "a_<hash>.jpg". The
            // hash comes from a random UUID and may be negative.
            if (tempFile.exists() && galleryImage.exists()) {
                String galleryImageMD5 = Md5Utils.fileMd5(galleryImage);
                String tempImageMD5 = Md5Utils.fileMd5(tempFile);
                // Identical content keeps the existing name, so the copy writes the same bytes
                // over it; a name without a dot also keeps its name.
                if (!TextUtils.equals(tempImageMD5, galleryImageMD5) && tempFileName.contains(".")) {
                    int suffixIndex = tempFileName.lastIndexOf(".");
                    String prefix = tempFileName.substring(0, suffixIndex);
                    String suffix = tempFileName.substring(suffixIndex);
                    galleryImage = new File(gallery, prefix + "_" + UUID.randomUUID().hashCode() + suffix);
                }
            }
            copyToGallery(context, tempFile, galleryImage, listener);
        } catch (Exception e) {
            // Reached on an exception from the directory, MD5 or naming steps; the listener is
            // told before the stack trace is printed.
            if (listener != null) {
                listener.onSaveFail();
            }
            e.printStackTrace();
        }
    }

    /**
     * Copies on Schedulers.io() and reports on the main thread; with a null argument it returns
     * without calling the listener.
     */
    private static void copyToGallery(final Context context, final File tempFile, final File galleryImage, final SaveToGalleryListener listener) {
        if (context == null || tempFile == null || galleryImage == null) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The Boolean from FileUtils.copyFile is the only item emitted; an exception
                // thrown during the copy goes to onError instead.
                emitter.onNext(FileUtils.copyFile(tempFile.getAbsolutePath(), galleryImage.getAbsolutePath()));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Boolean isSuccess) {
                if (isSuccess) {
                    // 需要通知媒体库更新
                    Uri uri = Uri.fromFile(galleryImage);
                    // Scans the exact file written, which may carry the UUID-suffixed name chosen
                    // in saveToGallery.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    if (listener != null) {
                        listener.onSaveSuccess();
                    }
                } else {
                    if (listener != null) {
                        listener.onSaveFail();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onSaveFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }



    /**
     * Early failures are delivered on the thread that called saveToGallery; results of the copy
     * arrive on the main thread.
     */
    public interface SaveToGalleryListener {
        void onSaveStart();
        /**
         * 保存图集成功
         */
        void onSaveSuccess();

        /**
         * 保存图集失败
         */
        void onSaveFail();
    }

    /**
     * Joins the share images directory and the file name as plain strings with no separator added,
     * so any separator has to come from the directory string.
     */
    public static String buildCachePath(ShareConfig.ShareInfo shareInfo, String shareImagePath) {
        if (shareInfo == null) {
            return null;
        }
        String imageCachePath = AppDirs.getShareImagesDir() + shareImagePath;
        return imageCachePath;
    }

    /**
     * Returns null for null info or an empty URL; example: uid 7 and a URL whose hashCode is -90
     * give 7_share_-90.jpg, and different URLs with equal hashCodes share one name.
     */
    public static String buildShareImagePath(ShareConfig.ShareInfo shareInfo) {
        if (shareInfo == null) {
            return null;
        }
        String url = shareInfo.getShareBgUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return SessionManager.getInstance().getUid() + "_share_" + url.hashCode() + ".jpg";
    }
}
