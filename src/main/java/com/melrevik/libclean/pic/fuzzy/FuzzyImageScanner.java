/*
 * Finds blurry images among all images in the MediaStore and adds them to a shared
 * PicJunkCategory. startScan works on a background thread: it queries image paths, sizes and
 * modification times newest first, splits the list in two, and checks each half on its own
 * background thread with a separate FuzzyDetector, waiting until both halves finish. Matches are
 * added under resultLock because both workers write to the same category and counters. The
 * FuzzyDetector cache is loaded before the workers start and dropped after they end, and the
 * listener hears the start, each match and the end.
 */
package com.melrevik.libclean.pic.fuzzy;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.melrevik.libclean.pic.scan.ScanListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.IoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FuzzyImageScanner {

    public static final String TAG = "FuzzyImagesScanner";

    private PicJunkCategory picResult;
    private ScanListener listener;
    /**
     * True while a scan runs; it blocks a second scan and backs isIdle.
     */
    private AtomicBoolean scanning = new AtomicBoolean();
    /**
     * Counts finished halves; reaching 2 wakes the thread waiting on completionLock.
     */
    public AtomicInteger finishedCount = new AtomicInteger();
    public final Object completionLock = new Object();
    public final Object resultLock = new Object();

    public FuzzyImageScanner(PicJunkCategory picResult) {
        this.picResult = picResult;
    }

    public void startScan() {
        // Early check to avoid queuing a task; the background task checks again before it starts.
        if (scanning.get()) return;
        AppExecutors.runInBackground(() -> {
            if (!scanning.get()) {
                scanning.set(true);
                if (listener != null) {
                    listener.onScanBegin();
                }
                scanMediaStore();
                scanning.set(false);
                // finished is set even when the query failed or found no images.
                if (picResult != null) {
                    picResult.finished = true;
                }
                if (listener != null) {
                    listener.onScanEnd();
                }
            }
        });
    }

    /**
     * 通过 MediaStore 方式扫描出所有的图片文件
     */
    private void scanMediaStore() {
        Cursor cursor = queryImages();
        if (cursor == null) {
            return;
        }
        try {
            // Rows with an empty path are dropped; size and time come straight from the MediaStore
            // columns.
            final List<WareFileInfo> appFiles = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                final long fileSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                final long time     =  cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                if (!TextUtils.isEmpty(filePath)) {
                    final WareFileInfo _tmp = new WareFileInfo();
                    _tmp.path = filePath;
                    _tmp.size = fileSize;
                    _tmp.time = time;
                    appFiles.add(_tmp);
                }
            }
            // Blocks this thread until both halves are checked, so the cursor is closed only after
            // the whole scan.
            scanParallel(appFiles);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * 将列表分成两半, 并行检测模糊图片, 等待两半都完成
     */
    private void scanParallel(List<WareFileInfo> result) {
        if (listener != null) {
            listener.onScanBegin();
        }
        if (result != null && !result.isEmpty()) {
            // Five files give a half of 2: the left view holds indexes 0..1 and the right holds
            // 2..4. Both are views of the same list and are only read.
            int harfSize = result.size() >> 1;
            List<WareFileInfo> subleft = result.subList(0, harfSize);
            List<WareFileInfo> subRight = result.subList(harfSize, result.size());
            // Loaded before either worker starts so both see the same cached variances.
            FuzzyDetector.loadCache();
            finishedCount.set(0);
            AppExecutors.runInBackground(() -> {
                scanFiles(subleft);
                // Whichever worker brings the count to 2 wakes the waiting thread.
                if (finishedCount.incrementAndGet() == 2) {
                    synchronized (completionLock) {
                        completionLock.notify();
                    }
                }
            });
            AppExecutors.runInBackground(() -> {
                scanFiles(subRight);
                if (finishedCount.incrementAndGet() == 2) {
                    synchronized (completionLock) {
                        completionLock.notify();
                    }
                }
            });
            try {
                synchronized (completionLock) {
                    // The loop rechecks the count under the lock, so a wake-up sent before this
                    // thread waits is not lost: the count is already 2 and no wait happens.
                    while (finishedCount.get() < 2) {
                        completionLock.wait();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared only after both halves are done, since the workers read the static cache.
            FuzzyDetector.clearCache();
        }
    }

    private void scanFiles(List<WareFileInfo> result) {
        if (result != null && !result.isEmpty()) {
            // One detector per worker, because a detector keeps the current image's size in its
            // fields.
            FuzzyDetector fuzzyDetector = new FuzzyDetector();
            for (WareFileInfo fileInfo : result) {
                //判断该图像是否模糊
                if (fileInfo != null && fuzzyDetector.isFuzzy(fileInfo.path)) {
                    // Both workers share picResult and the listener, so updates and callbacks run
                    // one at a time.
                    synchronized (resultLock) {
                        addResult(fileInfo);
                        if (listener != null) {
                            listener.onScaning();
                        }
                    }
                }
            }
        }
    }

    private void addResult(WareFileInfo fileInfo) {
        if (picResult != null && fileInfo != null) {
            // Matches are grouped in one sub-list named TAG, created on the first match.
            ListDataMode subCategory = picResult.get(TAG);
            if (subCategory == null) {
                subCategory = new ListDataMode();
                subCategory.setName(TAG);
                subCategory.add(fileInfo);
                picResult.add(subCategory);
            } else {
                subCategory.add(fileInfo);
            }
            // Each match adds one to the count and adds its byte size to both size totals.
            picResult.count += 1;
            picResult.setScanOldSize(picResult.getScanOldSize() + fileInfo.size);
            picResult.setCurrentSize(picResult.getCurrentSize() + fileInfo.size);
        }
    }

    private Cursor queryImages() {
        Cursor cursor = null;
        final ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
        try {
            // Newest-modified first; returns null if the query throws.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.SIZE,
                            MediaStore.MediaColumns.DATE_MODIFIED
                    },
                    null,
                    null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public boolean isIdle() {
        // Idle means no scan is running.
        return scanning != null && !scanning.get();
    }

    public boolean hasNoImages() {
        // Runs the same query only to count rows; a failed query counts as no images.
        Cursor cursor = queryImages();
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
        }
        IoUtils.closeQuietly(cursor);
        return count <= 0 ;
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }
}
