/*
 * Builds and refreshes a shared list of WeChat junk categories and fills in their sizes with
 * background scanners. loadContent runs under the base class LOCK and either returns the existing
 * content while it is under five minutes old or rebuilds seven categories. It hands the content to
 * scanContent, which matches each category by display name and schedules a delayed background scan
 * for six of them. Those scans share one scannedFiles list and report through processListener.
 * onScanFinished collects per-step completion flags, and once all six are set it runs the
 * collected-pictures scan, marks the scan finished and tells the listener.
 */
package com.melrevik.libclean.wechat.junk;

import com.melrevik.libclean.R;
import com.melrevik.libclean.tencent.interfaces.BaseJunkScanner;
import com.melrevik.libclean.tencent.interfaces.TencentCleanConstants;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileDefault;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.tencent.scan.TencentPicScanType5;
import com.melrevik.libclean.tencent.scan.TencentWeChatPicScan;
import com.melrevik.libclean.tencent.scan.TencentWeChatTempScan;
import com.melrevik.libclean.tencent.scan.TencentPicMediaScan;
import com.melrevik.libclean.tencent.scan.TencentDefaultFileScan;
import com.melrevik.libclean.tencent.scan.TencentPicResultScan;
import com.melrevik.libclean.tencent.scan.TencentWeChatVideoScan;
import com.melrevik.libclean.tencent.wechat.other.WeChatConstants;
import com.melrevik.libclean.tencent.wechat.other.WeChatDataPaths;
import com.melrevik.libclean.thread.AppExecutors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WeChatJunkManager extends BaseJunkScanner {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static WeChatJunkManager                            instance;
    private                TencentContent content;
    /**
     * Time in milliseconds of the last rebuild in loadContent, or a value given to
     * setLastScanTime; it starts at 0, so the first loadContent call always rebuilds.
     */
    private                       long                lastScanTime;
    private final boolean initialized;
    /**
     * True when the most recent loadContent call returned the existing content instead of
     * rebuilding it.
     */
    private boolean cacheHit;
    /**
     * Created fresh by each scanContent run and passed to every scanner of that run, so all of
     * them share one list.
     */
    private List<WareFileInfo> scannedFiles;
    /**
     * Completion flags for scan steps 1 to 6, set in onScanFinished and all cleared together once
     * every one is true.
     */
    private boolean cacheReady;
    private boolean tempReady;
    private boolean picReady;
    private boolean videoReady;
    private boolean voiceReady;
    private boolean receivedReady;
    /**
     * Set false when a rebuild starts, and true once all six steps finish or storage setup fails.
     */
    private boolean scanFinished;

    /**
     * Starts with no scan list, no cache hit and every step flag cleared.
     */
    private WeChatJunkManager() {
        scannedFiles = null;
        cacheHit = false;
        initialized = false;
        cacheReady = false;
        tempReady = false;
        picReady = false;
        videoReady = false;
        voiceReady = false;
        receivedReady = false;
        scanFinished = false;
    }

    public static WeChatJunkManager getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (null == instance) {
            synchronized (WeChatJunkManager.class) {
                if (null == instance) {
                    instance = new WeChatJunkManager();
                }
            }
        }

        return instance;
    }

    /**
     * Runs the collected-pictures scan on the first category whose name equals the collected_pic
     * string; it does nothing when content or its list is null or when no category matches.
     */
    private void scanCollectedPics() {
        if (content != null && content.getDatas() != null) {
            Iterator iterator = content.getDatas().iterator();

            TencentJunkFileType type;
            // The do-while skips null entries and non-matching names; running out of entries
            // returns without scanning.
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                type = (TencentJunkFileType) iterator.next();
            } while (type == null || !getResourceString(R.string.collected_pic).equals(type.getFileName
                    ()));

            // Runs on the calling thread, unlike the delayed background scans of the other
            // categories.
            scanCollectedPic(type);
        }
    }

    @Override
    public long getTotalSize() {
        synchronized (LOCK) {
            // Returns 0 before the first loadContent call.
            return content == null ? 0 : content.getSize();
        }
    }

    @Override
    public boolean isScanFinished() {
        return scanFinished;
    }

    /**
     * Scans the temp category once on the calling thread and returns it on its own, outside
     * content and without a listener; returns null when initSdCardPath fails.
     */
    public TencentJunkFileDefault createTempFileJunk() {
        if (!initSdCardPath()) {
            return null;
        }

        TencentJunkFileDefault tjfd = new TencentJunkFileDefault(getResourceString(R.string
                .temp_file), 0L, R.drawable.wechat_temp,
                getResourceString(R.string.temp_file_info), getResourceString(R.string
                .temp_file_effect));
        new TencentWeChatTempScan(tjfd, null, WeChatDataPaths.getRootPaths()).scan();

        return tjfd;
    }

    @Override
    public boolean isUsingCache() {
        return cacheHit;
    }

    /**
     * Works like createTempFileJunk but for the cache category, scanning getImagePaths instead of
     * the root paths.
     */
    public TencentJunkFileDefault createCacheFileJunk() {
        if (!initSdCardPath()) {
            return null;
        }

        TencentJunkFileDefault tjfd = new TencentJunkFileDefault(getResourceString(R.string
                .cache_file), 0L, R.drawable.wechat_cache,
                getResourceString(R.string.cache_file_info), getResourceString(R.string
                .cache_file_effect));
        new TencentDefaultFileScan(tjfd, null, WeChatDataPaths.getImagePaths())
                .scan();

        return tjfd;
    }

    private void scanVoices(final TencentJunkFileType type) {
        // The task starts after 1000 ms, and the scanner itself is also given a 1000 ms delay.
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast to TencentJunkPicMode matches the voice entry loadContent builds; this
                // scans VOICE_SUFFIX files under getAvatarPaths.
                TencentPicScanType5 voiceScan = new TencentPicScanType5((TencentJunkPicMode)
                        type, TencentCleanConstants.VOICE_SUFFIX, WeChatDataPaths.getAvatarPaths());
                voiceScan.setScannedFiles(scannedFiles);
                voiceScan.setListener(processListener);
                voiceScan.setDelay(1000L);
                voiceScan.scan();
            }
        }, 1000L);
    }

    private void scanChatPics(final TencentJunkFileType type) {
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // Scans getVideoPaths with a null second argument, sharing the run's scannedFiles
                // list.
                TencentWeChatPicScan picScan = new TencentWeChatPicScan((TencentJunkPicMode) type,
                        null, WeChatDataPaths.getVideoPaths());
                picScan.setListener(processListener);
                picScan.setScannedFiles(scannedFiles);
                picScan.setDelay(1000L);
                picScan.scan();
            }
        }, 1000L);
    }

    @Override
    protected void onScanFinished(int scanStep) {
        switch (scanStep) {
            case 1:
                cacheReady = true;
                break;
            case 2:
                tempReady = true;
                break;
            case 3:
                picReady = true;
                break;
            case 4:
                videoReady = true;
                break;
            case 5:
                voiceReady = true;
                break;
            case 6:
                receivedReady = true;
                break;
            default:
                break;
        }
        // Example: if steps 1 to 5 have reported, each of those calls sent update(false); step 6
        // then finds all flags set and ends the round. A repeated step only sets its flag again.
        if (tempReady && cacheReady && picReady && videoReady && receivedReady &&
                voiceReady) {
            // Collected pictures are scanned only after the six other steps, synchronously and
            // before updateEnd is sent.
            scanCollectedPics();
            scanFinished = true;
            // Copying listener to a local keeps the null check and the call on the same reference.
            DataUpdateListener listenerRef = listener;
            if (listenerRef != null) {
                listenerRef.updateEnd();
            }
            // Clearing the flags lets the next rebuild count its six steps from scratch.
            tempReady = false;
            cacheReady = false;
            picReady = false;
            videoReady = false;
            receivedReady = false;
            voiceReady = false;
        } else {
            DataUpdateListener listenerRef = listener;
            if (listenerRef != null) {
                listenerRef.update(false);
            }
        }
    }

    @Override
    public TencentContent getContent() {
        synchronized (LOCK) {
            return content;
        }
    }

    @Override
    public TencentContent loadContent() {
        // Results older than five minutes are scanned again.
        boolean needReload = (System.currentTimeMillis() - lastScanTime) > 300000L;
        synchronized (LOCK) { // Sync all read/write for content in different thread.
            if (content == null || needReload) {
                // Stamped when the rebuild starts, so the five-minute window runs from when
                // scanning began, not from when it ended.
                lastScanTime = System.currentTimeMillis();
                scanFinished = false;
                // An existing TencentContent object is cleared and reused rather than replaced, so
                // earlier holders of the reference see the new entries.
                if (content == null) {
                    content = new TencentContent();
                } else {
                    content.clear();
                }

                // Categories are added in this fixed order, and getJunkFile positions follow it.
                TencentJunkFileType tempJunkFile = new TencentJunkFileDefault(
                        getResourceString(R.string.temp_file), 0L, R.drawable.wechat_temp,
                        getResourceString(R.string.temp_file_info),
                        getResourceString(R.string.temp_file_effect));
                // Type values set below: 0 for temp and cache (both group 1), 2 for pictures and
                // videos, 1 for voice, 3 for received files and 4 for collected pictures.
                tempJunkFile.setType(0);
                tempJunkFile.setGroupType(1);
                content.add(tempJunkFile);

                TencentJunkFileType cacheJunkType = new TencentJunkFileDefault(
                        getResourceString(R.string.cache_file), 0L, R.drawable.wechat_cache,
                        getResourceString(R.string.cache_file_info),
                        getResourceString(R.string.cache_file_effect));
                cacheJunkType.setType(0);
                cacheJunkType.setGroupType(1);
                content.add(cacheJunkType);

                TencentJunkFileType chatPicJunkType = new TencentJunkPicMode(
                        getResourceString(R.string.chat_pic), 0L, R.drawable.wechat_pic,
                        getResourceString(R.string.chat_pic_info), "");
                chatPicJunkType.setType(2);
                content.add(chatPicJunkType);

                TencentJunkFileType chatVideoJunkType = new TencentJunkPicMode(
                        getResourceString(R.string.chat_video), 0L, R.drawable.wechat_video,
                        getResourceString(R.string.chat_video_info), "");
                chatVideoJunkType.setType(2);
                content.add(chatVideoJunkType);

                TencentJunkFileType voiceJunkType = new TencentJunkPicMode(
                        getResourceString(R.string.chat_voice), 0L, R.drawable.wechat_voice,
                        getResourceString(R.string.chat_voice_info), "");
                voiceJunkType.setType(1);
                content.add(voiceJunkType);

                TencentJunkFileType receiveFileJunkType = new TencentJunkPicMode(
                        getResourceString(R.string.received_files), 0L,
                        R.drawable.wechat_pic_reserved,
                        getResourceString(R.string.qq_received_file_info),
                        getResourceString(R.string.qq_received_file_detail));
                receiveFileJunkType.setType(3);
                content.add(receiveFileJunkType);

                // This category is not matched in scanContent; it is scanned later, from
                // onScanFinished.
                TencentJunkFileType collectedPicJunkType = new TencentJunkPicMode(
                        getResourceString(R.string.collected_pic), 0L,
                        R.drawable.wechat_pic_saved,
                        getResourceString(R.string.saved_chat_pic_tips), "");
                collectedPicJunkType.setType(4);
                content.add(collectedPicJunkType);

                // Only schedules delayed background scans and returns at once, so content is
                // returned with its initial 0 sizes, which fill in as the scans report.
                scanContent(content);
                cacheHit = false;
            } else {
                // Content under five minutes old is returned as it is, without scanning.
                cacheHit = true;
            }

            return content;
        }
    }

    @Override
    public long getLastScanTime() {
        return lastScanTime;
    }

    @Override
    public TencentJunkFileType getJunkFile(int pos) {
        synchronized (LOCK) {
            // Returns null when content has not been built yet.
            return content != null ? content.get(pos) : null;
        }
    }

    @Override
    protected boolean isCancelled() {
        // Always false here, so the scanContent loop never stops early.
        return false;
    }

    private void scanTempFile(final TencentJunkFileType tjfType) {
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast matches the TencentJunkFileDefault built for this category; the scan
                // covers getRootPaths.
                TencentWeChatTempScan tempScan = new TencentWeChatTempScan(
                        (TencentJunkFileDefault) tjfType,
                        null, WeChatDataPaths.getRootPaths());
                tempScan.setListener(processListener);
                tempScan.setScannedFiles(scannedFiles);
                tempScan.setDelay(1000L);
                tempScan.scan();
            }
        }, 1000L);
    }

    private void scanCollectedPic(TencentJunkFileType type) {
        // Gets no path arguments, only the current run's scannedFiles list and the listener set
        // below.
        TencentPicResultScan resultScan = new TencentPicResultScan((TencentJunkPicMode) type,
                null, null);
        resultScan.setScannedFiles(scannedFiles);
        resultScan.setListener(processListener);
        resultScan.scan();
    }

    @Override
    public void setLastScanTime(long lastScanTime) {
        // Changing this moves the five-minute reload window checked in loadContent.
        this.lastScanTime = lastScanTime;
    }

    private void scanContent(TencentContent content) {
        // When storage setup fails the scan ends at once: scanFinished is set and updateEnd is
        // sent, while scannedFiles keeps its previous list.
        if (!initSdCardPath()) {
            scanFinished = true;
            DataUpdateListener listenerRef = listener;
            if (listenerRef != null) {
                listenerRef.updateEnd();
            }
            return;
        }
        // A null content returns without setting scanFinished or notifying the listener.
        if (content == null) {
            return;
        }

        long count = content.length();
        // A new list for each run, so files gathered by an earlier run are not shared into this
        // one.
        scannedFiles = new ArrayList<>();

        for (int i = 0; i < count; ++i) {
            if (isCancelled()) {
                break;
            }
            TencentJunkFileType tjfType = content.get(i);
            if (tjfType == null) {
                continue;
            }

            // Dispatch compares the display name with the resource strings, so the names set in
            // loadContent must match these exactly; unmatched names such as collected_pic get no
            // scan here.
            String fileName = tjfType.getFileName();
            if (getResourceString(R.string.temp_file).equals(fileName)) {
                scanTempFile(tjfType);
            } else if (getResourceString(R.string.cache_file).equals(fileName)) {
                scanCacheFile(tjfType);
            } else if (getResourceString(R.string.chat_pic).equals(fileName)) {
                scanChatPics(tjfType);
            } else if (getResourceString(R.string.chat_voice).equals(fileName)) {
                scanVoices(tjfType);
            } else if (getResourceString(R.string.chat_video).equals(fileName)) {
                scanVideos(tjfType);
            } else if (getResourceString(R.string.received_files).equals(fileName)) {
                scanReceivedFiles(tjfType);
            }
        }
    }

    @Override
    public int getItemCount() {
        synchronized (LOCK) {
            // Returns 0 before the first loadContent call.
            return content == null ? 0 : content.length();
        }
    }

    private void scanReceivedFiles(final TencentJunkFileType type) {
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // Received files are scanned under the fixed WECHAT_RECEIVED_FILE_PATH instead of
                // a WeChatDataPaths list.
                TencentPicMediaScan mediaScan = new TencentPicMediaScan(
                        (TencentJunkPicMode) type, null,
                        WeChatConstants.WECHAT_RECEIVED_FILE_PATH);
                mediaScan.setListener(processListener);
                mediaScan.setScannedFiles(scannedFiles);
                mediaScan.setDelay(1000L);
                mediaScan.scan();
            }
        }, 1000L);
    }

    private void scanCacheFile(final TencentJunkFileType tjfType) {
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // The cast matches the TencentJunkFileDefault built for the cache category; the
                // scan covers getImagePaths.
                TencentDefaultFileScan cacheScan = new TencentDefaultFileScan(
                        (TencentJunkFileDefault) tjfType,
                        null, WeChatDataPaths.getImagePaths());
                cacheScan.setListener(processListener);
                cacheScan.setScannedFiles(scannedFiles);
                cacheScan.setDelay(1000L);
                cacheScan.scan();
            }
        }, 1000L);
    }

    private void scanVideos(final TencentJunkFileType videoJunk) {
        AppExecutors.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                // The video scan filters by VIDEO_SUFFIX_ACCOUNT under getCachePaths and shares
                // the run's scannedFiles list.
                TencentWeChatVideoScan videoScan = new TencentWeChatVideoScan(
                        (TencentJunkPicMode) videoJunk,
                        WeChatConstants.VIDEO_SUFFIX_ACCOUNT,
                        WeChatDataPaths.getCachePaths());
                videoScan.setScannedFiles(scannedFiles);
                videoScan.setListener(processListener);
                videoScan.setDelay(1000L);
                videoScan.scan();
            }
        }, 1000L);
    }
}
