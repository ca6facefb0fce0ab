/*
 * Process-wide singleton that fronts an AppDataStore of installed app records and turns numbered
 * Handler messages into keyed events for listeners. The store receives this class's main-looper
 * handler, so code holding it can post message codes that handleMessage maps to sendEvent keys or
 * a toast. Lookups, updates and the three JSON exports all read through the store's maps. The
 * remaining fields are plain flags and counters (scanning, refreshing, pending count, upgrade
 * count, last update time) set by callers, plus an update list that a timer clears six seconds
 * after each set.
 */
package com.melrevik.libclean.datacenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrevik.libclean.mode.ItemGroup;
import com.melrevik.libclean.mode.SoftwareInfo;
import com.melrevik.libclean.tencent.scan.TencentScanResult;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.CryptoUtils;
import com.melrevik.libclean.utils.ToastUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 应用数据中心
 */
public class DataCenter extends BaseDataCenter {

    private static final String TAG = "a5ye";

    /**
     * Same literal that handleMessage sends for MSG_UPDATE_STATUS_CHANGE, so receivers can match
     * on this constant.
     */
    public static final String UPDATE_STATUS_CHANGE_ACTION = "update_status_change";

    /**
     * Handler 消息类型
     */
    public static final int MSG_NONE = -1;
    public static final int MSG_RESERVED_ZERO = 0;
    public static final int MSG_RESERVED_ONE = 1;
    public static final int MSG_RESERVED_TWO = 2;
    static final int MSG_UPGRADE_NUM = 4;
    static final int MSG_IGNORE_NUM = MSG_UPGRADE_NUM + 1;
    public static final int MSG_RESERVED_THIRTEEN = 13;
    public static final int MSG_DOWNLOADING_COUNT = 8;
    public static final int MSG_APP_INSTALL = 9;
    /**
     * Several codes are chained with +1, so inserting a constant mid-chain shifts every later
     * code; switch case labels must stay distinct or the class will not compile.
     */
    public static final int MSG_APP_REMOVE = MSG_APP_INSTALL + 1;
    public static final int MSG_URL_ERROR = 14;
    public static final int MSG_ADD_NEW_DOWNLOAD = MSG_URL_ERROR + 1;
    public static final int MSG_DOWNLOAD_STATUS_CHANGE = MSG_ADD_NEW_DOWNLOAD + 1;
    public static final int MSG_LOAD_COMPLETED = MSG_DOWNLOAD_STATUS_CHANGE + 1;
    public static final int MSG_INSTALLED_REMOVE_FILE = MSG_LOAD_COMPLETED + 1;
    public static final int MSG_NOTIFY_URI = MSG_INSTALLED_REMOVE_FILE + 1;
    public static final int MSG_SHOW_DELETE_DIALOG = MSG_NOTIFY_URI + 1;
    public static final int MSG_VERIFY_MD5_END = MSG_SHOW_DELETE_DIALOG + 1;
    public static final int MSG_UPDATE_STATUS_CHANGE = MSG_VERIFY_MD5_END + 1;
    public static final int MSG_DOWNLOAD_FILE_STATUS_CHANGE = MSG_UPDATE_STATUS_CHANGE + 1;
    /**
     * These private codes reuse the values 0 to 2 of the public reserved codes, so the what field
     * alone cannot tell them apart.
     */
    private static final int MSG_RESERVED_ZERO_PRIVATE = 0;
    private static final int MSG_PRIVATE_ONE = MSG_RESERVED_ZERO_PRIVATE + 1;


    private static final int MSG_RESERVED_TWO_PRIVATE = MSG_PRIVATE_ONE + 1;

    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile DataCenter INSTANCE;
    private final AppDataStore appDataStore;
    private final Context context;
    // 保留值
    private final int reservedValue = 2;

