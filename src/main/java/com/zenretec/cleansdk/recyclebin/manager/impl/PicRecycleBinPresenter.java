/*
 * Singleton picture recycle bin. Recycling moves each file into the bin folder under a generated
 * "time_id_-ext.zsrecycle" name. Loading first purges files that are empty, badly named, out of id
 * range or expired, then rebuilds recycleDataList from the names that remain. Recovering and
 * deleting shrink that list and notify the one registered listener on the main thread. The list is
 * only filled by onInitData, and recycling does not touch it, so newly recycled files appear only
 * after the next load. Empty or unusable requests fail synchronously on the caller's thread. All
 * other work runs on AppExecutors background threads.
 */
package com.zenretec.cleansdk.recyclebin.manager.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CollectionUtils;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.zenretec.cleansdk.os.MConstants;
import com.zenretec.cleansdk.recyclebin.RecyclableInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 功能：图片回收站逻辑处理类
 */

public class PicRecycleBinPresenter implements IRecycleBinPresenter<RecyclableInfo> {
    private static final String TAG = "PicRecycleBinPresenter";
    /**
     * 回收文件的后缀
     */
    public static final String RECYCLE_FILE_EXTENSION = ".zsrecycle";
    /**
     * 回收文件的过期时间
     */
    public static final long EXPIRE_MILLIS = 7 * 24 * 60 * 60 * 1000L;

    /**
     * Source of the id field in generated bin names. It is shared by every recycle call on the
     * singleton.
     */
    public final Random random = new Random();

    /**
     * Inclusive bounds on the id field that syncDeleteInvalidFiles accepts; they match the range
     * buildRecycleFilePath produces.
     */
    public static final int MIN_VALID_ID = 1147483647;
    public static final int MAX_VALID_ID = 2147463647;

    /**
     * Bound to the main Looper, so notifyDataChanged2 always reaches the listener on the main
     * thread, whichever thread triggered the change.
     */
    private Handler mainHandler;
    /**
     * Shared by getData callers and background tasks. The copy-on-write list lets readers iterate
     * while a task rewrites it. Each rewrite is a clear followed by addAll, as two separate steps.
     */
    private List<RecyclableInfo> recycleDataList = new CopyOnWriteArrayList<>();

    /**
     * Holds a single listener; registering another one replaces it.
     */
    private OnDataChangedListener<RecyclableInfo> dataChangeListener;

    /**
     * Looper.getMainLooper() works from any thread, so the first getInstance call may come from
     * any thread.
     */
    private PicRecycleBinPresenter() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which creates exactly
     * one instance lazily.
     */
    private static class SingletonHolder {
        private static final PicRecycleBinPresenter INSTANCE = new PicRecycleBinPresenter();
    }

    public static PicRecycleBinPresenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Background load. It purges invalid files, turns each remaining bin file into a
     * RecyclableInfo, sorts the entries, replaces the shared list and then notifies. The presenter
     * is reached through a weak reference that is checked before each use.
     */
    private static class InitDataTask implements Runnable {
        private WeakReference<PicRecycleBinPresenter> presenterRef;

        public InitDataTask(PicRecycleBinPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void run() {
            if (presenterRef == null || presenterRef.get() == null) {
                return;
            }
            // 先删除无效文件，再从recyclebin目录下取数据
            presenterRef.get().syncDeleteInvalidFiles();
            // Reads the same directory that getRecycleBinPath returns.
            File recycleBinDir = new File(MConstants.PIC_RECYCLE_BIN_DIR);
            List<RecyclableInfo> tempRecycleDataList = new ArrayList<>();
            if (recycleBinDir.exists() && recycleBinDir.isDirectory()) {
                File[] fileList = recycleBinDir.listFiles();
                if (!CollectionUtils.isEmpty(fileList)) {
                    for (File it : fileList) {
                        if (it == null) {
                            continue;
                        }
                        // The timestamp is the text before the first "_". For example,
                        // "1000_1500000000_-jpg.zsrecycle" gives 1000. Names that do not parse are
                        // skipped and not listed.
                        long time = 0;
                        try {
                            time = Long.parseLong(it.getName().split("_")[0]);
                        } catch (Exception e) {
                            Log.d(TAG, "名字类型不对的图片(InitTask):" + it.getPath());
                            continue;
                        }
                        RecyclableInfo item = new RecyclableInfo();
                        item.time = time;
                        item.path = it.getPath();
                        item.name = it.getName();
                        item.setDataType(0);
                        tempRecycleDataList.add(item);
                    }
                    // When no file qualifies, the list is cleared below before listeners are
                    // notified.
                    if (!CollectionUtils.isEmpty(tempRecycleDataList)) {
                        // Ordering comes from RecyclableInfo's own compareTo.
                        Collections.sort(tempRecycleDataList);
                        if (presenterRef != null && presenterRef.get() != null) {
                            presenterRef.get().recycleDataList.clear();
                            presenterRef.get().recycleDataList.addAll(tempRecycleDataList);
                        }
                    }
                }
            }
            // The list is also cleared when the folder is missing, empty or had no parsable names,
            // so stale entries are dropped. The listener is notified in every case, even when
            // nothing changed.
            if (presenterRef != null && presenterRef.get() != null) {
                if (tempRecycleDataList.isEmpty()) {
                    presenterRef.get().recycleDataList.clear();
                }
                presenterRef.get().notifyDataChanged2();
            }
        }
    }

