/*
 * Process-wide singleton holding app and SDK runtime state. attach stores a context and reads the
 * package name, versions, label and target SDK once from PackageManager, then reads the channel
 * and logs a summary. Most getters return null or defaults until attach has run. Static fields
 * such as debug and CHANNEL are shared by all code, while interceptors and the current intent live
 * on the single private instance.
 */
package com.galdetix.magician.loader.api;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galdetix.magician.loader.shareutil.IntentInterceptor;
import com.galdetix.magician.loader.shareutil.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RuntimeEnv {
    private static final RuntimeEnv INSTANCE = new RuntimeEnv();
    /**
     * Read by isDebug, and copied into MagicianLog's static flags when that class loads.
     */
    public static boolean debug = false;
    public static String VERSION_NAME = "4.0.1-SNAPSHOT";
    public static int VERSION_CODE = 40001;
    public static String CHANNEL = "";
    /**
     * Cleared to 0 by setIntent when the new intent is not valid.
     */
    public static int intentFlag = 0;
    public static final int UNCAUGHT_HANDLER_EVENT = 3;
    private Context context;
    private Application application;
    private int versionCode;
    private List<IntentInterceptor> interceptors;
    private String versionName;
    private String packageName;
    private String appLabel;
    /**
     * Stays -1 until initPackageInfo reads it, and remains -1 when application info is null or the
     * lookup throws.
     */
    private int targetSdkVersion = -1;
    private Intent intent;

    private RuntimeEnv() {
    }

    public static RuntimeEnv getInstance() {
        return INSTANCE;
    }

    public static String describe() {
        return "magician info : \n"
                + "magician version name :" + VERSION_NAME + "\n"
                + "magician version code :" + VERSION_CODE + "\n"
                + "magician channel :" + CHANNEL + "\n"
                + "magician debug :" + getInstance().isDebug() + "\n";
    }

    /**
     * The package lookup only runs while appLabel is empty, so repeated attach calls keep the
     * first values. A failure prints a stack trace and leaves defaults, letting a later attach
     * retry. The channel is re-read on every call; when it is empty, an error is logged and a long
     * toast is shown, but initialization continues.
     */
    private void initPackageInfo() {
        if (TextUtils.isEmpty(appLabel)) {
            try {
                packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(packageName, PackageManager.GET_GIDS);
                versionCode = pi.versionCode;
                versionName = pi.versionName;
                appLabel = pi.applicationInfo.loadLabel(pm).toString();
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                targetSdkVersion = applicationInfo == null ? -1 : applicationInfo.targetSdkVersion;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        CHANNEL = MagicianCompat.getMagicianChannel(context);
        if (TextUtils.isEmpty(CHANNEL)) {
            Throwable t = new IllegalArgumentException("check magician channel fail : cannot get available magician channel value.place check the meta-data in manifest.xml, whether or not set the meta-data on key 'MAGICIAN_APP_ID'");
            String stackTraceString = Log.getStackTraceString(t);
            Log.e("magician_RuntimeEnv", stackTraceString);
            Toast.makeText(context, "MAGICIAN init FAIL ：未找到 MAGICIAN_APP_ID，请检查是否已经在AndroidManifest.xml中设置key为‘MAGICIAN_APP_ID’的meta-data ！",
                    Toast.LENGTH_LONG).show();
        }
        // Only printed if MagicianLog's flags were on when that class loaded.
        MagicianLog.d("magician_RuntimeEnv", describe());
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public List<IntentInterceptor> getInterceptors() {
        return interceptors;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getTargetSdkVersion() {
        return targetSdkVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Valid means an intent is set and IntentUtils reports return code 0 for it.
     */
    public boolean isIntentValid() {
        return intent != null && IntentUtils.getIntentReturnCode(intent) == 0;
    }

    public boolean isDebug() {
        return debug;
    }

    public void attach(Context context) {
        this.context = context;
        initPackageInfo();
    }

    public void removeInterceptor(IntentInterceptor interceptor) {
        if (interceptor != null && interceptors != null) {
            interceptors.remove(interceptor);
        }
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getAppLabel() {
        return appLabel;
    }

    /**
     * Setting null, or an intent with a non-zero return code, resets intentFlag. A valid intent
     * leaves it unchanged.
     */
    public void setIntent(Intent intent) {
        this.intent = intent;
        if (!isIntentValid()) {
            intentFlag = 0;
        }
    }

    /**
     * Returns <filesDir>/patch_download, creating it if missing. Returns null when space is short
     * or anything throws, for example a null context before attach.
     */
    public String getPatchDownloadDir(long needSpace) {
        try {
            File root = getDownloadBaseDir(context, needSpace);
            if (root == null) {
                return null;
            }
            File targetDir = new File(root, "patch_download");
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            return targetDir.getPath();
        } catch (Throwable e) {
            return null;
        }
    }

    private static File getDownloadBaseDir(Context context, long needSpace) {
        // Requires double the requested bytes. A request of 50 MB with 90 MB usable needs 100 MB,
        // which is not below 90 MB, so the method returns null. An exact tie also counts as too
        // little.
        needSpace = needSpace * 2;
        File root = context.getFilesDir();
        if (needSpace >= root.getUsableSpace()) {
            return null;
        }
        return root;
    }

    /**
     * The list is created lazily with capacity 1. Null and equal duplicates are ignored, so each
     * interceptor appears once, in the order of addition.
     */
    public void addInterceptor(IntentInterceptor interceptor) {
        if (interceptors == null) {
            interceptors = new ArrayList<>(1);
        }
        if (interceptor != null && !interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }
}