    //升级数量
    private int upgradeCount;
    //应用信息更新时间
    public long lastUpdateTime;
    //列表数据
    private List<ItemGroup> updateList;
    //是否正在刷新应用
    private boolean refreshing;
    private List<String> pendingPackages;
    /**
     * Bound to the main looper, so every case below, including the toast, runs on the main thread
     * whichever thread sent the message. Codes without a case, such as MSG_NONE or 13, are dropped
     * silently.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPGRADE_NUM:
                    // arg1 is boxed to an Integer as the pair's value, so listeners receive the
                    // count under this key.
                    sendEvent(new Pair<String, Object>("pref.upgrade.num", msg.arg1));
                    break;
                case MSG_IGNORE_NUM:
                    sendEvent(new Pair<String, Object>("pref.ignore.num", msg.arg1));
                    break;
                case MSG_APP_INSTALL:
                    sendEvent(new Pair<String, Object>("pref.app.install", msg.obj));
                    break;
                case MSG_APP_REMOVE:
                    sendEvent(new Pair<String, Object>("pref.app.remove", msg.obj));
                    break;
                case MSG_DOWNLOADING_COUNT:
                    sendEvent(new Pair<String, Object>("pref.downloading.count", msg.arg1));
                    break;
                case MSG_ADD_NEW_DOWNLOAD:
                    // Codes that carry no payload use the single-argument sendEvent with only the
                    // key.
                    sendEvent("pref.add.new.download");
                    break;
                case MSG_URL_ERROR:
                    // Shows a short toast to the user instead of sending an event.
                    ToastUtils.showShortToast("安装包下载地址有误，请稍后再试");
                    break;
                case MSG_DOWNLOAD_STATUS_CHANGE:
                    // Passes the whole Message rather than obj, so receivers read what, arg1, arg2
                    // and obj themselves.
                    sendEvent(new Pair<String, Object>("pref.download.status.change", msg));
                    break;
                case MSG_LOAD_COMPLETED:
                    sendEvent("pref.download.load.completed");
                    break;
                case MSG_INSTALLED_REMOVE_FILE:
                    sendEvent("pref.installed.remove.file");
                    break;

                case MSG_NOTIFY_URI:
                    sendEvent(new Pair<String, Object>("pref.download.notify.uri", msg.obj));
                    break;
                case MSG_SHOW_DELETE_DIALOG:
                    sendEvent(new Pair<String, Object>("pref.show.del.dialog", msg.obj));
                    break;
                case MSG_VERIFY_MD5_END:
                    // Listeners must use this exact key string to receive the event.
                    sendEvent("pref.varify.md5.end");
                    break;
                case MSG_DOWNLOAD_FILE_STATUS_CHANGE:
                    sendEvent(new Pair<String, Object>("pref.download.file.status.change", msg.obj));
                    break;
                case MSG_UPDATE_STATUS_CHANGE:
                    sendEvent("update_status_change");
                    break;
            }
        }
    };

    /**
     * Keeps the application context so the long-lived singleton holds no Activity. Field
     * initializers have already run here, so the handler handed to AppDataStore is non-null.
     */
    private DataCenter(Context context) {
        super();
        this.context = context.getApplicationContext();
        appDataStore = new AppDataStore(this.context, handler);
    }

    private void clearUpdateList() {
        updateList = null;
    }

    public static DataCenter getInstance() {
        if (INSTANCE == null) {
            synchronized (DataCenter.class) {
                if (INSTANCE == null) {
                    // AppContextHolder must supply a context before the first call, since the
                    // constructor calls getApplicationContext on it.
                    INSTANCE = new DataCenter(AppContextHolder.getContext());
                }
            }
        }
        return INSTANCE;
    }

    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, SoftwareInfo> getInstalledApps() {
        return appDataStore.getInstalledApps();
    }

    public boolean containsApp(String packageName) {
        // True only when the store has a record for this package.
        return getApp(packageName) != null;
    }

    /**
     * 获取所有的用户应用
     */
    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, SoftwareInfo> getUserApps() {
        return appDataStore.getUserApps();
    }

    /**
     * 获取所有的系统应用
     */
    @SuppressLint("NULL_DEREFERENCE")
    public ConcurrentHashMap<String, SoftwareInfo> getSystemApps() {
        return appDataStore.getSystemApps();
    }

    public int getUpgradeCount() {
        return upgradeCount;
    }

    public void removeApp(String pName) {
        if (appDataStore != null)
            appDataStore.removeApp(pName);
    }

    public void stopScanning() {
        // Same effect as setScanning(false).
        this.scanning = false;
    }

    private boolean scanning;


    public boolean isScanning() {
        return this.scanning;
    }

