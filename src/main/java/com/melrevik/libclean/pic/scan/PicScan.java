/*
 * Finds picture files on external storage in staged background passes and reports progress and an
 * end code to a ScanProcessListener. startScan loads a keyword list from a local database and the
 * MediaStore image paths, then scanExternal seeds a directory queue from the storage root that
 * four workers drain, sorting files into a no-extension queue and an image-extension queue. When
 * all four workers have reported through endInterface, each queue is split into groups run in
 * parallel, and every kept file becomes a WareFileInfo added to resultList and to pictureMode's
 * counters. Boolean flag arrays record which workers and groups are done, and synchronized checks
 * reset them before moving on. Once both group stages finish, results are categorized by age and
 * notifyFinished combines that with the similar-picture, cache, screenshot-directory and fuzzy
 * scanners to pick the end code.
 */
package com.melrevik.libclean.pic.scan;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melrevik.libclean.SecurityAppInfo;
import com.melrevik.libclean.db.CacheDatabaseHelper;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.pic.FileQueue;
import com.melrevik.libclean.pic.ImageTypeUtils;
import com.melrevik.libclean.pic.fuzzy.FuzzyImageScanner;
import com.melrevik.libclean.pic.similar.JunkSimilarPicManage;
import com.melrevik.libclean.pic.similar.SimilarPicBO;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.tencent.scan.Scan;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;
import com.melrevik.libclean.tencent.scan.TencentJunkScanBase;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CryptoUtils;
import com.galdetix.epermission.EPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements Scan so callers can start it through scan(); all heavy work runs on AppExecutors
 * background threads, so the queues, flags and result list are touched from several threads.
 */
public class PicScan implements Scan {

    /**
     * Number of workers draining fileQueue; scanThreadFlags has one slot per worker, so both must
     * stay equal.
     */
    private static final int THREAD_COUNT = 4;
    /**
     * Number of groups for a large image-file batch; must equal the length of
     * pictureScanThreadFlags.
     */
    private static final int GROUP_COUNT = 2;
    /**
     * Number of groups for a large no-extension batch; must equal the length of
     * similarScanThreadFlags.
     */
    private static final int LIMITA = 4; // 无后缀名文件分组数
    /**
     * Below this count the no-extension files run as a single group.
     */
    private static final int LIMITE = 300; // 无后缀名文件达到此数量时分组处理
    /**
     * Below this count the image files run as a single group.
     */
    private static final int LIMITC = 10000; // 图片文件达到此数量时分组处理

    /**
     * Takes one bound argument, the decrypted key from loadEncryptedPaths, and selects every row
     * whose garbage_type differs from it.
     */
    private static final String WHERE1 = "select * from pic_table where garbage_type != ?";
    public static final int DEFAULT_BATCH_SIZE = 20;

    private ScanProcessListener listener;
    private String database_key = "";
    private long delayTime = 0L;
    /**
     * Set by endInterface when a worker finds fileQueue empty; only when all four are true do the
     * grouped stages start.
     */
    private boolean[] scanThreadFlags = new boolean[4]; // 对应THREAD_COUNT
    private ScanTask cacheTask;
    private ScanTask junkPicTask;
    private FuzzyImageScanner fuzzyImageScanner;
    /**
     * Time of the last listener.update call, and also the lock that serializes the throttle check
     * in notifyProgress.
     */
    private final AtomicLong lastActiveTime;
    private SimilarPicCategory similarPicMode;
    private PicJunkCategory pictureMode;
    private final FileQueue fileQueue; // 待遍历的目录队列
    /**
     * Lowercase-compared substrings read from the database; an image file is kept only if its path
     * contains one of them.
     */
    private final ArrayList<String> protectedPaths;
    private final ArrayList<File> specialFileQueue = new ArrayList<>(); // 无后缀名文件队列
    private final ArrayList<File> imageFileQueue = new ArrayList<>(); // 图片文件队列

