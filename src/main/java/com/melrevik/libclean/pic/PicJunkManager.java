/*
 * Keeps one shared, in-memory set of picture junk categories and fills it with a background scan.
 * loadContent builds the garbage, similar, fuzzy, screenshot and TYPE_WECHAT categories into
 * content and passes them to a PicScan run by AppExecutors, or it reuses the existing content
 * while that content is under five minutes old. The scan reports through processListener, which
 * throttles refreshes to the registered DataUpdateListener and forwards end and partial codes to
 * onScanFinished. Accessors that read or rebuild content lock the LOCK2 monitor. getFileList and
 * getContentByType find categories by their type constants.
 */
package com.melrevik.libclean.pic;

import android.text.TextUtils;

import com.melrevik.libclean.R;
import com.melrevik.libclean.executor.AppExecutors;
import com.melrevik.libclean.pic.scan.PicJunkCategory;
import com.melrevik.libclean.pic.scan.PicScan;
import com.melrevik.libclean.pic.scan.SimilarPicCategory;
import com.melrevik.libclean.tencent.interfaces.BaseJunkScanner;
import com.melrevik.libclean.tencent.listener.DataUpdateListener;
import com.melrevik.libclean.tencent.model.ListDataMode;
import com.melrevik.libclean.tencent.model.TencentContent;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.melrevik.libclean.tencent.model.TencentJunkPicMode;
import com.melrevik.libclean.tencent.model.WareFileInfo;
import com.melrevik.libclean.tencent.scan.ScanProcessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片垃圾扫描管理类（单例）：负责构建图片分类数据并启动扫描
 */
public class PicJunkManager extends BaseJunkScanner {

    /**
     * The minimum gap, in milliseconds, between throttled progress refreshes sent to the update
     * listener. At 40 ms, a burst of scan updates gives at most about 25 refreshes per second.
     */
    private static final long UPDATE_INTERVAL_MS2 = 40L;

    /**
     * loadContent sets each of these type codes on one category, and getContentByType and
     * getFileList match on them, so each code must stay unique.
     */
    public static final int TYPE_GARBAGE = 0;
    public static final int TYPE_SIMILAR = 1;
    public static final int TYPE_SCREENSHOT = 2;
    public static final int TYPE_WECHAT = 3;
    public static final int TYPE_FUZZY = 4;
    /**
     * A zero-length array used only as the monitor object for content.
     */
    private static final byte[] LOCK2 = new byte[0];