    /**
     * Builds a JSON array of {"package","name"} objects, one per user app. Order follows map
     * iteration, and concurrent changes may or may not appear; an empty map yields "[]".
     */
    public String getUserAppsBriefJson() {
        ConcurrentHashMap<String, SoftwareInfo> userApps = getUserApps();
        JsonArray jsonArray = new JsonArray();

        for (SoftwareInfo info : userApps.values()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("package", info.packageName);
            jsonObject.addProperty("name", info.appName);
            jsonArray.add(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * Produces {"sys":[{"pn":...,"vc":...}],"user":[...]}, reading the system and user maps one
     * after the other.
     */
    public String getAppsJson() {
        ConcurrentHashMap<String, SoftwareInfo> systemApps = getSystemApps();
        JsonArray systemJsonArray = new JsonArray();
        for (SoftwareInfo info : systemApps.values()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("pn", info.packageName);
            jsonObject.addProperty("vc", info.versionCode);
            systemJsonArray.add(jsonObject);
        }
        ConcurrentHashMap<String, SoftwareInfo> userApps = getUserApps();
        JsonArray userJsonArray = new JsonArray();
        for (SoftwareInfo info : userApps.values()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("pn", info.packageName);
            jsonObject.addProperty("vc", info.versionCode);
            userJsonArray.add(jsonObject);
        }
        JsonObject rootJson = new JsonObject();
        rootJson.add("sys", systemJsonArray);
        rootJson.add("user", userJsonArray);
        return rootJson.toString();
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public TencentScanResult getScanManager() {
        // Null until setScanManager is called.
        return scanManager;
    }

    public AppDataStore getAppDataStore() {
        return appDataStore;
    }

    public List<ItemGroup> getUpdateList() {
        // Null before the first setUpdateList and again once the delayed clear has run.
        return updateList;
    }

    public boolean isRefreshing() {
        return refreshing;
    }


    public int getAppCount() {
        return this.appDataStore.getAppCount();
    }

    public boolean isIdle() {
        // True only when every adjustPendingCount(true) has been matched by an
        // adjustPendingCount(false).
        return pendingCount == 0;
    }

    public Handler getHandler() {
        return this.handler;
    }

    /**
     * Like getUserAppsDetailJson's brief counterpart, but each object also carries "appv" (version
     * name) and "size".
     */
    public String getUserAppsDetailJson() {
        ConcurrentHashMap<String, SoftwareInfo> userApps = getUserApps();
        JsonArray jsonArray = new JsonArray();

        for (SoftwareInfo info : userApps.values()) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("package", info.packageName);
            jsonObject.addProperty("appv", info.versionName);
            jsonObject.addProperty("name", info.appName);
            jsonObject.addProperty("size", info.size);
            jsonArray.add(jsonObject);
        }

        return jsonArray.toString();
    }

    /**
     * @param ctx 未使用
     * @deprecated Use {@link #getInstance()} instead
     */
    @Deprecated
    public static DataCenter getInstanceFromContext(Context ctx) {
        // The context argument is ignored; the singleton always uses AppContextHolder.
        return getInstance();
    }

    private TencentScanResult scanManager;
    private int pendingCount;

    /**
     * The count can go below zero if decreases outnumber increases, and isIdle then stays false.
     */
    public void adjustPendingCount(boolean increase) {
        if (increase) {
            ++pendingCount;
        } else {
            --pendingCount;
        }
    }

    public String getAppPath(String pn) {
        SoftwareInfo softwareInfo = getApp(pn);
        // The stored location is encrypted, so it is decrypted before returning; an unknown
        // package gives null.
        return softwareInfo != null ? CryptoUtils.decrypt(softwareInfo.storeLocation) : null;
    }

    public SoftwareInfo getApp(String pn) {
        return appDataStore.getApp(pn);
    }

    public void updateApp(String pn, boolean fast) {
        // Reloads the record, passing fast through unchanged, and stores the result under the same
        // package key, replacing the old entry.
        SoftwareInfo app = appDataStore.loadApp(pn, fast);
        appDataStore.putApp(pn, app);
    }

    /**
     * 设置是否正在刷新
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    /**
     * 设置扫描管理者
     */
    public void setScanManager(TencentScanResult scanManager) {
        this.scanManager = scanManager;
    }

    /**
     * 设置上一次的刷新时间
     */
    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * 设置更新列表，6秒后自动清空
     */
    public void setUpdateList(List<ItemGroup> updateList) {
        this.updateList = updateList;
        // new Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread. Each call schedules its own unconditional clear: a set at 0 s and another at 4 s
        // both end up null at 6 s, only 2 s after the second set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearUpdateList();
            }
        }, 6000);
    }

    /**
     * 设置升级应用数量
     */
    public void setUpgradeCount(int upgradeCount) {
        this.upgradeCount = upgradeCount;
    }

    /**
     * 设置是否正在扫描
     */
    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }
}