    /**
     * Shared by all group threads and guarded by listLock; passed to categorizeByAge once both
     * group stages finish.
     */
    private List<WareFileInfo> resultList;
    // 保护结果列表的同步锁
    private final Object listLock = new Object();
    private boolean similarScanDone; // 相似图扫描完成标志
    private boolean pictureScanDone; // 图片扫描完成标志
    private boolean similarScanThreadFlags[] = new boolean[4]; // 无后缀名文件各分组完成标志，对应LIMITA
    private boolean pictureScanThreadFlags[] = new boolean[2]; // 图片文件各分组完成标志，对应GROUP_COUNT
    /**
     * Exact absolute paths from MediaStore; a file listed here is skipped even when it matches
     * protectedPaths.
     */
    private final ArrayList<String> imageDirs; // 媒体库中的图片路径
    private ScanEndListener endInterface;
    // Define a function interface
    public interface ScanEndListener {
        /**
         * Called by each worker with its index once it sees fileQueue empty.
         */
        void scanEnd(int threadIndex);
    }

    /**
     * weixinMode and shotMode are handed to the two ScanTask instances, which scan fixed directory
     * lists from ImageTypeUtils; fuzzyMode goes to the fuzzy scanner, while pictureMode and
     * similarMode stay here for the results this class collects.
     */
    public PicScan(PicJunkCategory pictureMode, PicJunkCategory weixinMode, PicJunkCategory shotMode, SimilarPicCategory similarMode, PicJunkCategory fuzzyMode) {
        this.pictureMode = pictureMode;
        this.similarPicMode = similarMode;
        fileQueue = new FileQueue();
        resultList = new ArrayList<WareFileInfo>();
        protectedPaths = new ArrayList<String>();
        imageDirs = new ArrayList<String>();
        cacheTask = new ScanTask(ImageTypeUtils.getWeixinDirs(), weixinMode);
        junkPicTask = new ScanTask(ImageTypeUtils.getScreenshotDirs(), shotMode);
        fuzzyImageScanner = new FuzzyImageScanner(fuzzyMode);
        lastActiveTime = new AtomicLong();
        // 初始化数组
        for (int i = 0; i < scanThreadFlags.length; i++) {
            scanThreadFlags[i] = false;
        }
        similarScanDone = false;
        pictureScanDone = false;
        // Out-of-range indexes set no flag, but the completion check still runs; the stage only
        // advances when every slot of scanThreadFlags is true.
        endInterface = threadIndex -> {
            if (threadIndex < THREAD_COUNT && threadIndex >= 0) {
                scanThreadFlags[threadIndex] = true;
            }
            onAllFileGroupsFinished();
        };

        // One listener shared by the three sub-scanners: each end of any of them calls
        // notifyFinished, which decides from all flags whether the whole scan is over.
        ScanListener scanListener = new ScanListener() {
            @Override
            public void onScanEnd() {
                notifyFinished();
            }

            @Override
            public void onScaning() {
                notifyProgress();
            }

            @Override
            public void onScanBegin() {
            }
        };
        cacheTask.setListener(scanListener);
        junkPicTask.setListener(scanListener);
        fuzzyImageScanner.setListener(scanListener);
    }
    /**
     * Sends 2001 only when this class's picture stage, both ScanTask instances, the similar scan
     * and the fuzzy scanner are all done; any other call sends 2002, so the listener may see 2002
     * several times before a single 2001.
     */
    private synchronized void notifyFinished() {
        boolean allDone = pictureScanDone
            && cacheTask.isDone()
                && junkPicTask.isDone()
                && similarScanDone
                && fuzzyImageScanner.isIdle();
        if (allDone) {
            if(listener!=null) {
                listener.updateEnd(2001);
            }
        }else{
            if(listener!=null) {
                listener.updateEnd(2002);
            }
        }

    }

    /**
     * Runs each time a worker ends; the body acts only on the call that finds all four worker
     * flags true.
     */
    private synchronized void onAllFileGroupsFinished() {
        boolean allDone = allTrue(scanThreadFlags);
        if (allDone) {
            // 重置标志位
            for (int i = 0; i < scanThreadFlags.length; i++) {
                scanThreadFlags[i] = false;
            }
            // Both group flag arrays are cleared before any group starts, so
            // checkAndHandleAllScanComplete cannot pass on values left over from an earlier run;
            // the no-extension groups are launched before the image groups.
            for (int i = 0; i < similarScanThreadFlags.length; i++) {
                similarScanThreadFlags[i] = false;
            }
            for (int i = 0; i < pictureScanThreadFlags.length; i++) {
                pictureScanThreadFlags[i] = false;
            }
            // 处理收集到的文件
            scanSpecialFileDirectory();
            scanImageFileDirectory();
        }
    }