    /**
     * Posts to the main thread. The listener is read when the post runs, so a listener
     * unregistered in between is not called. It receives the live shared list, not a snapshot.
     */
    private void notifyDataChanged2() {
        if (mainHandler == null) {
            return;
        }
        mainHandler.post(() -> {
            if (dataChangeListener != null) {
                Log.d(TAG, "---->notifyDataChanged()");
                dataChangeListener.onDataChanged(recycleDataList, Looper.myLooper());
            }
        });
    }

    /**
     * Only existence is checked, so a path that exists as a regular file also returns true.
     * Returns the mkdirs result when the folder has to be created.
     */
    @Override
    public boolean buildRecycleBinFolder() {
        File recycleBin = new File(getRecycleBinPath());
        if (!recycleBin.exists()) {
            return recycleBin.mkdirs();
        }
        return true;
    }

    /**
     * Copies the request, then deletes each file in the background. Entries whose paths were
     * actually deleted are dropped from the shared list. Returns true once the loop ends, even if
     * some deletions failed.
     */
    @Override
    public void doDeleteFile(final List<File> dataList, final OnResultListener listener) {
        if (CollectionUtils.isEmpty(dataList)) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }

        final ArrayList<File> fileList = new ArrayList<>(dataList);
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                WeakReference<OnResultListener> listenerRef = new WeakReference<OnResultListener>(listener);
                if (CollectionUtils.isEmpty(fileList)) {
                    if (listenerRef.get() != null) {
                        listenerRef.get().onResult(false, Looper.myLooper());
                    }
                    return;
                }
                // Kept so the listener is only notified when the number of entries changed.
                final int originalLen = recycleDataList.size();
                List<String> deletedFileList = new ArrayList<>(fileList.size());
                for (File file : fileList) {
                    if (file == null) {
                        continue;
                    }
                    // The path is captured before deletion so it can be matched against entry
                    // paths afterwards.
                    String deletedPath = file.getPath();
                    if (FileTreeUtils.deleteFile(file)) {
                        deletedFileList.add(deletedPath);
                    }
                }

                // Matches by exact path string against every deleted path. The cost is entries ×
                // deleted files.
                List<RecyclableInfo> tempList = new ArrayList<>();

