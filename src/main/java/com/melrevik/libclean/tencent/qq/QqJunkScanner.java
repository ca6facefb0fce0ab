/*
 * Singleton scanner that builds six fixed junk categories and fills them through background scans,
 * reporting progress to the base listener. loadContent rebuilds the category list when none exists
 * or the last build is more than five minutes old. scanContent then matches each category by its
 * title string and schedules a scan task for it. Each task reports its category id through
 * processListener, and onScanFinished marks the whole scan finished once ids 1001 to 1006 have all
 * arrived. Reads of content hold the shared LOCK.
 */
package com.melrevik.libclean.tencent.qq;

import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.tencent.interfaces.BaseJunkScanner;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileDefault;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.scan.TencentDefaultFileScanType1001;
import com.melrevik.libclean.tencent.scan.TencentPicScanType1003;
import com.melrevik.libclean.tencent.scan.TencentPicScanType1002;
import com.melrevik.libclean.tencent.scan.TencentPicScanType1005;
import com.melrevik.libclean.tencent.scan.TencentPicScanType1004;
import com.melrevik.libclean.tencent.scan.TencentPicScanType1006;
import com.melrevik.libclean.tencent.scan.TencentJunkScanBase;
import com.melrevik.libclean.thread.AppExecutors;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QqJunkScanner extends BaseJunkScanner {


    /**
     * True when the last loadContent returned the existing content without rebuilding it.
     */
    private boolean usingCache = false;

    private TencentContent content;
    private long lastScanTime;
    private boolean scanFinished;
    /**
     * Per-category completion flags set by onScanFinished; all six are cleared together once every
     * category has reported.
     */
    private boolean cacheDone = false;
    private boolean picDone = false;
    private boolean videoDone = false;
    private boolean voiceDone = false;
    private boolean fileDone = false;
    private boolean savedPicDone = false;

    /**
     * Builds one voice folder path for each numeric account folder under the two roots, in the
     * form root + number + /ptt. For example, folder 12345 under /tencent/MobileQQ/ gives
     * /tencent/MobileQQ/12345/ptt.
     */
    private String[] getVoicePaths() {
        List<String> list = new ArrayList<>();
        addVoicePaths(list, "/tencent/MobileQQ/");
        addVoicePaths(list, "/Android/data/com.tencent.mobileqq/tencent/MobileQQ/");
        return list.toArray(new String[list.size()]);
    }

    /**
     * 获取实例
     */
    public static QqJunkScanner getInstance() {
        // The JVM initializes SingletonHolder on first access, so the single instance is created
        // lazily and only once.
        return SingletonHolder.instance;
    }

    @Override
    public long getTotalSize() {
        // Sums the category sizes under the shared lock; returns 0 before the first load.
        synchronized (LOCK) {
            return content == null ? 0 : content.getSize();
        }
    }

    @Override
    public boolean isScanFinished() {
        return scanFinished;
    }

    @Override
    public TencentContent getContent() {
        synchronized (LOCK) {
            return content;
        }

    }

    @Override
    public long getLastScanTime() {
        return lastScanTime;
    }

    @Override
    public int getItemCount() {
        synchronized (LOCK) {
            return content == null ? 0 : content.length();
        }
    }

    @Override
    public boolean isUsingCache() {
        return usingCache;
    }

    public TencentJunkFileDefault createCacheJunk() {
        // Calls scan directly on the calling thread, with no scan listener and no delay. The
        // returned category is standalone and is not added to content. Returns null when storage
        // is not mounted.
        if (!initSdCardPath()) {
            return null;
        }
        TencentJunkFileDefault runningCacheData = new TencentJunkFileDefault(getResourceString(R.string.running_cache), 0, R.drawable.wechat_temp,null, null);
        TencentDefaultFileScanType1001 defaultFileScanType1001 = new TencentDefaultFileScanType1001(runningCacheData, null, QQConstants.CACHE_PATH);
        defaultFileScanType1001.scan();
        return runningCacheData;
    }

    private QqJunkScanner() {
    }

    @Override
    public TencentJunkFileType getJunkFile(int id) {
        synchronized (LOCK) {
            return content != null ? content.get(id) : null;
        }
    }

    @Override
    public void setLastScanTime(long time) {
        this.lastScanTime = time;
    }

    /**
     * Lists child names of the folder under external storage that are 5 to 16 characters long and
     * consist only of digits. For example, 123456789 is kept, while abc12 and 1234 are not.
     * Returns null for an empty path, and an empty list when the folder is missing or cannot be
     * listed.
     */
    private ArrayList<String> listNumericDirs(String cachePath) {
        if (TextUtils.isEmpty(cachePath)) {
            return null;
        }
        ArrayList<String> filesList = new ArrayList<>();
        File file = new File(StorageUtils.getExternalStoragePath(), cachePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    String name = f.getName();
                    int len = name.length();
                    if (len < 5 || len > 16) {
                        continue;
                    }
                    // The pattern requires exactly len digits, so the whole name must be numeric.
                    String regEx = "\\d{" + len + "}";
                    if (name.matches(regEx)) {
                        filesList.add(name);
                    }
                }
            }
        }
        return filesList;
    }

    private void addVoicePaths(List<String> list, String cachePath) {
        if (TextUtils.isEmpty(cachePath)) {
            return;
        }
        ArrayList<String> numericDirs = listNumericDirs(cachePath);
        if (numericDirs == null || numericDirs.size() == 0) {
            return;
        }
        // The *** placeholder is swapped for each numeric folder name.
        String replacement = cachePath + "***/ptt";
        for (String str : numericDirs) {
            list.add(replacement.replace("***", str));
        }
    }

    @Override
    protected void onScanFinished(int classifyId) {
        // Ids outside 1001 to 1006 set no flag but still reach the completion check below.
        switch (classifyId) {
            case 1001:
                cacheDone = true;
                break;
            case 1002:
                picDone = true;
                break;
            case 1003:
                videoDone = true;
                break;
            case 1004:
                voiceDone = true;
                break;
            case 1005:
                fileDone = true;
                break;
            case 1006:
                savedPicDone = true;
                break;

        }
        // The scan counts as finished only once all six categories have reported; the flags are
        // then reset for the next full scan. Any earlier report only sends an intermediate
        // update(false).
        if (cacheDone && picDone && videoDone && fileDone && savedPicDone && voiceDone) {
            scanFinished = true;
            if (listener != null) {
                listener.updateEnd();
            }
            cacheDone = false;
            picDone = false;
            videoDone = false;
            fileDone = false;
            savedPicDone = false;
            voiceDone = false;
        } else if (listener != null) {
            listener.update(false);
        }
    }

    /**
     * Every scan helper below follows the same pattern. It schedules its task on a background
     * thread with SCAN_DELAY_MS as the delay, wires processListener to receive progress and end
     * reports, and uses the same delay as the task's minimum interval.
     */
    private void scanRunningCache(TencentJunkFileType runningCacheData) {
        final TencentJunkFileType junkFileType = runningCacheData;
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast matches loadContent, which builds the running-cache category as a
                // TencentJunkFileDefault.
                TencentJunkScanBase<TencentJunkFileDefault> tencentJunkScanType1001 = new TencentDefaultFileScanType1001((TencentJunkFileDefault)junkFileType, null, QQConstants.CACHE_PATH);
                tencentJunkScanType1001.setScanListener(processListener);
                tencentJunkScanType1001.setMinIntervalMillis(SCAN_DELAY_MS);
                tencentJunkScanType1001.scan();
            }
        }, SCAN_DELAY_MS);
    }

    private void scanContent(TencentContent mContent) {
        // Without mounted storage nothing is scanned: the scan is marked finished immediately and
        // the listener gets updateEnd.
        if (!initSdCardPath()) {
            scanFinished = true;
            if (listener != null) {
                listener.updateEnd();
            }
            return;
        }
        TencentContent content = mContent;
        if (content == null) {
            return;
        }
        int length = content.length();
        // Categories are matched by title, so these titles must equal those set in loadContent. A
        // category with any other title gets no scan, its completion flag never sets, and
        // scanFinished stays false.
        for (int i = 0; i < length && !isCancelled(); i++) {
            TencentJunkFileType runningCacheData = content.get(i);
            String name = runningCacheData.getFileName();
            if (getResourceString(R.string.running_cache).equals(name)) {
                scanRunningCache(runningCacheData);
            } else if (getResourceString(R.string.chat_pic).equals(name)) {
                // Set before the picture scan is scheduled, so the task sees the ignored segment
                // when it runs.
                runningCacheData.setIgnoredPathSegment("/tencent/qq_images");
                scanPics(runningCacheData);
            } else if (getResourceString(R.string.chat_video).equals(name)) {
                scanVideo(runningCacheData);
            } else if (getResourceString(R.string.chat_voice).equals(name)) {
                scanVoice(runningCacheData);
            } else if (getResourceString(R.string.received_files).equals(name)) {
                scanReceivedFiles(runningCacheData);
            } else if (getResourceString(R.string.saved_chat_pic).equals(name)) {
                scanSavedPics(runningCacheData);
            }
        }
    }

    @Override
    public TencentContent loadContent() {
        // The threshold is five minutes in milliseconds. A call 4 minutes after the last build
        // reuses content, while one 6 minutes after rebuilds; with lastScanTime at its initial 0,
        // the first call always rebuilds.
        boolean needUpdate = (System.currentTimeMillis() - lastScanTime) > 5 * 60_000;

        synchronized (LOCK) {
            if (content == null || needUpdate) {
                // The timestamp is taken when the rebuild starts, not when the background scans
                // end.
                lastScanTime = System.currentTimeMillis();
                scanFinished = false;
                if (content == null) {
                    content = new TencentContent();
                } else {
                    // Clearing reuses the same TencentContent object, so callers already holding
                    // it see the new categories.
                    content.clear();
                }
                // 运行缓存
                TencentJunkFileType runningCacheData = new TencentJunkFileDefault(getResourceString(R.string.running_cache), 0, R.drawable.wechat_temp, getResourceString(R.string.temp_file_info), getResourceString(R.string.temp_file_effect));
                // These type values are what getType later returns for each position.
                runningCacheData.setType(0);
                content.add(runningCacheData);

                // 聊天图片
                runningCacheData = new TencentJunkPicMode(getResourceString(R.string.chat_pic), 0, R.drawable.wechat_pic, getResourceString(R.string.chat_pic_info), "");
                runningCacheData.setType(2);
                content.add(runningCacheData);

                // 聊天视频
                runningCacheData = new TencentJunkPicMode(getResourceString(R.string.chat_video), 0, R.drawable.wechat_video, getResourceString(R.string.qq_video_file), "");
                runningCacheData.setType(2);
                content.add(runningCacheData);
                // 聊天语音
                runningCacheData = new TencentJunkPicMode(getResourceString(R.string.chat_voice), 0,R.drawable.wechat_voice, getResourceString(R.string.chat_voice_info), "");
                runningCacheData.setType(1);
                content.add(runningCacheData);

                // 接受的文件
                runningCacheData = new TencentJunkPicMode(getResourceString(R.string.received_files), 0,R.drawable.wechat_pic_reserved, getResourceString(R.string.qq_received_file_info), getResourceString(R.string.qq_received_file_detail));
                runningCacheData.setType(3);
                content.add(runningCacheData);
                // 保存的聊天图片
                runningCacheData = new TencentJunkPicMode(getResourceString(R.string.saved_chat_pic), 0,R.drawable.wechat_pic_saved, getResourceString(R.string.saved_chat_pic_tips), "");
                runningCacheData.setType(4);
                content.add(runningCacheData);

                // The category scans run through AppExecutors.runInBackgroundDelayed, so the
                // categories may still be filling when content is returned.
                scanContent(content);
                usingCache = false;

            } else {
                // Within five minutes of the last build, the existing content is returned
                // untouched.
                usingCache = true;
            }
            return content;
        }
    }

    private void scanPics(TencentJunkFileType picJunkFile) {
        final TencentJunkFileType junkFileType = picJunkFile;
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // Scans the picture path for picture suffixes, filling the chat-picture category
                // passed in.
                TencentJunkScanBase<TencentJunkPicMode> tencentJunkScanType1002 = new TencentPicScanType1002((TencentJunkPicMode)junkFileType, QQConstants.PIC_SUFFIX, QQConstants.PIC_PATH);
                tencentJunkScanType1002.setScanListener(processListener);
                tencentJunkScanType1002.setMinIntervalMillis(SCAN_DELAY_MS);
                tencentJunkScanType1002.scan();
            }
        }, SCAN_DELAY_MS);
    }

    private void scanSavedPics(TencentJunkFileType savedPicData) {
        final TencentJunkFileType junkFileType = savedPicData;
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // Uses the same picture suffixes as chat pictures but scans the saved-picture path
                // instead.
                TencentJunkScanBase<TencentJunkPicMode> tencentJunkScanType1006 = new TencentPicScanType1006((TencentJunkPicMode)junkFileType, QQConstants.PIC_SUFFIX, QQConstants.SAVED_PIC_PATH);
                tencentJunkScanType1006.setScanListener(processListener);
                tencentJunkScanType1006.setMinIntervalMillis(SCAN_DELAY_MS);
                tencentJunkScanType1006.scan();
            }
        }, SCAN_DELAY_MS);
    }

    private void scanReceivedFiles(TencentJunkFileType receivedFileData) {
        final TencentJunkFileType junkFileType = receivedFileData;
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // No suffix filter is passed, so the received-file scan is limited only by its
                // path.
                TencentJunkScanBase<TencentJunkPicMode> tencentJunkScanType1005 = new TencentPicScanType1005((TencentJunkPicMode)junkFileType,null, QQConstants.RECEIVED_FILE_PATH);
                tencentJunkScanType1005.setScanListener(processListener);
                tencentJunkScanType1005.setMinIntervalMillis(SCAN_DELAY_MS);
                tencentJunkScanType1005.scan();
            }
        }, SCAN_DELAY_MS);
    }

    private void scanVideo(TencentJunkFileType videoData) {
        final TencentJunkFileType junkFileType = videoData;
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // Scans the video path for video suffixes into the chat-video category.
                TencentJunkScanBase<TencentJunkPicMode> tencentJunkScanType1003 = new TencentPicScanType1003((TencentJunkPicMode)junkFileType, QQConstants.VIDEO_SUFFIX, QQConstants.VIDEO_PATH);
                tencentJunkScanType1003.setScanListener(processListener);
                tencentJunkScanType1003.setMinIntervalMillis(SCAN_DELAY_MS);
                tencentJunkScanType1003.scan();
            }
        }, SCAN_DELAY_MS);
    }

    private void scanVoice(TencentJunkFileType voiceData) {
        final TencentJunkFileType junkFileType = voiceData;
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // The voice paths are resolved inside the task, so account folders are listed when
                // the task runs, not when it is scheduled.
                TencentJunkScanBase<TencentJunkPicMode> tencentJunkScanType1004 = new TencentPicScanType1004((TencentJunkPicMode)junkFileType, QQConstants.VOICE_SUFFIX,
                        getVoicePaths());
                tencentJunkScanType1004.setScanListener(processListener);
                tencentJunkScanType1004.setMinIntervalMillis(SCAN_DELAY_MS);
                tencentJunkScanType1004.scan();
            }
        }, SCAN_DELAY_MS);
    }

    private static class SingletonHolder {
        /**
         * Holds the single instance, built through the private constructor.
         */
        private static final QqJunkScanner instance = new QqJunkScanner();
    }
}
