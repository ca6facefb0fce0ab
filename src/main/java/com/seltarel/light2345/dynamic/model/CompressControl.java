/*
 * Compresses a queue of image files for upload, one at a time, on a single background thread, and
 * records each image's outcome in its UploadImageInfo. startCompress calls compressNext, which
 * submits the first pending entry (state 0, not cancelled) to the executor. The worker decodes a
 * scaled bitmap, saves it through a temp file, and sets state 2 on success or 3 on failure. It
 * then sends MSG_COMPRESS_ONE_FINISH to the handler, whose handleMessage calls compressNext again.
 * When nothing pending is left, the listener's onCompressFinish fires. release stops the chain for
 * good and deletes the outputs.
 */
package com.seltarel.light2345.dynamic.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.ImageUtils;
import com.seltarel.light2345.dynamic.entity.UploadImageInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CompressControl {
    public static final String TAG = "CompressControl";
    /**
     * Upper bounds given to ImageUtils.loadScaledBitmap when each source image is decoded.
     */
    private static final int MAX_WIDTH = 960;
    private static final int MAX_HEIGHT = 1800;
    //2M
    private static final int MAX_FILE_SIZE = 2 * 1024 * 1024;
    /**
     * Encoded output is first written to the final name plus this suffix and renamed only once it
     * fits, so removeImage and cleanCompressedFiles delete both names.
     */
    private static final String TEMP_SUFFIX = ".temp";
    private static final int MSG_COMPRESS_ONE_FINISH = 101;

    public interface CompressListener {
        void onCompressFinish();
    }

    private CompressListener listener;
    private long startTime = 0;
    /**
     * Set only by release and never reset, so an instance cannot resume after release. It is
     * checked on the worker thread and in the handler to end the chain.
     */
    private boolean cancelled;
    /**
     * Keyed by source path. It is touched both by callers (addImage, removeImage) and by the
     * worker task, hence the synchronized wrapper.
     */
    private Map<String, UploadImageInfo> imageInfos = Collections.synchronizedMap(new HashMap<String, UploadImageInfo>());
    /**
     * Runs queued tasks one at a time in submission order; compressNext also submits only one
     * image per step.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public void setListener(CompressListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the start time used in the finish log. If an image is already in state 1, its task's
     * finish message will continue the chain, so a second chain is not started here.
     */
    public synchronized void startCompress() {
        startTime = System.currentTimeMillis();
        if (!hasCompressing()){
            compressNext();
        }
    }

    /**
     * A path already present is ignored, so it keeps its current state and output. New entries are
     * picked up by a later compressNext while their state is 0.
     */
    public synchronized void addImage(String path) {
        if (!imageInfos.containsKey(path)) {
            UploadImageInfo info = new UploadImageInfo();
            info.path = path;
            imageInfos.put(path, info);
        }
    }

    /**
     * Base output name without extension; saveBitmap appends .gif, .png or .jpg. Two paths with
     * the same hashCode share one output file, and a negative hash gives names such as "sd_-42".
     */
    private String buildCompressPath(String path) {
        return AppDirs.getUploadDir() + File.separator + "sd_" + path.hashCode();
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates this object. The next compressNext therefore runs there, not on the worker
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (cancelled) {
                return;
            }
            int what = msg.what;
            Logger.t(TAG).d("compress handleMessage what=" + what);
            if (what == MSG_COMPRESS_ONE_FINISH) {
                compressNext();
            }
        }
    };

    /**
     * State 1 is set before submitting so that hasCompressing sees the image as busy. A single
     * removed image still sends the finish message so the chain moves on, while a global cancel
     * sends nothing and ends the chain. Any exception marks the image failed and the chain
     * continues.
     */
    private void submitTask(final UploadImageInfo info) {
        Callable<Boolean> callable = () -> {
            try {
                if (cancelled) {
                    return Boolean.TRUE;
                }
                if (info.canceledCompress) {
                    handler.sendEmptyMessage(MSG_COMPRESS_ONE_FINISH);
                    return Boolean.TRUE;
                }

                String path = info.path;
                Logger.t(TAG).d("compress start, " + path);
                Bitmap b = ImageUtils.loadScaledBitmap(path, MAX_WIDTH, MAX_HEIGHT);
                // Flags are checked again after the slow decode, so a removed image or a released
                // controller does not get a file written.
                if (cancelled) {
                    return Boolean.TRUE;
                }
                if (info.canceledCompress) {
                    handler.sendEmptyMessage(MSG_COMPRESS_ONE_FINISH);
                    return Boolean.TRUE;
                }
                if (b != null) {
                    saveBitmap(path, b, info);
                } else {
                    markFailed(info, null);
                }
            } catch (Exception e) {
                markFailed(info, e);
            }

            if (cancelled) {
                return Boolean.TRUE;
            }
            Logger.t(TAG).d("compress finish, send COMPRESS_ONE_FINISH");
            handler.sendEmptyMessage(MSG_COMPRESS_ONE_FINISH);
            return Boolean.TRUE;
        };
        info.compressedState = 1;
        executor.submit(callable);
    }

    /**
     * Picks the output by MIME type. A GIF of 2 MB or less is copied as is; a PNG is encoded as
     * PNG; anything else, including a larger GIF, is encoded as JPEG from the decoded bitmap. For
     * example, a 3 MB "image/gif" ends up as sd_<hash>.jpg. An empty type marks the image failed.
     */
    private void saveBitmap(final String path, final Bitmap bitmap, UploadImageInfo info) {
        if (AppGlobals.isNightMode) {
            Logger.t(TAG).d("compress b.w=" + bitmap.getWidth() + ", h=" + bitmap.getHeight());
        }
        String compressPath = buildCompressPath(path);

        String type = ImageUtils.getImageMimeType(path);
        if (!TextUtils.isEmpty(type)) {
            if (type.contains("gif")) {
                boolean ret = copyGifFile(info, path, compressPath + ".gif");
                if (ret) {
                    return;
                }

            }

            String tempFilePath;
            String destFilePath;
            Bitmap.CompressFormat format;

            if (type.contains("png")) {
                destFilePath = compressPath + ".png";
                tempFilePath = destFilePath + TEMP_SUFFIX;
                format = Bitmap.CompressFormat.PNG;
            } else {
                destFilePath = compressPath + ".jpg";
                tempFilePath = destFilePath + TEMP_SUFFIX;
                format = Bitmap.CompressFormat.JPEG;
            }

            File file = new File(tempFilePath);

            // Encoding starts at quality 80; compressToFile lowers it in steps of 5 while the JPEG
            // is over the cap.
            boolean isOk = compressToFile(info, bitmap, file, 80, format);
            if (isOk) {
                File destFile = new File(destFilePath);
                // The final path is recorded only after the rename succeeds. On any failure the
                // temp file is removed and the state becomes 3.
                boolean ok = file.renameTo(destFile);
                if (ok) {
                    info.compressedState = 2;
                    info.compressedPath = destFilePath;
                    bitmap.recycle();
                    Logger.t(TAG).d("compress finish, " + info.compressedPath);
                } else {
                    file.delete();
                    markFailed(info, null);
                }
            } else {
                file.delete();
                markFailed(info, null);
            }
        } else {
            markFailed(info, null);
        }
    }

    /**
     * Returns false when the GIF is over the cap or the copy fails, so the caller falls through to
     * re-encoding. File.length gives 0 for a missing file, which leaves the outcome to copyFile.
     */
    private boolean copyGifFile(UploadImageInfo info, String oFile, String nFile) {
        File file = new File(oFile);
        //2M以内的gif走原图
        if (file.length() <= MAX_FILE_SIZE && FileUtils.copyFile(oFile, nFile)) {
            info.compressedState = 2;
            info.compressedPath = nFile;
            return true;
        }
        return false;
    }

    /**
     * Recurses with quality lowered by 5 and a bitmap decoded from the file just written, until
     * the file fits or the save fails. For example, 80, then 75, then 70. Cancellation stops it by
     * returning false. A PNG over the limit returns false at once, since PNG ignores quality.
     */
    private boolean compressToFile(UploadImageInfo info, Bitmap bitmap, File file, int quality, Bitmap.CompressFormat format) {
        boolean isOk = ImageUtils.saveBitmapToFile(bitmap, file, quality, format);
        if (isOk && !cancelled && !info.canceledCompress) {
            if (AppGlobals.isNightMode) {
                Logger.t(TAG).d("size=" + file.length() / 1024 + "KB");
            }
            if (file.length() > MAX_FILE_SIZE) {
                Logger.t(TAG).d("size>2M");
                if (format == Bitmap.CompressFormat.PNG) {
                    return false;
                }
                return compressToFile(info, ImageUtils.decodeBitmapFile(file.getAbsolutePath()), file, quality - 5, format);
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * State 3 is what isCompressFailed checks. Clearing compressedPath means removeImage has no
     * file to delete for this entry.
     */
    private void markFailed(UploadImageInfo info, Exception e) {
        Logger.t(TAG).d("compress fail, " + info.path);
        info.compressedState = 3;
        info.compressedPath = null;
        if (e != null) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for unknown paths and for every state other than 3.
     */
    public boolean isCompressFailed(String path) {
        if (imageInfos.containsKey(path)) {
            UploadImageInfo info = getImageInfo(path);
            if (info != null && info.compressedState == 3) {
                return true;
            }
        }
        return false;
    }

    public UploadImageInfo getImageInfo(String path) {
        return imageInfos.get(path);
    }

    /**
     * Flags the entry before removing it, so a task already holding this info skips its remaining
     * work and just advances the chain. Files are deleted only if a compressed path was recorded.
     */
    public void removeImage(String path) {
        if (imageInfos.containsKey(path)) {
            UploadImageInfo info = getImageInfo(path);
            if (info != null) {
                info.canceledCompress = true;
                imageInfos.remove(info.path);

                String compressedPath = info.compressedPath;
                if (!TextUtils.isEmpty(compressedPath)) {
                    FileUtils.deletePath(compressedPath);
                    FileUtils.deletePath(compressedPath + TEMP_SUFFIX);
                }
            }
        }
    }

    /**
     * With the listener cleared, no finish callback is delivered after this call.
     */
    public void release() {
        listener = null;
        cancelled = true;
        cleanCompressedFiles();
    }

    /**
     * Marks every entry cancelled and deletes any output and temp files; the entries themselves
     * stay in the map.
     */
    private void cleanCompressedFiles() {
        Set<String> strings = imageInfos.keySet();
        for (String key : strings) {
            UploadImageInfo info = imageInfos.get(key);
            if (info != null) {
                info.canceledCompress = true;

                if (!TextUtils.isEmpty(info.compressedPath)) {
                    info.canceledCompress = true;

                    FileUtils.deletePath(info.compressedPath);
                    FileUtils.deletePath(info.compressedPath + TEMP_SUFFIX);
                }
            }
        }
    }

    /**
     * Submits only the first eligible entry in HashMap iteration order, which is not insertion
     * order. hasError stays true when nothing was submitted, and that is the case that reports
     * finish. Failed images count as handled, so finish fires even if every image failed.
     */
    private synchronized void compressNext() {
        if (cancelled) {
            return;
        }

        boolean hasError = true;
        Set<String> strings = imageInfos.keySet();
        for (String key : strings) {
            UploadImageInfo info = imageInfos.get(key);

            if (info != null) {
                if (info.compressedState == 0 && !info.canceledCompress) {
                    hasError =false;
                    submitTask(info);
                    break;
                }
            }
        }

        if (hasError) {
            long time = System.currentTimeMillis() - startTime;
            Logger.t(TAG).d("onCompressFinish, takes=" + time);

            if (listener != null) {
                listener.onCompressFinish();
            }
        }
    }

    /**
     * True while any entry is in state 1, meaning submitted and not yet marked done or failed.
     */
    private boolean hasCompressing() {
        Set<String> strings = imageInfos.keySet();
        for (String key : strings) {
            UploadImageInfo info = imageInfos.get(key);
            if (info != null) {
                if (info.compressedState == 1) {
                    return true;
                }
            }
        }
        return false;
    }
}
