/*
 * Builds per-category inventories of the device's pictures, music, videos, documents, archives and
 * apk files, held by one shared instance. startScan runs scanAll once on a background thread.
 * scanAll zeroes every category's CategoryStats, then runs the file, video, music and image
 * scanners in turn; each queries MediaStore or walks external storage, records counts and byte
 * totals with setStats, passes recently modified items to addToCategory and calls
 * notifyCategories. The file scanner may hand folders to four background workers, so its results
 * can arrive after the other scanners finish. Each scanner checks isAllScanned when it ends and
 * calls notifyAllScanned if every scanned category reports done. A new scan cannot start until
 * resetAll clears the running flag, and setScanConfig decides whether items count as recent and
 * how far back.
 */
package com.zenretec.cleansdk.filebrowser.capacity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.pic.FileQueue;
import com.melrevik.libclean.common.StorageUtils;
import com.melrevik.libclean.thread.AppExecutors;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.utils.FileTreeUtils;
import com.zenretec.cleansdk.filebrowser.capacity.model.BaseFileInfo;
import com.zenretec.cleansdk.filebrowser.capacity.model.CategoryStats;
import com.zenretec.cleansdk.util.CursorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The single instance is created when this class is initialized, because the static INSTANCE field
 * reads SingletonHolder.INSTANCE at that time. addToCategory, notifyCategories and
 * notifyAllScanned, called throughout, are inherited from FileBrowserBase.
 */
public final class FileBrowser extends FileBrowserBase {

    private static final String LOG_TAG = "FileBrowser";

    // 图片分组名
    private static final String CAMERA_ALBUM = "相机";
    /**
     * These names serve both as keys in the image scanner's groupMap and as entries in its
     * folderNames. The image scan keeps the camera, screenshot, QQ and WeChat albums ahead of
     * every other folder.
     */
    private static final String SCREENSHOT_ALBUM = "屏幕截图";
    private static final String QQ_ALBUM = "QQ接收图片";
    private static final String WECHAT_ALBUM = "微信";

    /**
     * Public and static, yet filled by the private constructor. scanAll zeroes the stats of every
     * entry here, including Other, which no scanner fills.
     */
    public static FileCategory[] categories;

    /**
     * Each scanner is created once in the constructor, and its fields carry over from one scan to
     * the next.
     */
    private FileScanner fileScanner;
    private VideoScanner videoScanner;
    private MusicScanner musicScanner;
    private ImageScanner imageScanner;

    private static FileBrowser INSTANCE = SingletonHolder.INSTANCE;

    /**
     * Read once when the instance is built. If it is null, the music and video queries return
     * empty lists and the image query returns without building groups.
     */
    private Context context = AppContextHolder.getContext();
    /**
     * Guards startScan: compareAndSet sets it there, scanAll sets it again, and only resetAll
     * clears it. FileScanner has its own flag with the same name for its workers.
     */
    private AtomicBoolean running = new AtomicBoolean();

    /**
     * Holds one CategoryStats per category, created on demand. setStats overwrites the totals
     * while removeStats subtracts from them. After clearStats, getCategoryStats returns null for
     * every category until the next scan.
     */
    private HashMap<FileCategory, CategoryStats> categoryStats = new HashMap<>();

    /**
     * Null until setScanConfig is first called; while it is null, no scanner treats anything as
     * recent.
     */
    private ScanConfig scanConfig;

    private static class SingletonHolder {
        public static final FileBrowser INSTANCE = new FileBrowser();
    }

    /**
     * Only the MediaStore image loop and the WeChat folder walk check this flag. It is volatile so
     * that a value set from another thread is seen inside those loops.
     */
    private volatile boolean cancelled;

    private FileBrowser() {
        categories = new FileCategory[]{FileCategory.Picture, FileCategory.Music, FileCategory.Video,
                FileCategory.Doc, FileCategory.Apk, FileCategory.Zip, FileCategory.Other};
        videoScanner = new VideoScanner();
        musicScanner = new MusicScanner();
        imageScanner = new ImageScanner();
        fileScanner = new FileScanner();
    }

    /**
     * Replaces the totals rather than adding to them. For example, a music scan that found 12
     * tracks totalling 48,000,000 bytes stores exactly those numbers, whatever was there before.
     */
    private void setStats(FileCategory category, long count, long size) {
        if (categoryStats != null) {
            CategoryStats stats = categoryStats.get(category);
            if (stats == null) {
                stats = new CategoryStats();
                categoryStats.put(category, stats);
            }
            stats.count = count;
            stats.size = size;
        }
    }

    /**
     * Subtracts a deletion from a category and clamps at zero: a count of 5 minus 7 gives 0. If
     * the category had no stats yet, it only creates an empty entry and subtracts nothing.
     * Listeners are notified in both cases. The FileScanner lists are pruned separately, through
     * removeDocFiles, removeApkFiles and removeZipFiles.
     */
    public void removeStats(FileCategory category, int count, long size) {
        if (categoryStats != null) {
            CategoryStats stats = categoryStats.get(category);
            if (stats == null) {
                stats = new CategoryStats();
                categoryStats.put(category, stats);
            } else {
                stats.count = Math.max(stats.count - count, 0);
                stats.size = Math.max(stats.size - size, 0);
            }
            notifyCategories(category);
        }
    }

    public static FileBrowser getInstance() {
        return INSTANCE;
    }