    //只取一份内存,类似单例
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call, because the holder class is initialised only
         * then. JVM class initialisation makes this creation happen once, even across threads.
         */
        private static final PicJunkManager INSTANCE = new PicJunkManager();
    }

    public static PicJunkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    protected String title;
    protected DataUpdateListener updateListener; // 垃圾数据清理过程中,刷新数据的回调
    private TencentContent content; // 清理数据的内容,本地内存数据
    private boolean scanFinished;    // 全局数据 垃圾扫描是否结束
    private long lastScanTime; // 上次垃圾扫面的时间，用来设定是否过期
    /**
     * onScanFinished sets this on operator 2001 and clears it again in the same call, after it
     * notifies the listener.
     */
    private boolean endRequested = false;
    private boolean updateRequested = false;
    /**
     * Becomes true after the first partial update (2002). Nothing in this class clears it, so it
     * stays true across later rescans.
     */
    private boolean partialUpdated;
    /**
     * True when the last loadContent call returned the existing content instead of starting a
     * scan.
     */
    private boolean fromCache = false;

    @Override
    public long getTotalSize() {
        // Reads under LOCK2 so the size is not taken while loadContent is rebuilding content.
        // Returns 0 before the first load.
        synchronized (LOCK2) {
            return content == null ? 0 : content.getSize();
        }
    }
    private PicJunkManager() {
        super();

        // Assigned here so that startScan can hand the same listener to each PicScan.
        processListener = new ScanProcessListener() {

            // Time of the last forwarded refresh. It is shared by all scans, because this listener
            // object is created once, in the constructor.
            private long lastUpdateTime = 0;

            @Override
            public void update() {
                // 距上次刷新超过40毫秒，则刷新数据
                if (updateListener != null && System.currentTimeMillis() - lastUpdateTime > UPDATE_INTERVAL_MS2) {
                    updateListener.update(true);
                    lastUpdateTime=System.currentTimeMillis();
                }
            }

            @Override
            public void updateEnd(int operator) {
                //扫描结束回调
                onScanFinished(operator);
            }
        };
    }

    private void startScan(final PicJunkCategory garbage,final PicJunkCategory wechat,final PicJunkCategory screenshot,
                           final SimilarPicCategory similar,final PicJunkCategory fuzzy){
        // Each call submits a new PicScan to a background thread and returns at once. The scan
        // receives the same category objects that loadContent added to content.
        AppExecutors.runInBackground(new Runnable() {
            @Override
            public void run() {
                PicScan picScan = new PicScan(garbage,wechat,screenshot,similar,fuzzy);
                // Set before scan() is called, so that callbacks raised during scanning reach this
                // manager.
                picScan.setListener(processListener);
                picScan.scan();
            }
        });
    }


    /**
     * 清空指定名称分类的内存数据，并标记为清理状态
     */
    public void clearCategory(String category) {
        // Null or empty names are ignored.
        if (TextUtils.isEmpty(category)) {
            return;
        }

        synchronized (LOCK2) {
            if (content != null) {
                List<TencentJunkFileType> list = content.getDatas();
                if (list == null) {
                    return;
                }

                // Every picture-mode category whose file name equals the given name is emptied.
                // Its delete status is set to 2, its classified lists are cleared, both sizes are
                // zeroed and, for a PicJunkCategory, its selection count is reset.
                for (TencentJunkFileType total : list) {
                    if (total instanceof TencentJunkPicMode) {
                        if (category.equals(total.getFileName())) {
                            total.setDeleteStatus(2);
                            List<ListDataMode> junkAppMode = ((TencentJunkPicMode) total).getClassifiedInfo();
                            // A category without a classified list keeps the status 2, but its
                            // sizes and selection count stay as they were.
                            if (junkAppMode == null) {
                                continue;
                            }
                            junkAppMode.clear();
                            total.setCurrentSize(0);
                            total.setScanOldSize(0);

                            if (total instanceof PicJunkCategory) {
                                ((PicJunkCategory) total).selectedCount = 0;
                            }
                        }
                    }
                }
            }
        }
    }


    // 2001: 扫描结束；2002: 部分数据更新
    @Override
    protected void onScanFinished(int operator) {
        // Codes 2001 and 2002 only raise request flags; any other code leaves both flags alone.
        if (operator == 2001) {
            endRequested = true;
        } else if (operator == 2002) {
            updateRequested = true;
        }

        // End takes priority. A 2001 marks the scan finished, sends updateEnd and clears the flag,
        // so a later scan is not ended at once.
        if (endRequested) {
            scanFinished = true;

            if (updateListener != null) {
                updateListener.updateEnd();
            }

            endRequested = false;
            return;
        }

        // A 2002 records that partial data has arrived and asks the listener to refresh with
        // false.
        if (updateRequested) {
            partialUpdated = true;
            updateRequested = false;

            if (updateListener != null) {
                updateListener.update(false);
            }
            return;
        }

        // Codes other than 2001 and 2002 still lead to a refresh with false.
        if (updateListener != null) {
            updateListener.update(false);
        }
    }

    @Override
    public TencentContent getContent() {
        synchronized (LOCK2) {
            return content;
        }
    }

    @Override
    public boolean isScanFinished() {
        return scanFinished;
    }

    //开始垃圾扫描 若缓存未过期，则直接返回缓存数据
    @Override
    public TencentContent loadContent() {
        // A rescan is needed when more than 300000 ms (5 × 60 × 1000) have passed since
        // lastScanTime. For example, at 299000 ms the cached content is reused, and at 300001 ms
        // it is rebuilt.
        boolean needScan = false;
        // 如果缓存时间过长（5分钟）,则需要重新扫描
        if (System.currentTimeMillis() - lastScanTime > 5 * 60 * 1000L) {
            needScan = true;
        }

        synchronized (LOCK2) {
            // 如果没有扫描过，重新扫描
            if (content == null || needScan) {
                // The time is stamped before the scan starts, so the five-minute window counts
                // from the start of the scan, not from its end.
                lastScanTime = System.currentTimeMillis();
                scanFinished = false;

                // The same TencentContent object is cleared and reused rather than replaced.
                // Callers holding it from an earlier call still point at the object being
                // refilled.
                if (content == null) {
                    content = new TencentContent();
                } else {
                    content.clear();
                }

                PicJunkCategory allGarbage = new PicJunkCategory(getResourceString(R.string.pic_garbage), R.drawable.wechat_pic_garbage);
                allGarbage.setType(TYPE_GARBAGE);
                content.add(allGarbage);


                SimilarPicCategory allSimilar = new SimilarPicCategory(getResourceString(R.string.pic_similar), R.drawable.pic_ic_similar);
                allSimilar.setType(TYPE_SIMILAR);
                content.add(allSimilar);

                //模糊图片
                PicJunkCategory allFuzzyPic = new PicJunkCategory(getResourceString(R.string.fuzzy_images), R.drawable.pic_ic_similar);
                allFuzzyPic.setType(TYPE_FUZZY);
                content.add(allFuzzyPic);

                PicJunkCategory screenshot = new PicJunkCategory(getResourceString(R.string.pic_screen_shot),R.drawable.pic_ic_screenshot);
                screenshot.setType(TYPE_SCREENSHOT);
                content.add(screenshot);

                PicJunkCategory wechat = new PicJunkCategory(getResourceString(R.string.pic_wx),R.drawable.pic_ic_wechat);
                wechat.setType(TYPE_WECHAT);
                content.add(wechat);

                // Called while LOCK2 is still held. The scan is submitted, or the finished state
                // is set, before other threads can read the new categories.
                startOrFinishScan(allGarbage,wechat,screenshot,allSimilar,allFuzzyPic);
                fromCache = false;
            } else {
                // On the cache path, each category's delete status is reset to 0, which undoes the
                // 2 that clearCategory sets. Files and sizes are left untouched.
                if (content.getDatas() != null && content.getDatas().size() > 0) {
                    for (TencentJunkFileType data : content.getDatas()) {
                        if (data != null) {
                            data.setDeleteStatus(0);
                        }
                    }
                }
                fromCache = true;
            }
            return content;
        }
    }

    @Override
    public long getLastScanTime() {
        return lastScanTime;
    }

    public boolean isPartialUpdated() {
        return partialUpdated;
    }

    @Override
    public boolean isUsingCache() {
        return fromCache;
    }

    @Override
    public DataUpdateListener getListener() {
        return updateListener;
    }

    /**
     * Sums selectedCount over the PicJunkCategory entries; for example, counts of 3 and 2 give 5.
     * Entries of other types add nothing.
     */
    public int getSelectedCount() {
        int ret = 0;
        synchronized (LOCK2) {
            if (content != null && content.getDatas() != null) {
                List<TencentJunkFileType> appInfos = content.getDatas();
                for (TencentJunkFileType temp : appInfos) {
                    if (temp instanceof PicJunkCategory) {
                        ret = ret + ((PicJunkCategory) temp).selectedCount;
                    }
                }
            }
        }

        return ret;
    }

    // 通过数据的type获取到对应的内存数据
    public TencentJunkFileType getContentByType(int type) {
        // Returns the first non-null entry whose type matches, or null when content is missing,
        // empty or has no match. loadContent gives each of the five types to one category.
        synchronized (LOCK2) {
            if (content == null) {
                return null;
            }
            List<TencentJunkFileType> list = content.getDatas();
            if (list != null && !list.isEmpty()) {
                for (TencentJunkFileType temp : list) {
                    if (temp != null) {
                        if (temp.getType() == type) {
                            return temp;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public TencentJunkFileType getJunkFile(int position) {
        // Returns null before the first loadContent. Range handling for position is left to
        // TencentContent.get.
        synchronized (LOCK2) {
            TencentJunkFileType mode = null;
            if (content != null) {
                mode = content.get(position);
            }
            return mode;
        }
    }

    @Override
    public void setListener(DataUpdateListener listener) {
        this.updateListener = listener;
    }

    @Override
    public void setLastScanTime(long time) {
        lastScanTime = time;
    }

    /**
     * 初始化路径成功则开始扫描，否则直接结束扫描
     */
    private void startOrFinishScan(final PicJunkCategory garbage,final PicJunkCategory wechat,final PicJunkCategory screenshot,
                                   final SimilarPicCategory similar,final PicJunkCategory fuzzy) {
        // initSdCardPath is inherited. If it fails, no scan runs, the scan is marked finished at
        // once and the listener gets updateEnd, so callers are not left waiting for a scan that
        // never starts.
        if (initSdCardPath()) {
            // 如果初始化路径成功，则返回true，开始扫描
            startScan(garbage,wechat,screenshot,similar,fuzzy);
        } else {
            // 如果初始化路径失败，则返回false，扫描结束
            scanFinished = true;
            if (updateListener != null) {
                updateListener.updateEnd();
            }
        }
    }


    @Override
    public int getItemCount() {
        synchronized (LOCK2) {
            return content == null ? 0 : content.length();
        }
    }

    //根据类型返回document结果
    public List<WareFileInfo> getFileList(int type,String path){
        // Returns null for an unknown type or when nothing matches. TYPE_SIMILAR builds a new list
        // on each call; the other types return whatever ListDataMode.getContent gives.
        List<WareFileInfo> fileList =null;

        switch (type){
            case TYPE_GARBAGE:
                // TYPE_GARBAGE needs a path, which selects the ListDataMode stored under that path
                // in the garbage category.
                if (TextUtils.isEmpty(path)){
                    break;
                }
                TencentContent tencentContent = getContent();
                if (tencentContent == null) {
                    break;
                }
                if (tencentContent.getDatas() ==null || tencentContent.getDatas().isEmpty()){
                    break;
                }
                for (TencentJunkFileType temp : tencentContent.getDatas()) {
                    if (temp instanceof TencentJunkPicMode && type == temp.getType()) {
                        ListDataMode mode = ((TencentJunkPicMode)temp).get(path);
                        // This break leaves only the for loop. The case then ends at the next
                        // break, so fileList stays null.
                        if(mode == null)break;
                        fileList = mode.getContent();
                        break;
                    }
                }
                break;
            case TYPE_SIMILAR:
                TencentContent tencentContent1 = getContent();
                if (tencentContent1 == null ) {
                    return null;
                }
                if (tencentContent1.getDatas() ==null || tencentContent1.getDatas().isEmpty()){
                    return null;
                }
                for (TencentJunkFileType temp : tencentContent1.getDatas()) {
                    if (temp instanceof SimilarPicCategory && type == temp.getType()) {
                        ArrayList<WareFileInfo> fileList1 = new ArrayList<>();
                        ((SimilarPicCategory) temp).collectFiles("", fileList1);
                        return fileList1;
                    }
                }
                break;
            case TYPE_FUZZY:
                // 构建模糊图片内置列表
                TencentContent tencentContent2 = getContent();
                if (tencentContent2 == null) {
                    break;
                }
                if (tencentContent2.getDatas() ==null || tencentContent2.getDatas().isEmpty()){
                    break;
                }
                for (TencentJunkFileType temp : tencentContent2.getDatas()) {
                    if (temp instanceof PicJunkCategory && type == temp.getType()) {
                        // The fuzzy category stores its files under the key FuzzyImagesScanner,
                        // and this lookup needs that exact key.
                        ListDataMode mode = ((PicJunkCategory) temp).get("FuzzyImagesScanner");
                        if(mode == null)break;
                        fileList = mode.getContent();
                        break;
                    }
                }
                break;

            // Screenshot and TYPE_WECHAT share one branch. The type check in the loop picks the
            // right category, and both read its SinglePathsPicScan entry.
            case TYPE_SCREENSHOT:
            case TYPE_WECHAT:
                // 构建截图与微信图片列表
                TencentContent tencentContent3 = getContent();
                if (tencentContent3 == null) {
                    break;
                }
                if (tencentContent3.getDatas() ==null || tencentContent3.getDatas().isEmpty()){
                    break;
                }
                for (TencentJunkFileType temp : tencentContent3.getDatas()) {
                    if (temp instanceof PicJunkCategory && type == temp.getType()) {
                        ListDataMode mode = ((PicJunkCategory) temp).get("SinglePathsPicScan");
                        if(mode == null)break;
                        fileList = mode.getContent();
                        break;
                    }
                }
                break;
        }

        return fileList;
    }
}