    /**
     * 外部存储扫描：收集根目录下的文件和一级子目录，再由多个线程遍历目录队列
     */
    private void scanExternal() {
        // Only the children of root-level directories are queued, and only those children are
        // checked against isInAnyCleaner; deeper levels are found by the workers through scanFile.
        fileQueue.clear();
        // 获取外部存储根目录
        File internal = Environment.getExternalStorageDirectory();
        String externalDir = internal.getAbsolutePath();

        // 第一步：收集根目录下的文件和一级子目录
        if (!TextUtils.isEmpty(externalDir)) {
            File root = new File(externalDir);
            File[] files = root.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null) {
                        // Any error on one root entry is swallowed so the rest of the root listing
                        // still gets processed.
                        try {
                            if (file.isDirectory()) {
                                // Empty or unreadable directories (listFiles returns null) add
                                // nothing to the queue.
                                File[] children = file.listFiles();
                                if (children == null || children.length <= 0) {
                                    continue;
                                }

                                // 子目录和文件放入队列，跳过其他扫描任务的路径和排除路径
                                for (File child : children) {
                                    // Skips paths covered by cacheTask or junkPicTask so the same
                                    // files are not counted twice, plus any path ImageTypeUtils
                                    // excludes.
                                    if (child == null || isInAnyCleaner(child.getAbsolutePath()) || ImageTypeUtils.isExcludedPicPath(child.getAbsolutePath())) {
                                        continue;
                                    }
                                    fileQueue.add(child);
                                }
                            } else {
                                // 文件直接按类型分类
                                if (ImageTypeUtils.isExcludedPicPath(file.getAbsolutePath())) {
                                    continue;
                                }
                                classifyFile(file);
                            }
                        } catch (Throwable e) {
                        }
                    }
                }
            }
        }
        // With nothing queued, the ScanTask instances finished and the fuzzy scanner holding no
        // images, the scan ends at once with 2001 and no worker or sub-scanner is started.
        if (fileQueue.isEmpty()
                && cacheTask.isFinished()
                && junkPicTask.isFinished()
                && fuzzyImageScanner.hasNoImages()) {
            if(listener!=null) {
                listener.updateEnd(2001);
            }
            return;
        }

        // 第二步：启动多个线程共同处理队列
        for (int i = 0; i < THREAD_COUNT; i++) {
            // Copied into an effectively final local so the anonymous Runnable can capture the
            // worker index.
            int threadIndex = i;
            AppExecutors.runInBackground(new Runnable() {
                @Override
                public void run() {
                    // 处理队列中的目录和文件
                    while (!fileQueue.isEmpty()) {
                        // Workers poll until they see the queue empty; directories found by
                        // scanFile are pushed back onto the same queue, so the tree is walked
                        // level by level by whichever worker polls next.
                        File next = fileQueue.poll();
                        if (next != null && next.exists()) {
                            scanFile(next);
                        }
                    }
                    // Reporting the index lets onAllFileGroupsFinished know this worker is done;
                    // the grouped stages start only after the fourth report.
                    if (endInterface != null) {
                        endInterface.scanEnd(threadIndex);
                    }

                }
            });
        }
        // The sub-scanners start only after the workers are launched, and they report through the
        // shared scanListener.
        cacheTask.start();
        junkPicTask.start();
        fuzzyImageScanner.startScan();
    }

    /**
     * 启动相似图扫描
     */
    private void startSimilarPicScan() {
        // Registers a callback on the singleton manager and then starts it; startScan calls this
        // even when scanExternal ended early.
        JunkSimilarPicManage.getInstance().setCallback(new JunkSimilarPicManage.Callback() {
            @Override
            public void onUpdate(List<SimilarPicBO> list, SimilarPicBO bo) {
                if (similarPicMode != null) {
                    // While the category holds no pictures yet, the whole list passed in is added;
                    // after that only the single new item bo is added, so earlier items are not
                    // added twice.
                    if (similarPicMode.getPics().isEmpty()) {
                        if (list != null) {
                            for (SimilarPicBO item : list) {
                                addSimilarPic(item);
                            }
                        }
                    } else {
                        addSimilarPic(bo);
                    }

                    notifyProgress();
                }
            }

            @Override
            public void onFinish() {
                // Set even when similarPicMode is null, so notifyFinished can still reach 2001.
                similarScanDone = true;
                if (similarPicMode != null) {
                    similarPicMode.finished = true;
                }
                notifyFinished();
            }
        });
        JunkSimilarPicManage.getInstance().start();
    }

    /**
     * 扫描图片文件目录 - 图片文件分组扫描
     */
    private void scanImageFileDirectory() {
        // Example: 9,999 image files run as one group; 10,001 files give baseGroupSize 5,000, so
        // group 0 takes indexes 0 to 4,999 and group 1 takes 5,000 to 10,000.
        int fileCount = imageFileQueue.size();
        // 判断是否为小批量：图片文件组<LIMITC
        if (fileCount < LIMITC) {
            // 少于LIMITC个文件，只使用第一个线程
            for (int i = 0; i < pictureScanThreadFlags.length; i++) {
                // Group 1 is pre-marked done so the completion check waits only for group 0.
                pictureScanThreadFlags[i] = (i != 0); // 除第一组外均标记为已完成
            }

            // 直接扫描所有文件，不进行分组
            ArrayList<File> allFiles = new ArrayList<>(imageFileQueue);
            scanFileGroupAsync(allFiles, 0);
        } else {
            // 大批量：按组分配
            int baseGroupSize = fileCount / GROUP_COUNT;
            // Integer division leaves the remainder to the last group, which is stretched to
            // fileCount.
            for (int i = 0; i < GROUP_COUNT; i++) {
                int startIndex = i * baseGroupSize;
                int endIndex = (i + 1) * baseGroupSize;

                // 最后一组包含剩余的所有元素
                if (i == GROUP_COUNT - 1) {
                    endIndex = fileCount; // 确保包含所有剩余元素
                }

                // 从队列中取出对应的子列表
                ArrayList<File> fileGroup = new ArrayList<>(imageFileQueue.subList(startIndex, endIndex));
                scanFileGroupAsync(fileGroup, i);
            }
        }
        // Each group holds its own copy, so clearing the shared queue here does not affect running
        // groups.
        imageFileQueue.clear();
    }

    /**
     * 异步扫描图片文件组
     */
    private void scanFileGroupAsync(final ArrayList<File> fileGroup, final int groupIndex) {
        // Each group runs on its own background task; an empty or null group still reaches
        // markPictureScanLayerComplete, so zero image files cannot stall the stage.
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (fileGroup != null && fileGroup.size() > 0) {
                    for (Iterator<File> iterator = fileGroup.iterator(); iterator.hasNext(); ) {
                        File file = iterator.next();
                        if (file == null) {
                            continue;
                        }

                        // A file is kept only when its path contains a protectedPaths entry and
                        // its exact path is not in imageDirs; every other file is skipped.
                        if (isProtectedFile(file)) {
                            if (imageDirs.contains(file.getAbsolutePath())) {
                                continue;
                            }
                        } else {
                            continue;
                        }

                        int type = ImageTypeUtils.getExtensionType(file.getAbsolutePath());
                        WareFileInfo info = createFileInfo(file);
                        if (info != null) {
                            // 添加图片文件信息
                            info.isGift = (type == 1);
                            // isGift is true only when getExtensionType returned 1; type 2 files
                            // are added with it false.
                            addResult(info);
                            notifyProgress();
                        }
                    }
                }
                // Marks this group's slot and runs the shared completion check.
                markPictureScanLayerComplete(groupIndex);
            }
        });
    }

    /**
     * 标记当前无后缀名文件分组完成
     */
    private void markSimilarScanThreadComplete(int threadIndex) {
        // Out-of-range indexes set nothing but still trigger the completion check.
        if (threadIndex >= 0 && threadIndex < similarScanThreadFlags.length) {
            similarScanThreadFlags[threadIndex] = true;
        }
        checkAndHandleAllScanComplete();
    }

    /**
     * 标记当前图片扫描层完成
     */
    private void markPictureScanLayerComplete(int layerIndex) {
        if (layerIndex >= 0 && layerIndex < pictureScanThreadFlags.length) {
            pictureScanThreadFlags[layerIndex] = true;
        }
        checkAndHandleAllScanComplete();
    }

    /**
     * 检查无后缀名文件和图片文件的分组扫描是否都已完成，完成后处理结果
     */
    private synchronized void checkAndHandleAllScanComplete() {
        // Both group stages must be complete; with small batches only group 0 of each is waited
        // for, because the others were pre-marked.
        boolean allSimilarComplete = allTrue(similarScanThreadFlags);
        boolean allPictureComplete = allTrue(pictureScanThreadFlags);
        if (allSimilarComplete && allPictureComplete) {
            // 重置标志位
            for (int i = 0; i < similarScanThreadFlags.length; i++) {
                similarScanThreadFlags[i] = false;
            }
            for (int i = 0; i < pictureScanThreadFlags.length; i++) {
                pictureScanThreadFlags[i] = false;
            }
            // Flags are cleared first so this block runs once per stage; the path lists are then
            // dropped because they are only needed during group filtering.
            this.pictureScanDone = true;
            imageDirs.clear();
            protectedPaths.clear();

            // Results are handed to categorizeByAge before pictureMode is marked finished and the
            // end code is chosen.
            TencentJunkScanBase.categorizeByAge(resultList, pictureMode);
            if (pictureMode != null) {
                pictureMode.finished = true;
            }
            notifyFinished();
        }
    }

    /**
     * 开始扫描 - 扫描图片文件
     */
    public void startScan() {

        // Without a picture category or mounted storage the method returns without starting
        // anything or notifying the listener.
        if (pictureMode == null) {
            return;
        }

        if (!isExternalStorageMounted()) {
            return;
        }

        // Both lists are loaded on the calling thread before any worker starts, since the group
        // threads read them later.
        ArrayList<String> images = loadEncryptedPaths();
        ArrayList<String> res = queryImagePaths(AppContextHolder.getContext()) ;
        imageDirs.clear();
        protectedPaths.clear();
        specialFileQueue.clear();
        fileQueue.clear();
        if (images != null) {
            protectedPaths.addAll(images);
        }
        // queryImagePaths returns an empty list rather than null on failure, so no null check is
        // needed here.
        imageDirs.addAll(res);
        // scanExternal may end the scan immediately with 2001; the similar-picture scan is started
        // afterwards either way.
        scanExternal();

        // 启动相似图扫描
        startSimilarPicScan();

    }


    @Override
    public void scan() {
        // Runs startScan on the calling thread, which includes the database and MediaStore
        // queries.
        startScan();
    }

    /**
     * 扫描文件或文件夹
     */
    private void scanFile(File f) {
        // Files are classified at once; for a directory, child directories are queued for later
        // polling and child files are classified in place.
        if (f == null) {
            return;
        }

        // 文件直接按类型分类
        if (f.isFile()) {
            classifyFile(f);
            return;
        }

        // 文件夹内容分类
        File[] children = f.listFiles();
        if (children == null || children.length <= 0) {
            return;
        }

        for (File child : children) {
            if (child == null) {
                continue;
            }

            // Only ImageTypeUtils exclusions apply at this depth; isInAnyCleaner is not consulted.
            if (child.isDirectory()) {
                // 跳过排除的目录
                if (!ImageTypeUtils.isExcludedPicPath(child.getAbsolutePath())) {
                    // 线程安全：同步添加到文件队列
                    synchronized (fileQueue) {
                        // Guards against two workers adding to the queue at the same moment.
                        fileQueue.add(child);
                    }
                }
            } else {
                classifyFile(child);
            }
        }
    }

    /**
     * 扫描无后缀名文件目录
     */
    private void scanSpecialFileDirectory() {
        // 根据文件数量决定扫描策略
        int fileCount = specialFileQueue.size();

        // 判断是否为小批量：无后缀文件组<LIMITE
        if (fileCount < LIMITE) {

            // 少于LIMITE个文件，只使用第一个线程
            for (int i = 0; i < similarScanThreadFlags.length; i++) {
                // Example: 120 no-extension files run as one group, and groups 1 to 3 are
                // pre-marked so only group 0 is awaited.
                similarScanThreadFlags[i] = (i != 0); // 除第一组外均标记为已完成
            }

            // 直接扫描所有文件，不进行分组
            ArrayList<File> allFiles = new ArrayList<>(specialFileQueue);
            classifyFilesAsync(allFiles, 0);
        } else {
            // 大批量：按组分配
            int baseGroupSize = fileCount / LIMITA;
            // Example: 1,001 files give baseGroupSize 250, so groups 0 to 2 take 250 each and
            // group 3 takes indexes 750 to 1,000, i.e. 251 files.
            for (int i = 0; i < LIMITA; i++) {
                int startIndex = i * baseGroupSize;
                int endIndex = (i + 1) * baseGroupSize;

                // 最后一组包含剩余的所有元素
                if (i == LIMITA - 1) {
                    endIndex = fileCount; // 确保包含所有剩余元素
                }

                // 从队列中取出对应的子列表
                ArrayList<File> fileGroup = new ArrayList<>(specialFileQueue.subList(startIndex, endIndex));

                // Each group gets its own copied sublist, so later changes to specialFileQueue do
                // not affect it.
                classifyFilesAsync(fileGroup, i);
            }
        }
        // Cleared after every group has taken its copy.
        specialFileQueue.clear();
    }

    /**
     * 异步扫描无后缀名文件组
     */
    private void classifyFilesAsync(final ArrayList<File> fileGroup, final int groupIndex) {
        // Reads each no-extension file's type with getFileTypeCode; only codes 1 and 2 become
        // results, and an empty group still marks its slot done.
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                if (fileGroup != null && fileGroup.size() != 0) {
                    for (File file : fileGroup) {
                        if (file == null) {
                            continue;
                        }

                        int type = ImageTypeUtils.getFileTypeCode(file.getAbsolutePath());
                        // Code 1 sets isGift; code 2 is added with isGift false; other codes are
                        // dropped.
                        if (type == 1 || type == 2) {
                            WareFileInfo info = createFileInfo(file);
                            if (info != null) {
                                // 添加文件信息
                                info.isGift = (type == 1);
                                addResult(info);
                                notifyProgress();
                            }
                        }
                    }
                }
                // 标记当前层完成
                markSimilarScanThreadComplete(groupIndex);
            }
        });
    }

    /**
     * 从数据库加载加密存储的路径数据
     */
    private ArrayList<String> loadEncryptedPaths() {
        // Returns null when the key bytes are missing or database_key is empty; startScan then
        // leaves protectedPaths empty, and with it no image file passes the filter in
        // scanFileGroupAsync.
        byte[] registerKey = SecurityAppInfo.getSolidKey(AppContextHolder.getContext());
        String key = null;
        if (registerKey == null) {
            return null;
        }

        if (TextUtils.isEmpty(database_key)) {
            return null;
        }
        // The key bytes are turned into a String with the platform charset before being used to
        // decrypt database_key.
        key = CryptoUtils.decrypt(database_key, new String(registerKey));

        // A failed or empty decryption is bound as an empty argument instead of null; otherwise
        // surrounding spaces are trimmed.
        if (TextUtils.isEmpty(key)) {
            key = "";
        } else {
            key = key.trim();
        }

        String filterSql = WHERE1;
        Cursor cursor = null;
        ArrayList<String> res = new ArrayList<>();
        SQLiteDatabase cacheDb = null;
        try {
            CacheDatabaseHelper dbHelper = new CacheDatabaseHelper();
            cacheDb = dbHelper.openDatabase();
            // A new helper opens the database on each call, and it is closed in the finally block.
            cursor = cacheDb.rawQuery(filterSql, new String[]{key});
            while (cursor != null && cursor.moveToNext()) {
                String encryptedPath = cursor.getString(cursor.getColumnIndex("encrypted_file_path"));
                // Rows whose path decrypts to null or empty are skipped.
                String decryptedPath = CacheDatabaseHelper.decryptPath(encryptedPath);
                if (!TextUtils.isEmpty(decryptedPath)) {
                    res.add(decryptedPath);
                }
            }
        } catch (Throwable e) {

        } finally {
            // Cursor and database are closed in separate try blocks so a failure closing one still
            // lets the other close; any query error returns the paths gathered so far.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
            }
            try {
                if (cacheDb != null && cacheDb.isOpen()) {
                    cacheDb.close();
                }
            } catch (Throwable e) {
            }
        }
        return res;
    }

    /**
     * 分类文件列表
     */
    private void classifyFile(File f) {
        if (f == null) {
            return;
        }

        // 无后缀名文件放入特殊文件队列
        if (ImageTypeUtils.hasNoExtension(f.getName())) {
            // No-extension files are checked first and never reach the extension check; the lock
            // is needed because several workers classify at once.
            synchronized (specialFileQueue) {
                specialFileQueue.add(f);
            }
            return;
        }

        // 获取扩展名类型
        int type = ImageTypeUtils.getExtensionType(f.getAbsolutePath());
        // Only extension types 1 and 2 are queued; other files are ignored.
        if (type == 1 || type == 2) {
            // 图片文件放入图片文件队列
            synchronized (imageFileQueue) {
                imageFileQueue.add(f);
            }
        }
    }

    /**
     * 添加相似图
     */
    private void addSimilarPic(SimilarPicBO bo) {
        // Callers check that similarPicMode is not null before calling this.
        if (bo == null) {
            return;
        }

        similarPicMode.addPic(bo);
        // sameSize and currentSize are running totals, each increased by this group's sizes.
        similarPicMode.sameSize += bo.getSamePicsSize();
        similarPicMode.setCurrentSize(similarPicMode.getCurrentSize() + bo.getSimilarPicSize());
    }

    /**
     * 判断路径是否属于任一扫描任务
     *
     * @param path 要判断的文件路径
     * @return true 表示属于其中之一，false 表示不属于
     */
    private boolean isInAnyCleaner(String path) {
        // Used only at the first level under the storage root, in scanExternal.
        return junkPicTask.contains(path) || cacheTask.contains(path);
    }

    /**
     * 添加垃圾文件
     */
    private void addResult(WareFileInfo info) {
        // Does nothing when pictureMode is null, so results then neither collect nor count.
        if (info == null) {
            return;
        }

        if (pictureMode == null) {
            return;
        }

        // 线程安全：同步添加到结果列表
        synchronized (listLock) {
            // Count and sizes change under the same lock as the list so they stay in step.
            resultList.add(info);
            pictureMode.count++;
            // Example: with scanOldSize 500 and info.size 200, both scanOldSize and currentSize
            // become 700.
            pictureMode.setScanOldSize(pictureMode.getScanOldSize() + info.size);
            pictureMode.setCurrentSize(pictureMode.getScanOldSize());
        }
    }

    /**
     * Returns null for null input or a length of 0, which java.io.File also reports for a missing
     * file, so empty files are never added as results.
     */
    private WareFileInfo createFileInfo(File file) {
        if (file == null) {
            return null;
        }

        long size = file.length();
        if (size <= 0) {
            return null;
        }

        String path = file.getAbsolutePath();
        WareFileInfo info = new WareFileInfo(path, file.lastModified(), size);
        return info;
    }

    /**
     * 通知更新状态，间隔超过20毫秒才通知
     */
    private void notifyProgress() {
        // Throttles listener.update to calls made more than 20 ms after the last one sent; calls
        // inside the window are dropped, not queued.
        synchronized (lastActiveTime) {
            long elapsed = System.currentTimeMillis() - lastActiveTime.get();
            // Example: last update at 1,000 ms, a call at 1,015 sends nothing, a call at 1,021
            // sends one and resets the mark.
            if (elapsed > 20) {
                if(listener!=null) {
                    listener.update();
                }
                lastActiveTime.set(System.currentTimeMillis());
            }
        }
    }

    /**
     * 如果有设置扫描最小间隔时间，则在小于这个时间的情况下等待
     */
    protected void waitMinInterval(Long startTime) {
        // startTime is unboxed, so it must not be null.
        try {
            long endTime = System.currentTimeMillis();
            if ((endTime - startTime) < delayTime) {
                // Sleeps a fixed 1,000 ms whenever the elapsed time is below delayTime, whatever
                // the gap is; an interrupt is printed and the method returns.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断外部存储是否已挂载
     */
    public boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; read-only or other states return false.
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查文件路径是否包含列表中的关键字
     */
    private boolean isProtectedFile(File file) {
        // Case-insensitive substring test against each non-empty protectedPaths entry; an empty
        // list returns false.
        if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
            return false;
        }

        // 线程安全：同步访问列表
        synchronized (protectedPaths) {
            if (protectedPaths.size() <= 0) {
                return false;
            }

            for (String whiteStr : protectedPaths) {
                if (TextUtils.isEmpty(whiteStr)) {
                    continue;
                }
                String path = file.getAbsolutePath();
                String compareStr = whiteStr.toLowerCase();
                String comparePath = path.toLowerCase();

                // Example: entry "/DCIM/Cache" lowercased is contained in
                // "/storage/emulated/0/dcim/cache/a.jpg", so the file counts as a match.
                if (comparePath.contains(compareStr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置扫描结果监听器
     */
    public void setListener(ScanProcessListener l) {
        this.listener = l;
    }

    /**
     * 设置扫描最小间隔时间
     */
    public void setMinIntervalMs(long time) {
        this.delayTime = time;
    }

    /**
     * 获取图片路径集合
     *
     * @return 图片路径集合
     */
    private ArrayList<String> queryImagePaths(Context context) {
        // Collects the DATA path of every MediaStore image, newest modification first.
        ArrayList<String> dirs = new ArrayList<>();
        String[] screenshotProjection = new String[]{MediaStore.Images.Media.DATA};
        String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
        // Without READ_EXTERNAL_STORAGE the query is skipped and an empty list is returned.
        if (EPermission.checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        screenshotProjection, null, null,
                        sortOrder);
                // moveToFirst guards against an empty result before the do-while reads the first
                // row.
                if (cursor != null &&
                        cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    do {
                        String imagePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(imagePath)) {
                            dirs.add(imagePath);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Throwable e) {
                }
            }
        }
        return dirs;
    }

    /**
     * 按修改时间距今的长短分组
     */
    protected void groupByAge(List<WareFileInfo> childLists, TencentJunkFileType typeMode) {
        // Works on a copy, sorted newest first, so the caller's list order is left unchanged.
        if (childLists == null || childLists.size() == 0) {
            return;
        }

        ArrayList<WareFileInfo> muls = new ArrayList<>();
        muls.addAll(childLists);

        // Types other than TencentJunkPicMode are ignored and nothing is grouped.
        if (typeMode == null || !(typeMode instanceof TencentJunkPicMode)) {
            return;
        }

        TencentJunkPicMode mode = (TencentJunkPicMode) typeMode;
        sortByTimeDesc(muls);

        for (WareFileInfo info : muls) {
            long current = System.currentTimeMillis();
            // diffa is a long, so diffa * 180 is computed in long as 15,552,000,000 and cannot
            // overflow int.
            long diffa = 1000 * 60 * 60 * 24;
            long diff = current - info.time;
            ListDataMode listDataMode;
            // Thresholds are 180, 90 and 30 days; example: a file modified 100 days ago fails the
            // first test and passes the second. Each branch creates its list on first use,
            // collapsed, and appends to it afterwards.
            if (diff > diffa * 180) {
                listDataMode = mode.get("");
                if (null == listDataMode) {
                    listDataMode = new ListDataMode();
                    listDataMode.setName("");
                    listDataMode.setExpand(false);
                    listDataMode.add(info);
                    mode.add(listDataMode);
                } else {
                    listDataMode.add(info);
                }
            } else if (diff > diffa * 90) {
                listDataMode = mode.get("");
                if (null == listDataMode) {
                    listDataMode = new ListDataMode();
                    listDataMode.setName("");
                    listDataMode.setExpand(false);
                    listDataMode.add(info);
                    mode.add(listDataMode);
                } else {
                    listDataMode.add(info);
                }
            } else if (diff > diffa * 30) {
                listDataMode = mode.get("");
                if (null == listDataMode) {
                    listDataMode = new ListDataMode();
                    listDataMode.setName("");
                    listDataMode.setExpand(false);
                    listDataMode.add(info);
                    mode.add(listDataMode);
                } else {
                    listDataMode.add(info);
                }
            } else {
                listDataMode = mode.get("");
                if (null == listDataMode) {
                    listDataMode = new ListDataMode();
                    listDataMode.setName("");
                    listDataMode.setExpand(false);
                    listDataMode.add(info);
                    mode.add(listDataMode);
                } else {
                    listDataMode.add(info);
                }

            }
        }
    }

    /**
     * Sorts in place, newest time first; null or empty lists are left as they are.
     */
    protected void sortByTimeDesc(List<WareFileInfo> childLists) {
        if (childLists == null || childLists.size() == 0) {
            return;
        }
        Collections.sort(childLists, new Comparator<WareFileInfo>() {
            @Override
            public int compare(WareFileInfo st, WareFileInfo ct) {
                // A non-null entry sorts before a null one, and two nulls or equal times compare
                // as equal.
                if (st != null && (ct == null || st.time > ct.time)) {
                    return -1;
                } else if (ct != null && (st == null || st.time < ct.time)) {
                    return 1;
                }
                return 0;
            }
        });
    }
    /**
     * 辅助方法：检查布尔数组是否全部为true
     */
    private boolean allTrue(boolean[] array) {
        // A null or empty array counts as not complete.
        if (array == null || array.length <= 0) {
            return false;
        }
        for (boolean value : array) {
            if (!value) {
                return false;
            }
        }
        return true;
    }
}