                for (RecyclableInfo it : recycleDataList) {
                    if (it == null) {
                        continue;
                    }
                    boolean isDeleted = false;
                    for (String path : deletedFileList) {
                        if (TextUtils.equals(path, it.path)) {
                            isDeleted = true;
                            break;
                        }
                    }
                    if (!isDeleted) {
                        tempList.add(it);
                    }
                }
                recycleDataList.clear();
                recycleDataList.addAll(tempList);
                Log.d(TAG, "doDeleteFile()---原始长度：" + originalLen + "    新长度：" + recycleDataList.size());
                if (originalLen != recycleDataList.size()) {
                    notifyDataChanged2();
                }
                if (listenerRef.get() != null) {
                    listenerRef.get().onResult(true, Looper.myLooper());
                }
            }
        });
    }

    /**
     * Moves each file into MConstants.APP_ALBUM_DIR, then drops recovered entries from the shared
     * list. The album folder is created on the calling thread before the background work starts.
     */
    @Override
    public void doRecoverFile(final List<File> dataList, final OnResultListener listener) {
        if (CollectionUtils.isEmpty(dataList)) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }
        File appAlbumDir = new File(MConstants.APP_ALBUM_DIR);
        if (!appAlbumDir.exists()) {
            appAlbumDir.mkdirs();
        }

        final ArrayList<File> fileList = new ArrayList<>(dataList);
        AppExecutors.runInBackground(() -> {
            WeakReference<OnResultListener> listenerRef = new WeakReference<OnResultListener>(listener);
            if (CollectionUtils.isEmpty(fileList)) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onResult(false, Looper.myLooper());
                }
                return;
            }
            final int originalLen = recycleDataList.size();
            List<String> recoverFileList = new ArrayList<>();
            String recoverPath = "";
            for (File file : fileList) {
                if (file == null) {
                    continue;
                }
                String fileName = file.getName();
                if(TextUtils.isEmpty(fileName)) {
                    continue;
                }
                // Turns the bin name back into a picture name. For example,
                // "1000_1500000000_-jpg.zsrecycle" loses the extension to give
                // "1000_1500000000_-jpg", and replacing "_-" gives "1000_1500000000.jpg". The
                // restored file is therefore named after its timestamp and id. Every "_-" in the
                // name is replaced.
                if (fileName.endsWith(RECYCLE_FILE_EXTENSION)) {
                    String suffix = fileName.substring(0, fileName.lastIndexOf(RECYCLE_FILE_EXTENSION));
                    suffix = suffix.replace("_-", ".");
                    recoverPath = FileTreeUtils.renameFile(file.getPath(), MConstants.APP_ALBUM_DIR + suffix, true);
                } else {
                    // A name without the bin extension is moved under its own name.
                    recoverPath = FileTreeUtils.renameFile(file.getPath(), MConstants.APP_ALBUM_DIR + fileName, true);
                }
                // A non-empty path returned by renameFile is taken as success.
                if (!TextUtils.isEmpty(recoverPath)) {
                    // Entries hold bin paths, so the old path is recorded for matching.
                    recoverFileList.add(file.getPath());

                    File desFile = new File(recoverPath);
                    // If insertImageToGallery returns true and the moved file is still a regular
                    // file, that file is deleted from the album folder.
                    if(FileTreeUtils.insertImageToGallery(AppContextHolder.getContext(), desFile)
                            && desFile.exists() && desFile.isFile()){
                        desFile.delete();
                    }
                }
            }

            List<RecyclableInfo> tempList = new ArrayList<>();

            for (RecyclableInfo it : recycleDataList) {
                if (it == null) {
                    continue;
                }
                boolean isRecover = false;
                for (String path : recoverFileList) {
                    if (TextUtils.equals(path, it.path)) {
                        isRecover = true;
                        break;
                    }
                }
                if (!isRecover) {
                    tempList.add(it);
                }
            }
            recycleDataList.clear();
            recycleDataList.addAll(tempList);
            Log.d(TAG, "doRecoverFile()---原始长度：" + originalLen + "    新长度：" + recycleDataList.size());
            if (originalLen != recycleDataList.size()) {
                notifyDataChanged2();
            }
            if (listenerRef.get() != null) {
                listenerRef.get().onResult(true, Looper.myLooper());
            }
        });
    }

    /**
     * Fails synchronously if the request is empty or the bin folder cannot be made. Each file is
     * then renamed into the bin, and the result is true whatever the individual renames returned.
     * Neither the shared list nor the listener is updated here.
     */
    @Override
    public void doRecyclingFile(final List<? extends WareFileInfo> dataList, final OnResultListener listener) {
        if (CollectionUtils.isEmpty(dataList) || !buildRecycleBinFolder()) {
            if (listener != null) {
                listener.onResult(false, Looper.myLooper());
            }
            return;
        }

        final List<WareFileInfo> fileList = new ArrayList<>(dataList);
        AppExecutors.runInBackground(() -> {
            WeakReference<OnResultListener> listenerRef = new WeakReference<OnResultListener>(listener);
            if (CollectionUtils.isEmpty(fileList)) {
                if (listenerRef.get() != null) {
                    listenerRef.get().onResult(false, Looper.myLooper());
                }
                return;
            }
            for (WareFileInfo it : fileList) {
                if(it == null ||TextUtils.isEmpty(it.path)) {
                    continue;
                }
                File file = new File(it.path);
                // Move failures are not checked; they do not change the result.
                FileTreeUtils.renameFile(it.path,  buildRecycleFilePath(file.getName()), false);
                // Scans the original location, which no longer holds the file after a successful
                // move.
                FileTreeUtils.scanMediaFile(file, AppContextHolder.getContext());
            }
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onResult(true, Looper.myLooper());
            }
        });
    }

    /**
     * Returns the live shared list, so later rewrites by background tasks show through it.
     */
    @Override
    public List<RecyclableInfo> getData() {
        return recycleDataList;
    }

    @Override
    public String getRecycleBinPath() {
        return MConstants.PIC_RECYCLE_BIN_DIR;
    }

    /**
     * The result arrives only through the data change listener, on the main thread.
     */
    @Override
    public void onInitData() {
        InitDataTask initDataTask = new InitDataTask(this);
        AppExecutors.runInBackground(initDataTask);
    }

    @Override
    public void registerDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {
        this.dataChangeListener = listener;
    }

    /**
     * Synchronized so two purges never scan and delete at the same time; InitDataTask calls it
     * before listing the folder. Candidates are collected first and deleted after the scan.
     * Deletion results are not checked.
     */
    @Override
    public synchronized void syncDeleteInvalidFiles() {
        File recycleBinDir = new File(getRecycleBinPath());
        if (!recycleBinDir.exists() || !recycleBinDir.isDirectory()) {
            return;
        }

        File[] fileList = recycleBinDir.listFiles();
        if (!CollectionUtils.isEmpty(fileList)) {
            List<File> invalidFileList = new ArrayList<>();
            for (File file : fileList) {
                if (file == null) {
                    continue;
                }
                //大小为0的文件当做无效文件
                if (0 == file.length()) {
                    invalidFileList.add(file);
                    continue;
                }
                if (TextUtils.isEmpty(file.getName())) {
                    invalidFileList.add(file);
                    Log.d(TAG, "没有名字的图片:" + file.getPath());
                } else {
                    // A valid name needs at least three "_" parts. For example, "1000_5_-jpg"
                    // splits into "1000", "5" and "-jpg", but id 5 is below MIN_VALID_ID, so the
                    // file is purged.
                    String[] nameArray = file.getName().split("_");
                    if (null == nameArray || nameArray.length < 3) {
                        invalidFileList.add(file);
                        Log.d(TAG, "名字格式不对的图片:" + file.getPath());
                        continue;
                    }
                    long time;
                    int id;
                    try {
                        time = Long.parseLong(nameArray[0]);
                        id = Integer.parseInt(nameArray[1]);
                    } catch (Exception e) {
                        invalidFileList.add(file);
                        Log.d(TAG, "名字类型不对的图片:" + file.getPath());
                        continue;
                    }

                    if (isIdOutOfRange(id)) {
                        invalidFileList.add(file);
                        Log.d(TAG, "识别失败的图片:" + file.getPath());
                        continue;
                    }

                    // EXPIRE_MILLIS is 7 × 24 × 60 × 60 × 1000 = 604800000 ms. A timestamp in the
                    // future gives a negative age and the file is kept.
                    long now = System.currentTimeMillis();
                    if (now - time > EXPIRE_MILLIS) {
                        invalidFileList.add(file);
                        Log.d(TAG, "过期的图片:" + file.getPath());
                    }
                }
            }

            for (File file : invalidFileList) {
                FileTreeUtils.deleteFile(file);
            }
        }
    }

    @Override
    public void unregisterDataChangeListener(OnDataChangedListener<RecyclableInfo> listener) {
        // Clears the listener only if it is the one currently registered.
        if (this.dataChangeListener == listener) {
            this.dataChangeListener = null;
        }
    }

    /**
     * Builds "<bin path><now>_<id>_-<ext>.zsrecycle". For example, "a.png" becomes
     * "...1000_1500000000_-png.zsrecycle". A name with no dot, or ending in a dot, uses the whole
     * name as ext. The bin path is joined with no separator added, so it must end with one.
     */
    private String buildRecycleFilePath(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        String suffix = filename;
        int extensionIndex = filename.lastIndexOf(".");
        if (-1 != extensionIndex && extensionIndex < filename.length() - 1) {
            suffix = filename.substring(extensionIndex + 1);
        }
        long now = System.currentTimeMillis();
        // nextInt(999980001) yields 0..999980000. Adding 1147483647 gives 1147483647..2147463647,
        // exactly MIN_VALID_ID..MAX_VALID_ID, so this sum stays below Integer.MAX_VALUE.
        int id = random.nextInt(999980001) + 1147483647;

        return getRecycleBinPath() + now + "_" + id + "_-" + suffix + RECYCLE_FILE_EXTENSION;
    }

    /**
     * Both bounds are inclusive.
     */
    private boolean isIdOutOfRange(int id) {
        return id < MIN_VALID_ID || id > MAX_VALID_ID;
    }
}