    /**
     * Runs inside the one background task that startScan posts. Every category is zeroed first,
     * because updateStats skips empty kinds; without this, a kind that is now empty would keep its
     * old totals. The scanners run in order on this thread, and fileScanner.scan may return while
     * its workers are still walking, so the other three scans overlap the file walk.
     */
    private void scanAll() {

        running.set(true);

        for (FileCategory category : categories) {
            setStats(category, 0, 0);
        }

        fileScanner.scan();
        videoScanner.scan();
        musicScanner.scan();
        imageScanner.scan();
    }

    /**
     * Loads audio from MediaStore, keeps the full list for getMusicFiles and publishes totals. Its
     * isScanning always returns false, and stop and cancel do nothing.
     */
    private class MusicScanner extends BaseScanner {

        private boolean scanned;
        private int musicCount;
        private long musicSize;
        /**
         * Copy-on-write, so getMusicFiles can copy the list while scan clears and refills it.
         * Between the clear and the addAll, a reader sees an empty list.
         */
        private List<BaseFileInfo> musicFiles = new CopyOnWriteArrayList<>();
        private FileSortBuilder sortHelper = new FileSortBuilder(context);

        /**
         * Returns a fresh copy, or null rather than an empty list when no scan has run or the last
         * scan found no audio.
         */
        public List<BaseFileInfo> getMusicFiles() {
            if (musicFiles != null && musicFiles.size() > 0) {
                return new ArrayList<>(musicFiles);
            }

            return null;
        }

        @Override
        public void scan() {
            // The counters are reset here because queryMusic adds to them for every row it
            // accepts, whoever calls it.
            scanned = false;
            musicCount = 0;
            musicSize = 0;

            List<BaseFileInfo> infos = new ArrayList<>();
            long time = SystemClock.uptimeMillis();

            // infos receives only the recent items; the full list comes back as the return value.
            List<BaseFileInfo> all = queryMusic(context, FileSortHelper.SortMethod.date, infos);

            Logger.debug(LOG_TAG, "音乐扫描耗时：" + (SystemClock.uptimeMillis() - time));

            // Only recent tracks go to addToCategory. When scanning is disabled, infos stays empty
            // and an empty array is passed.
            addToCategory(FileCategory.Music, infos.toArray(new BaseFileInfo[infos.size()]));
            musicFiles.clear();
            musicFiles.addAll(all);

            // scanned is set before the stats and notifications, so the isAllScanned check just
            // below counts this category as done.
            scanned = true;
            setStats(FileCategory.Music, musicCount, musicSize);
            notifyCategories(FileCategory.Music);

            if (isAllScanned()) {
                notifyAllScanned();
            }
        }

        @Override
        public void stop() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean isScanned() {
            return scanned;
        }

        @Override
        public boolean isScanning() {
            return false;
        }

        /**
         * Returns every audio row whose file still exists, ordered by the ORDER BY clause that
         * FileSortBuilder builds for sort. It returns an empty list when the context or the sort
         * helper is null, or when the query throws or gives no cursor. When scanning is enabled
         * and recentMusics is non-null, items modified within the time window are also appended to
         * it.
         */
        public List<BaseFileInfo> queryMusic(Context activity, FileSortHelper.SortMethod sort, List<BaseFileInfo> recentMusics) {
            ArrayList<BaseFileInfo> list = new ArrayList<>();
            if (activity == null) {
                return list;
            }
            if (sortHelper == null) {
                return list;
            }

            String[] cols = new String[]{MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_MODIFIED,
                    MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DURATION,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Audio.Media.TITLE};
            Cursor cursor = null;
            String order = sortHelper.buildOrderBy(sort);
            try {
                cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        cols, null, null, order);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor == null) {
                return list;
            }

            if (cursor.getCount() > 0) {

                // Taken once, so that every row is measured against the same instant.
                final long time = System.currentTimeMillis();
                final boolean scanEnabled = isScanEnabled();
                final long timeWindow = getTimeWindow();

                // Rewinds to before the first row, so the moveToNext loop begins at row 0.
                cursor.moveToPosition(-1);

                int id = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int name = cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
                int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                int size = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
                int mimeType = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);
                int path = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                int dateModify = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);

                while (cursor.moveToNext()) {

                    String filePath = cursor.getString(path);
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    File file = new File(filePath);
                    // Skips entries whose file no longer exists on disk, so the counts and sizes
                    // only cover files that are present.
                    if (!file.exists()) {
                        continue;
                    }

                    long dateModifiedInSecond = cursor.getLong(dateModify);
                    // MediaStore stores DATE_MODIFIED in seconds, while the recency checks work in
                    // milliseconds; for example, 1,500 s becomes 1,500,000 ms.
                    long newDateModified = TimeUnit.SECONDS.toMillis(dateModifiedInSecond);

                    BaseFileInfo item = new BaseFileInfo();
                    item.id = cursor.getInt(id);
                    item.name = cursor.getString(name);

                    // 显示名为空时用标题代替
                    if (TextUtils.isEmpty(item.name)) {
                        item.name = cursor.getString(title);
                    }

                    item.duration = (int) cursor.getLong(duration);
                    item.size = cursor.getLong(size);
                    item.mimeType = cursor.getString(mimeType);
                    item.path = filePath;
                    item.dateModified = newDateModified;
                    list.add(item);

                    // These totals grow with every accepted row on any call, including
                    // getMusicFilesByDate; scan zeroes them beforehand.
                    musicCount++;
                    musicSize += item.size;

                    if (scanEnabled && recentMusics != null) {
                        // This is the age in milliseconds. A track modified 3,600,000 ms ago is
                        // recent under a one-day window of 86,400,000 ms. A modification time in
                        // the future gives a negative age and also counts as recent.
                        long temp = time - newDateModified;
                        if (temp <= timeWindow) {
                            recentMusics.add(item);
                        }
                    }
                }
            }

            CursorUtils.close(cursor);

            return list;
        }
    }

    /**
     * Follows the same flow as the music scanner but keeps no list, so getVideoFiles queries
     * MediaStore again on each call. isScanning is simply !scanned, so it is also true before the
     * first scan.
     */
    private class VideoScanner extends BaseScanner {
        private FileSortBuilder sortHelper = new FileSortBuilder(context);
        private boolean scanned;
        private int videoCount = 0;
        private long videoSize = 0;

        @Override
        public void scan() {

            scanned = false;
            videoCount = 0;
            videoSize = 0;

            List<BaseFileInfo> infos = new ArrayList<>();
            long time = SystemClock.uptimeMillis();

            queryVideos(context, FileSortHelper.SortMethod.date, infos);
            // Set before the stats and notifications, so the isAllScanned check below sees Video
            // as done.
            scanned = true;

            Logger.debug(LOG_TAG, "视频扫描耗时：" + (SystemClock.uptimeMillis() - time));

            addToCategory(FileCategory.Video, infos.toArray(new BaseFileInfo[infos.size()]));
            setStats(FileCategory.Video, videoCount, videoSize);
            notifyCategories(FileCategory.Video);

            if (isAllScanned()) {
                notifyAllScanned();
            }
        }

        @Override
        public void stop() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isScanned() {
            return scanned;
        }

        @Override
        public boolean isScanning() {
            return !scanned;
        }

        /**
         * Unlike queryMusic, rows are not filtered by path or by file existence, so every indexed
         * video is listed and counted. When the cursor is missing or empty, it is closed at once
         * and an empty list is returned.
         */
        public List<BaseFileInfo> queryVideos(Context activity, FileSortHelper.SortMethod sort, List<BaseFileInfo> recentVideos) {
            List<BaseFileInfo> lists = new ArrayList<BaseFileInfo>();
            if (activity == null) {
                return lists;
            }

            if (sortHelper == null) {
                return lists;
            }

            String[] cols = new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.VideoColumns.DATE_MODIFIED};
            Cursor cursor = null;
            String order = sortHelper.buildOrderBy(sort);
            try {
                cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cols, null, null, order);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (cursor == null || cursor.getCount() <= 0) {
                CursorUtils.close(cursor);
                return lists;
            }

            // An exception while reading rows ends the loop but keeps the rows already read, and
            // the cursor is still closed below.
            try {

                final long time = System.currentTimeMillis();
                final boolean scanEnabled = isScanEnabled();
                final long timeWindow = getTimeWindow();

                cursor.moveToPosition(-1);

                int id = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                int name = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                int duration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                int size = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
                int mimeType = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                int path = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                int dateModify = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);

                while (cursor.moveToNext()) {

                    long dateModifiedInSecond = cursor.getLong(dateModify);
                    long newDateModified = TimeUnit.SECONDS.toMillis(dateModifiedInSecond);

                    BaseFileInfo item = new BaseFileInfo();
                    item.id = cursor.getInt(id);
                    item.name = cursor.getString(name);
                    item.duration = (int) cursor.getLong(duration);
                    item.size = cursor.getLong(size);
                    item.mimeType = cursor.getString(mimeType);
                    item.path = cursor.getString(path);
                    item.dateModified = newDateModified;

                    lists.add(item);

                    // videoCount and videoSize grow with every row on any call, getVideoFiles
                    // included; scan zeroes them first.
                    videoCount++;
                    videoSize += item.size;

                    if (scanEnabled && recentVideos != null) {
                        long temp = time - newDateModified;
                        if (temp <= timeWindow) {
                            recentVideos.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            CursorUtils.close(cursor);

            return lists;
        }
    }

    /**
     * Groups MediaStore images into albums and adds the images found under the WeChat image
     * folder. groupMap maps an album name to its images, and folderNames holds the display order.
     * queryImages rebuilds both and addWeChatFile extends them; the synchronized methods share
     * this scanner's lock.
     */
    private class ImageScanner extends BaseScanner {

        private HashMap<String, ArrayList<BaseFileInfo>> groupMap;
        private ArrayList<String> folderNames;
        private int imageCount;
        private long totalSize;

        private boolean scanned;
        private FileSortBuilder sortHelper = new FileSortBuilder(context);

        /**
         * Builds the groups on first use if no scan has run yet. It returns the live list, so a
         * later scan clears and refills the very object the caller holds.
         */
        public synchronized ArrayList<String> getFolders() {
            if (folderNames == null) {
                queryImages(context, FileSortHelper.SortMethod.date, null);
            }
            return folderNames;
        }

        @SuppressLint("NULL_DEREFERENCE")
        public synchronized Map<String, ArrayList<BaseFileInfo>> getGroups() {
            if (groupMap == null) {
                queryImages(context, FileSortHelper.SortMethod.date, null);
            }
            return groupMap;
        }

        @Override
        public void scan() {

            scanned = false;
            imageCount = 0;
            totalSize = 0;

            List<BaseFileInfo> infos = new ArrayList<>();
            long time = SystemClock.uptimeMillis();

            // The MediaStore pass must run first: it clears and rebuilds the groups, and only then
            // can the WeChat pass append its album.
            queryImages(context, FileSortHelper.SortMethod.date, infos);
            Logger.debug(LOG_TAG, "媒体图片扫描耗时：" + (SystemClock.uptimeMillis() - time));

            addToCategory(FileCategory.Picture, infos.toArray(new BaseFileInfo[infos.size()]));

            // 微信,特殊文件夹
            List<BaseFileInfo> infos2 = new ArrayList<>();
            time = SystemClock.uptimeMillis();

            // WeChat images are found by walking the filesystem and go into their own album and
            // their own recent list. Their counts are added to imageCount and totalSize, so the
            // Picture stats cover both passes.
            scanWeChatImages(infos2);

            Logger.debug(LOG_TAG, "微信图片扫描耗时：" + (SystemClock.uptimeMillis() - time));

            addToCategory(FileCategory.Picture, infos2.toArray(new BaseFileInfo[infos2.size()]));

            scanned = true;

            setStats(FileCategory.Picture, imageCount, totalSize);
            notifyCategories(FileCategory.Picture);

            if (isAllScanned()) {
                notifyAllScanned();
            }
        }

        @Override
        public void stop() {

        }

        @Override
        public void cancel() {

        }

        @Override
        public boolean isScanned() {
            return scanned;
        }

        @Override
        public boolean isScanning() {
            return !scanned;
        }

        /**
         * Clears and refills groupMap and folderNames from one MediaStore query ordered by sort,
         * counting every existing image into imageCount and totalSize. If the context is null it
         * returns without touching the maps; if the query fails, they are left empty. Once
         * cancelled is set it stops early and keeps what it has gathered.
         */
        private synchronized void queryImages(Context activity, FileSortHelper.SortMethod sort, List<BaseFileInfo> recentImages) {
            if (activity == null) {
                return;
            }

            if (groupMap == null) {
                groupMap = new HashMap<>();
            }
            if (folderNames == null) {
                folderNames = new ArrayList<>();
            }

            groupMap.clear();
            folderNames.clear();

            String order = sortHelper.buildOrderBy(sort);
            String[] cols = new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.MIME_TYPE};

            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cols, null, null, order);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (cursor == null) {
                return;
            }
            if (cursor.getCount() > 0) {

                final long time = System.currentTimeMillis();
                final boolean scanEnabled = isScanEnabled();
                final long timeWindow = getTimeWindow();

                int id = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int path = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucket = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int size = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int title = cursor.getColumnIndex(MediaStore.Images.Media.TITLE);
                int mimeType = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                int dateModify = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                // Rewinds to before the first row, so the loop starts at row 0.
                cursor.moveToPosition(-1);

                while (cursor.moveToNext() && !cancelled) {

                    String bucketName = cursor.getString(bucket);
                    String imagePath = cursor.getString(path);
                    int imageId = cursor.getInt(id);
                    long imageSize = cursor.getLong(size);
                    String imageTitle = cursor.getString(title);
                    String imageMimeType = cursor.getString(mimeType);
                    long dateModifiedInSecond = cursor.getLong(dateModify);
                    long newDateModified = TimeUnit.SECONDS.toMillis(dateModifiedInSecond);

                    // Rows with no path, or whose file is gone, are neither grouped nor counted.
                    if (TextUtils.isEmpty(imagePath)) {
                        continue;
                    }
                    File imageFile = new File(imagePath);
                    if (!imageFile.exists()) {
                        continue;
                    }

                    // The classified name is used only to pick one of the fixed camera, screenshot
                    // and QQ albums. Any other image is grouped under its raw bucket name.
                    String legalAlbumName = MediaClassifier.classify(activity, imagePath, bucketName);

                    BaseFileInfo base = new BaseFileInfo();
                    base.id = imageId;
                    base.name = imageTitle;
                    base.size = imageSize;
                    base.path = imagePath;
                    base.mimeType = imageMimeType;
                    base.dateModified = newDateModified;

                    imageCount++;
                    totalSize += imageSize;

                    if (MediaClassifier.isCameraFolder(legalAlbumName)) { //相机
                        ArrayList<BaseFileInfo> list = groupMap.get(CAMERA_ALBUM);
                        if (list == null) {
                            list = new ArrayList<>();
                            groupMap.put(CAMERA_ALBUM, list);
                        }

                        list.add(base);
                    } else if (MediaClassifier.isScreenshotFolder(legalAlbumName)) { //截屏
                        ArrayList<BaseFileInfo> list = groupMap.get(SCREENSHOT_ALBUM);
                        if (list == null) {
                            list = new ArrayList<>();
                            groupMap.put(SCREENSHOT_ALBUM, list);
                        }

                        list.add(base);
                    } else if (MediaClassifier.isQqFolder(legalAlbumName)) {
                        ArrayList<BaseFileInfo> list = groupMap.get(QQ_ALBUM);
                        if (list == null) {
                            list = new ArrayList<>();
                            groupMap.put(QQ_ALBUM, list);
                        }

                        list.add(base);
                    } else { //其它
                        // A bucket gets its folderNames entry the first time its name is seen, so
                        // these folders keep first-seen order, which follows the query's sort.
                        ArrayList<BaseFileInfo> list = groupMap.get(bucketName);
                        if (list == null) {
                            list = new ArrayList<>();
                            groupMap.put(bucketName, list);
                            folderNames.add(bucketName);
                        }

                        list.add(base);
                    }

                    if (scanEnabled && recentImages != null) {
                        long temp = time - newDateModified;
                        if (temp <= timeWindow) {
                            recentImages.add(base);
                        }
                    }
                }

                //QQ
                if (groupMap.get(QQ_ALBUM) != null) {
                    // Each of these inserts goes to index 0, so adding QQ, then screenshots, then
                    // camera leaves the order camera, screenshots, QQ, then the rest. For example,
                    // [Download, Pictures] with camera and QQ images becomes [CAMERA_ALBUM,
                    // QQ_ALBUM, Download, Pictures].
                    folderNames.add(0, QQ_ALBUM);
                }

                //截屏
                if (groupMap.get(SCREENSHOT_ALBUM) != null) {
                    folderNames.add(0, SCREENSHOT_ALBUM);
                }

                //相机
                if (groupMap.get(CAMERA_ALBUM) != null) {
                    folderNames.add(0, CAMERA_ALBUM);
                }
            }

            CursorUtils.close(cursor);
        }

        /**
         * 获取微信目录图片
         */
        private void scanWeChatImages(List<BaseFileInfo> recentImages) {

            // The WeChat root is built from the external storage path plus the folder name that
            // MediaClassifier.getWeChatImageDir returns.
            String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            String weChatPath = externalPath + File.separator + MediaClassifier.getWeChatImageDir();
            File weChatFile = new File(weChatPath);

            File imageDir = findWeChatImageDir(weChatFile);
            if (imageDir != null && imageDir.exists()) {
                scanImageDirectory(imageDir, recentImages);
            }
        }

        /**
         * Searches depth-first below weChatFile for the first folder whose path ends with image2,
         * in whatever order listFiles returns, skipping plain files. Returns null if no such
         * folder exists, if the start is not a directory, or if anything is thrown during the
         * search.
         */
        private File findWeChatImageDir(File weChatFile) {
            try {
                if (weChatFile == null || !weChatFile.exists() || !weChatFile.isDirectory()) {
                    return null;
                }

                File[] files = weChatFile.listFiles();
                if (files == null || files.length <= 0) {
                    return null;
                }

                for (int i = 0; i < files.length; i++) {
                    File childFile = files[i];
                    if (childFile == null) {
                        continue;
                    }

                    if (childFile.isFile()) {
                        continue;
                    }

                    String path = childFile.getAbsolutePath();
                    if (path.endsWith("image2")) {
                        return childFile;
                    } else {
                        File imageDir = findWeChatImageDir(childFile);
                        if (imageDir != null) {
                            return imageDir;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Walks the tree recursively and passes every regular file to addWeChatFile, which filters
         * by extension. Checking cancelled between children lets a cancel stop the walk partway
         * through a folder. An error ends the walk only in the folder where it is thrown; the
         * parent goes on with its remaining children.
         */
        private void scanImageDirectory(File file, List<BaseFileInfo> recentImages) {
            try {
                if (file == null || !file.exists()) {
                    return;
                }

                if (!file.isDirectory()) {
                    addWeChatFile(file.getPath(), recentImages);
                    return;
                }

                File[] files = file.listFiles();
                if (files == null || files.length <= 0) {
                    return;
                }

                for (File childFile : files) {
                    if (cancelled) {
                        return;
                    }
                    if (childFile == null) {
                        continue;
                    }

                    if (childFile.isDirectory()) {
                        scanImageDirectory(childFile, recentImages);
                    } else {
                        addWeChatFile(childFile.getPath(), recentImages);
                    }
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Synchronized with queryImages, so the album maps are not rebuilt while a WeChat file is
         * being added. Files whose extension is not an image extension, and paths for which
         * createFileInfo returns null, are ignored.
         */
        private synchronized void addWeChatFile(String path, List<BaseFileInfo> infos) {
            String extension = FileBrowserUtil.getExtension(path);
            if (!FileBrowserUtil.isImageExtension(extension)) {
                return;
            }

            BaseFileInfo base = FileBrowserUtil.createFileInfo(path, 0);
            if (base != null) {
                ArrayList<BaseFileInfo> list = groupMap.get(WECHAT_ALBUM);
                if (list == null) {
                    list = new ArrayList<>();
                    groupMap.put(WECHAT_ALBUM, list);

                    // 插入在QQ，截屏，相机之后
                    int index = folderNames.indexOf(QQ_ALBUM);
                    if (index == -1) {
                        index = folderNames.indexOf(SCREENSHOT_ALBUM);
                        if (index == -1) {
                            index = folderNames.indexOf(CAMERA_ALBUM);
                        }
                    }
                    index++;
                    folderNames.add(index, WECHAT_ALBUM);
                }

                imageCount++;
                totalSize += base.size;
                list.add(base);

                if (isScanEnabled() && infos != null) {
                    // Age is measured against the clock at each file, not against one instant per
                    // pass as in queryImages.
                    long temp = System.currentTimeMillis() - base.dateModified;
                    if (temp <= getTimeWindow()) {
                        infos.add(base);
                    }
                }
            }
        }
    }

    /**
     * Walks primary storage and any extra SD card for apk, archive and document files, keeping a
     * list and a byte total for each kind. Top-level folders go into a shared FileQueue that four
     * background workers drain. Each worker queues subfolders back onto it instead of recursing.
     */
    private class FileScanner extends BaseScanner {

        /**
         * volatile because scan may replace these lists while getters on other threads read them.
         * CopyOnWriteArrayList lets the getters copy them while workers add.
         */
        private volatile List<BaseFileInfo> zipFiles;
        private volatile List<BaseFileInfo> apkFiles;
        private volatile List<BaseFileInfo> docFiles;
        /**
         * Updated only inside the synchronized addFile, and read by updateStats when publishing.
         */
        private long zipSize, apkSize, docSize;

        /**
         * Separate from the outer running flag; stop and cancel clear it so the workers leave
         * their loop.
         */
        private AtomicBoolean running = new AtomicBoolean();

        private boolean scanned = false;

        private final FileQueue dirScanner = new FileQueue();

        /**
         * Each getter returns a copy, or null when the kind is empty or has never been scanned.
         */
        public List<BaseFileInfo> getDocFiles() {
            return (docFiles == null || docFiles.isEmpty()) ? null : new ArrayList<>(docFiles);
        }

        public List<BaseFileInfo> getZipFiles() {
            return (zipFiles == null || zipFiles.isEmpty()) ? null : new ArrayList<>(zipFiles);
        }

        public List<BaseFileInfo> getApkFiles() {
            return (apkFiles == null || apkFiles.isEmpty()) ? null : new ArrayList<>(apkFiles);
        }

        @Override
        public void scan() {

            scanned = false;

            long time = SystemClock.uptimeMillis();

            // Lists are created on the first scan and cleared on later ones. The sizes are only
            // zeroed on the clear path, since they start at zero.
            if (docFiles == null) {
                docFiles = new CopyOnWriteArrayList<BaseFileInfo>();
            } else {
                docFiles.clear();
                docSize = 0L;
            }
            if (apkFiles == null) {
                apkFiles = new CopyOnWriteArrayList<BaseFileInfo>();
            } else {
                apkFiles.clear();
                apkSize = 0L;
            }
            if (zipFiles == null) {
                zipFiles = new CopyOnWriteArrayList<BaseFileInfo>();
            } else {
                zipFiles.clear();
                zipSize = 0L;
            }

            // At the top level of primary storage, files are classified right away and folders are
            // queued for the workers.
            File file = Environment.getExternalStorageDirectory();
            if (file != null) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File subFile : files) {
                        if (subFile != null && subFile.exists()) {
                            if (subFile.isFile()) {
                                addFile(subFile);
                            } else {
                                dirScanner.add(subFile);
                            }
                        }
                    }
                }
            }

            //扫描外置sd卡
            String extraSdcardPath = StorageUtils.getExtraStoragePath();
            // A secondary card gets the same treatment, but only when StorageUtils reports a
            // non-empty path that exists.
            if (!TextUtils.isEmpty(extraSdcardPath)) {
                File sdcard = new File(extraSdcardPath);
                if (sdcard.exists()) {
                    File[] files = sdcard.listFiles();
                    if (files != null && files.length > 0) {
                        for (File subFile : files) {
                            if (subFile != null && subFile.exists()) {
                                if (subFile.isFile()) {
                                    addFile(subFile);
                                } else {
                                    dirScanner.add(subFile);
                                }
                            }
                        }
                    }
                }
            }

            // With nothing queued there are no workers, so the results are published on this
            // thread.
            if (dirScanner.isEmpty()) {

                updateStats();
                notifyCategories(FileCategory.Doc, FileCategory.Zip, FileCategory.Apk);

                scanned = true;
                if (isAllScanned()) {
                    notifyAllScanned();
                }

                Logger.debug(LOG_TAG, "FileScanner扫描耗时：" + (SystemClock.uptimeMillis() - time));

            } else {

                // Must be true before the workers start, or their loop condition fails at once.
                running.set(true);

                // 多个线程共同处理目录队列，只有最后结束的线程负责通知
                final AtomicInteger workers = new AtomicInteger(4);

                // A worker leaves as soon as it finds the queue empty, even if another worker is
                // still listing a folder. Any folders queued after that are picked up by the
                // worker that queued them on its next pass.
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {

                        try {
                            while (!dirScanner.isEmpty() && running.get()) {
                                final File file = dirScanner.poll();
                                if (file != null && file.exists()) {
                                    scanDirectory(file);
                                }
                            }

                            // Another worker may still be scanning a directory it polled, so
                            // only the last worker to finish publishes.
                            if (workers.decrementAndGet() > 0) {
                                return;
                            }

                            // Set before updateStats and the notifications, so the isAllScanned
                            // check below counts the file categories as done.
                            scanned = true;

                            updateStats();
                            notifyCategories(FileCategory.Doc, FileCategory.Zip, FileCategory.Apk);

                            if (isAllScanned()) {
                                notifyAllScanned();
                            }

                            Logger.debug(LOG_TAG, "FileScanner扫描耗时：" + (SystemClock.uptimeMillis() - time));

                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                };

                // This count must match the starting value 4 of workers; otherwise the
                // last-finisher check never reaches zero or fires too early.
                for (int i = 0; i < 4; i++) {
                    AppExecutors.runInBackground(runnable);
                }
            }
        }

        /**
         * Handles one queued entry: a file is classified, and a folder's direct children are
         * either classified or queued. An entry that FileTreeUtils.isTooDeep rejects is skipped
         * along with its whole subtree, which bounds how deep the walk goes.
         */
        private void scanDirectory(File file) {
            if (file == null || !file.exists()) {
                return;
            }

            boolean tooDeep = FileTreeUtils.isTooDeep(file);
            if (tooDeep) {
                return;
            }

            if (file.isFile()) {
                addFile(file);
            } else {
                File[] files1 = file.listFiles();
                if (files1 != null && files1.length > 0) {
                    for (File file1 : files1) {
                        if (file1 == null) {
                            continue;
                        }

                        if (file1.isFile()) {
                            addFile(file1);
                        } else if (file1.isDirectory()) {
                            dirScanner.add(file1);
                        }
                    }
                }
            }
        }

        // The four workers add here at once; the sums below are kept only one at a time.
        private synchronized void addFile(File file) {
            if (file == null || !file.exists() || !file.isFile()) {
                return;
            }

            String path = file.getPath();
            String fileName = file.getName();
            // Classifies by extension, ignoring case: apk first, then zip, rar, iso or 7z, then
            // any document extension, or txt when CryptoUtils.isTextFileName accepts the name.
            // Anything else is dropped, as is a file for which createFileInfo returns null. Every
            // match is listed and its length added to the total. Recent matches also go to
            // addToCategory one at a time.
            String extension = FileBrowserUtil.getExtension(fileName);
            BaseFileInfo base = FileBrowserUtil.createFileInfo(path, 0);
            if (base != null) {
                if (extension.equalsIgnoreCase("apk")) {
                    apkFiles.add(base);
                    apkSize += file.length();
                    if (isRecent(file.lastModified())) {
                        addToCategory(FileCategory.Apk, new BaseFileInfo[]{base});
                    }
                } else if (extension.equalsIgnoreCase("zip") || extension.equalsIgnoreCase("rar")
                        || extension.equalsIgnoreCase("iso") || extension.equalsIgnoreCase("7z")) {
                    zipFiles.add(base);
                    zipSize += file.length();
                    if (isRecent(file.lastModified())) {
                        addToCategory(FileCategory.Zip, new BaseFileInfo[]{base});
                    }
                } else if (FileBrowserUtil.isDocumentExtension(extension) ||
                        (extension.equalsIgnoreCase("txt") && CryptoUtils.isTextFileName(fileName))) {
                    docFiles.add(base);
                    docSize += file.length();
                    if (isRecent(file.lastModified())) {
                        addToCategory(FileCategory.Doc, new BaseFileInfo[]{base});
                    }
                }
            }
        }

        /**
         * Only non-empty kinds are written, so an empty kind keeps the zero that scanAll set.
         */
        private void updateStats() {
            if (docFiles != null && !docFiles.isEmpty()) {
                setStats(FileCategory.Doc, docFiles.size(), docSize);
            }
            if (apkFiles != null && !apkFiles.isEmpty()) {
                setStats(FileCategory.Apk, apkFiles.size(), apkSize);
            }
            if (zipFiles != null && !zipFiles.isEmpty()) {
                setStats(FileCategory.Zip, zipFiles.size(), zipSize);
            }
        }

        @Override
        public void stop() {
            // Workers see this at their next loop check and leave without draining the queue.
            running.set(false);
        }

        @Override
        public void cancel() {
            running.set(false);
        }

        @Override
        public boolean isScanned() {
            return scanned;
        }

        @Override
        public boolean isScanning() {
            return running.get();
        }

        /**
         * Removes entries whose path appears in files from the apk, zip or doc list; other
         * categories, a null category and empty input do nothing. Matches are collected first and
         * removed afterwards. Byte totals and CategoryStats stay as they are; removeStats is the
         * separate call that adjusts those.
         */
        public void removeFiles(FileCategory category, List<String> files) {
            if (files == null || files.isEmpty()) {
                return;
            }
            if (category == null) {
                return;
            }

            List<BaseFileInfo> list = null;

            switch (category) {
                case Apk:
                    list = apkFiles;
                    break;
                case Zip:
                    list = zipFiles;
                    break;
                case Doc:
                    list = docFiles;
                    break;
                default:
                    break;
            }
            if (list == null) {
                return;
            }

            List<BaseFileInfo> removeFiles = new ArrayList<>();

            for (BaseFileInfo info : list) {
                if (info != null && files.contains(info.path)) {
                    removeFiles.add(info);
                }
            }
            for (BaseFileInfo info : removeFiles) {
                list.remove(info);
            }
        }
    }

    /**
     * Creates the config on the first call and updates it in place after that; timeWindow is in
     * milliseconds. The MediaStore queries read the config once when they start, while addFile and
     * addWeChatFile read it for each file.
     */
    public void setScanConfig(boolean enabled, long timeWindow) {
        if (scanConfig == null) {
            scanConfig = new ScanConfig(enabled, timeWindow);
        } else {
            scanConfig.timeWindow = timeWindow;
            scanConfig.enabled = enabled;
        }
    }

    /**
     * Returns the live album map, loading it on first use.
     */
    public Map<String, ArrayList<BaseFileInfo>> getPictureGroups() {
        return imageScanner.getGroups();
    }

    /**
     * Queries MediaStore on every call, newest first by the date sort, rather than returning the
     * last scan's results.
     */
    public List<BaseFileInfo> getVideoFiles() {
        return videoScanner.queryVideos(context, FileSortHelper.SortMethod.date, null);
    }

    /**
     * Returns a copy of the last music scan's list, or null.
     */
    public List<BaseFileInfo> getMusicFiles() {
        return musicScanner == null ? null : musicScanner.getMusicFiles();
    }

    /**
     * Runs a fresh MediaStore query sorted by date, unlike getMusicFiles.
     */
    public List<BaseFileInfo> getMusicFilesByDate() {
        return musicScanner.queryMusic(context, FileSortHelper.SortMethod.date, null);
    }

    public List<BaseFileInfo> getZipFiles() {
        return fileScanner == null ? null : fileScanner.getZipFiles();
    }

    public List<BaseFileInfo> getApkFiles() {
        return fileScanner == null ? null : fileScanner.getApkFiles();
    }

    public List<BaseFileInfo> getDocFiles() {
        return fileScanner == null ? null : fileScanner.getDocFiles();
    }

    /**
     * Returns the live folder order, building it on first use.
     */
    public ArrayList<String> getPictureFolders() {
        return imageScanner.getFolders();
    }

    /**
     * A scan starts only while running is false; startScan sets it to true and only resetAll clears
     * it, so later calls do nothing until resetAll.
     */
    public void startScan() {
        if (running.compareAndSet(false, true)) {
            AppExecutors.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any throwable from a scan is printed. running stays true, so startScan
                        // does nothing until resetAll.
                        scanAll();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Doc, Apk and Zip share FileScanner's flag. Other, or any exception, gives false.
     */
    public boolean isCategoryScanned(FileCategory category) {
        if (category == null) {
            return false;
        }

        try {
            switch (category) {
                case Video:
                    return videoScanner.isScanned();
                case Music:
                    return musicScanner.isScanned();
                case Picture:
                    return imageScanner.isScanned();
                case Apk:
                case Zip:
                case Doc:
                    return fileScanner.isScanned();
            }
        } catch (Exception e) {
        }

        return false;
    }

    public boolean isAllScanned() {
        // Other is left out because no scanner fills it, so isCategoryScanned would always return
        // false for it.
        for (FileCategory category : new FileCategory[]{FileCategory.Video, FileCategory.Music, FileCategory.Picture,
                FileCategory.Apk, FileCategory.Zip, FileCategory.Doc}) {
            if (category != null) {
                if (!isCategoryScanned(category)) {
                    return false;
                }
            }
        }

        return true;
    }

    public CategoryStats getCategoryStats(FileCategory category) {
        return categoryStats != null ? categoryStats.get(category) : null;
    }

    /**
     * Lets the next startScan run, clears any cancel request and drops all stats. Of the four stop
     * calls, only FileScanner's does anything: it makes its workers leave. MediaStore queries
     * already running are not interrupted.
     */
    public void resetAll() {
        running.set(false);
        cancelled = false;

        clearStats();

        if (videoScanner != null) {
            videoScanner.stop();
        }
        if (musicScanner != null) {
            musicScanner.stop();
        }
        if (imageScanner != null) {
            imageScanner.stop();
        }
        if (fileScanner != null) {
            fileScanner.stop();
        }
    }

    private void clearStats() {
        categoryStats.clear();
    }

    /**
     * Only the image query loop and the WeChat walk check this flag; the other scanners and the
     * FileScanner workers ignore it. resetAll sets it back to false.
     */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Each of these removal methods forwards to FileScanner.removeFiles for its own kind, and only
     * prunes the path list.
     */
    public void removeDocFiles(List<String> files) {
        if (fileScanner == null) {
            return;
        }

        fileScanner.removeFiles(FileCategory.Doc, files);
    }

    public void removeApkFiles(List<String> files) {
        if (fileScanner == null) {
            return;
        }

        fileScanner.removeFiles(FileCategory.Apk, files);
    }

    public void removeZipFiles(List<String> files) {
        if (fileScanner == null) {
            return;
        }

        fileScanner.removeFiles(FileCategory.Zip, files);
    }

    /**
     * Shared base for the four scanners. Its helpers read the outer scanConfig, so no scanner
     * reports recent items until setScanConfig has enabled scanning.
     */
    private abstract class BaseScanner {

        public abstract void scan();

        public abstract void stop();

        public abstract void cancel();

        public abstract boolean isScanned();

        public abstract boolean isScanning();

        protected boolean isScanEnabled() {
            if (scanConfig == null) {
                return false;
            }
            return scanConfig.enabled;
        }

        /**
         * Returns zero whenever scanning is disabled or no config is set.
         */
        protected long getTimeWindow() {
            if (!isScanEnabled()) {
                return 0;
            }
            return scanConfig.timeWindow;
        }

        /**
         * 判断给定时间值是否在时间窗口内
         */
        protected boolean isRecent(long time) {
            if (!isScanEnabled()) {
                return false;
            }

            long now = System.currentTimeMillis();
            long delta = now - time;
            if (delta <= getTimeWindow()) {
                return true;
            }

            return false;
        }
    }

    /**
     * A plain holder that setScanConfig creates once and then writes in place.
     */
    private static class ScanConfig {

        public boolean enabled;
        public long timeWindow; // 时间窗口,以毫秒为单位

        public ScanConfig(boolean enabled, long timeWindow) {
            this.enabled = enabled;
            this.timeWindow = timeWindow;
        }
    }

}
