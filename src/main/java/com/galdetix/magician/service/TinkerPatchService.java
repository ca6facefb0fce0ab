/*
 * Installs a patch file in a background IntentService and reports the outcome. The static starters
 * build an intent with the file path, md5, type and resource md5, and choose either the opt action
 * or the move-and-opt action. onHandleIntent sends both actions to runPatch, which times
 * tryInstallPatch. That method checks the enable switches, validates or copies the file, and picks
 * an installer by patch type. The PatchResult is then always passed to the result service, and
 * onDestroy kills the process two seconds after the service ends.
 */
package com.galdetix.magician.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galdetix.magician.patch.TinkerDelegate;
import com.galdetix.magician.loader.TinkerRuntimeException;
import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.IProguard;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.shareutil.IntentUtils;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;
import com.galdetix.magician.tinker.Tinker;
import com.galdetix.magician.util.LaunchUtils;

import java.io.File;

/**
 * An {@link IntentService} that installs a patch file and passes the
 * {@link PatchResult} on to the result service.
 */
public class TinkerPatchService extends IntentService implements IProguard {
    /**
     * One notification id shared by this service and InnerService, so both foreground calls use id
     * 17.
     */
    public static final int NOTIFY_FORGROUND_FAKE = 17;

    // intent extras
    private static final String PATCH_PATH_EXTRA = "patch_path";
    private static final String PATCH_MD5_EXTRA = "md5";
    public static final String EXTRA_PATCH_TYPE = "patch_type";
    public static final String EXTRA_PATCH_TARGET_VERSION_CODE = "patch_target_version_code";

    private static final String TAG = "Magician.TinkerPatchService";
    public static final String ACTION_RESTART_MANI_PROCESS = "restart_main_process";
    private static final String ACTION_EXT_OPT = "extract_opt";
    private static final String ACTION_EXT_MOVE_OPT = "move_extract_opt";
    private static final String KEY_DIFF_RES_APK_MD5 = "key_diff_res_apk_md5";

    /**
     * Set from the intent extra on each install attempt. runPatch reads it afterwards for its
     * reporter calls.
     */
    private String patchPath = null;
    /**
     * Set only on the move path. It keeps the caller's original location while the install works
     * on the copied file.
     */
    private String rawPatchFilePath = null;

    private Tinker tinker;
    private AbstractPatch patchInstaller;

    /**
     * Read from each intent. The default 0 matches no installer.
     */
    private int patchType = 0;

    public TinkerPatchService() {
        super("TinkerPatchService");
        tinker = Tinker.getInstance();
    }

    /**
     * Intents with any other action are ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            MagicianLog.e(TAG, "TinkerPatchService received a null intent, ignoring.");
            return;
        }

        String action = intent.getAction();

        if (ACTION_RESTART_MANI_PROCESS.equals(action)) {
            startLauncher();
        } else if (ACTION_EXT_OPT.equals(action) || ACTION_EXT_MOVE_OPT.equals(action)) {
            // Set before runPatch because every reporter call inside it passes the type.
            patchType = intent.getIntExtra(EXTRA_PATCH_TYPE, 0);
            runPatch(intent);
        }
    }

    /**
     * elapsedRealtime measures time that wall-clock changes cannot skew. Any Throwable leaves
     * success false and is stored in result.e. Example: an install that throws after 350 ms sends
     * isSuccess=false, costTime=350 and the exception to the result service.
     */
    private void runPatch(Intent intent) {
        tinker.getPatchReporter().onPatchServiceStart(intent, patchType);
        increasePriority();
        PatchResult upgradeResult = new PatchResult();
        boolean success = false;
        long start = SystemClock.elapsedRealtime();
        try {
            ErrorReporter.reportEvent(patchType, "magician_install_start");
            ErrorReporter.reportEvent("install", null, "start");
            success = tryInstallPatch(intent, upgradeResult);
        } catch (Throwable e) {
            MagicianLog.printErrStackTrace(TAG, e);
            ErrorReporter.reportError(TAG, e);
            upgradeResult.e = e;
            tinker.getPatchReporter().onPatchException(new File(patchPath), e, patchType);
        }
        long cost = SystemClock.elapsedRealtime() - start;
        tinker.getPatchReporter().onPatchResult(new File(patchPath), success, cost, patchType);
        //result
        upgradeResult.isSuccess = success;
        upgradeResult.rawPatchFilePath = rawPatchFilePath;
        upgradeResult.costTime = cost;
        upgradeResult.patchType = patchType;
        AbstractResultService.runResultService(getApplicationContext(), upgradeResult, tinker.getResultServiceClassName());
    }

    /**
     * Does nothing when called in the main process.
     */
    private void startLauncher() {
        if (ShareTinkerInternals.isInMainProcess(this)) {
            return;
        }
        MagicianLog.i(TAG, "Ready to start launcher");
        LaunchUtils.startLauncherIntent(this);
    }


    /**
     * Picks the installer for the current patch type and installs the patch file.
     */
    private boolean tryInstallPatch(Intent intent, PatchResult result) {
        if (null == result) {
            return false;
        }

        // The path is stored before the enable checks, so runPatch can report against it even when
        // patching is disabled.
        patchPath = intent.getStringExtra(PATCH_PATH_EXTRA);
        // Both the runtime switch and the shared-preferences switch must allow patching.
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(this)) {
            MagicianLog.e(TAG, "UpgradePatch :patch is disabled, just return");
            return false;
        }

        String action = intent.getAction();
        if (ACTION_EXT_OPT.equals(action) || ACTION_EXT_MOVE_OPT.equals(action)) {
            String patchMd5 = intent.getStringExtra(PATCH_MD5_EXTRA);

            File patchFile = preparePatchFile(action, patchPath, patchMd5);
            // Any failure inside preparePatchFile returns null, and that is reported here as a
            // failed file check.
            if (!SharePatchFileUtil.isLegalFile(patchFile)) {
                tinker.getPatchReporter().onCheckPatchFileFailed(patchFile, patchMd5, patchType);
                return false;
            }

            // Type 1 uses BaseInstallPatch. Type 2 uses TinkerDelegate with the resource diff md5
            // from the intent. Other types assign nothing here.
            if (patchType == 1) {
                patchInstaller = new BaseInstallPatch(getApplicationContext(), tinker);
            } else if (patchType == 2){
                String resDiffApkMd5 = intent.getStringExtra(KEY_DIFF_RES_APK_MD5);
                patchInstaller = new TinkerDelegate(getApplicationContext(), tinker, resDiffApkMd5);
            }

            if (null == patchInstaller) {
                tinker.getPatchReporter().onPatchTypeUnAvailable(patchFile, patchType);
                return false;
            }

            MagicianLog.i(TAG, "before installPatch.tryInstallPatch : " + patchFile.getPath());
            // The installer fills the shared PatchResult, and its return value becomes the success
            // flag.
            return patchInstaller.tryPatch(intent, patchFile, patchMd5, result);
        }

        return false;
    }

    /**
     * Returns null for an empty path, an md5 mismatch, or any failed step of the move. For the opt
     * action, the verified original file is returned unchanged.
     */
    private File preparePatchFile(String action, String patchPath, String patchMd5) {
        if (TextUtils.isEmpty(patchPath)) {
            return null;
        }

        File patchFile = new File(patchPath);
        if (!SharePatchFileUtil.isLegalFile(patchFile, patchMd5)) {
            return null;
        }

        // for the move action, copy the patch into the patch version directory
        if (!ACTION_EXT_OPT.equals(action)) {
            // The destination is the patch directory plus a subdirectory and file name, both
            // derived from the md5.
            File dir = SharePatchFileUtil.getPatchDirectory(super.getApplicationContext());
            String dirName = SharePatchFileUtil.getPatchVersionDirName(patchMd5);
            if (dir == null || dirName == null) {
                return null;
            }

            File versionDir = new File(dir, dirName);
            // An existing version directory is reused. It is only created when missing.
            if (!versionDir.exists() && !versionDir.mkdirs()) {
                return null;
            }

            String destNamePrefix = SharePatchFileUtil.getPatchVersionFile(patchMd5);
            if (destNamePrefix == null) {
                return null;
            }

            File destPatchFile = new File(versionDir, destNamePrefix);
            try {
                // A copy error is printed and turned into a null result, not thrown.
                SharePatchFileUtil.copyFileUsingStream(patchFile, destPatchFile);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // check md5 of the copy
            if (!SharePatchFileUtil.isFileMd5Matched(destPatchFile, patchMd5)) {
                return null;
            }

            rawPatchFilePath = patchPath;
            patchFile = destPatchFile;
        }

        return patchFile;
    }

    /**
     * A null intent throws, unlike the starters, which return quietly.
     */
    public static String getPatchPathExtra(Intent intent) {
        if (null == intent) {
            throw new TinkerRuntimeException("getPatchPathExtra, but intent is null");

        }

        return IntentUtils.getExtra(intent, PATCH_PATH_EXTRA);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MagicianLog.i(TAG, "onDestroy");
        // The kill is posted with a 2000 ms delay rather than run inside onDestroy.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // kill the patch process shortly after the service is destroyed
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 2000);
    }

    /**
     * Nothing is sent for an empty path. A startService failure is printed and swallowed, so the
     * caller gets no signal.
     */
    public static void startActionMoveAndOpt(Context context, String patchPath, String patchMd5, String targetPatchCode, int patchType, String diffResApkMd5) {
        if (TextUtils.isEmpty(patchPath)) {
            return;
        }

        Intent start = new Intent(context, TinkerPatchService.class);
        start.setAction(ACTION_EXT_MOVE_OPT);
        start.putExtra(PATCH_PATH_EXTRA, patchPath);
        start.putExtra(PATCH_MD5_EXTRA, patchMd5);
        start.putExtra(EXTRA_PATCH_TARGET_VERSION_CODE, targetPatchCode);
        start.putExtra(EXTRA_PATCH_TYPE, patchType);
        start.putExtra(KEY_DIFF_RES_APK_MD5, diffResApkMd5);
        try {
            context.startService(start);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Puts the same extras as startActionMoveAndOpt. Only the action differs, so the patch is
     * installed in place with no copy.
     */
    public static void startActionOpt(Context context, String patchPath, String patchMd5, String targetPatchCode, int patchType, String diffResApkMd5) {
        if (TextUtils.isEmpty(patchPath)) {
            return;
        }

        Intent start = new Intent(context, TinkerPatchService.class);
        start.setAction(ACTION_EXT_OPT);
        start.putExtra(PATCH_PATH_EXTRA, patchPath);
        start.putExtra(PATCH_MD5_EXTRA, patchMd5);
        start.putExtra(EXTRA_PATCH_TARGET_VERSION_CODE, targetPatchCode);
        start.putExtra(EXTRA_PATCH_TYPE, patchType);
        start.putExtra(KEY_DIFF_RES_APK_MD5, diffResApkMd5);
        try {
            context.startService(start);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Briefly goes foreground with the same notification id, then stops itself.
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            try {
                // A failure here is only logged; stopSelf still runs.
                startForeground(TinkerPatchService.NOTIFY_FORGROUND_FAKE, new Notification());
            } catch (Throwable thr) {
                MagicianLog.e(TAG, "InnerService set service for push exception:%s.", thr);
            }
            super.stopSelf();
        }

        @Override
        public void onDestroy() {
            // Passing true also removes the shared notification.
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Returns no binder, so InnerService can only be started, not bound.
            return null;
        }
    }

    /**
     * Raises the patch process priority with a foreground notification, except on
     * Android O and later and on ZUK devices.
     */
    private void increasePriority() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            MagicianLog.i(TAG, "for system version >= Android O, " +
                    "we just ignore increasingPriority job to avoid crash or toasts.");
            return;
        }
        if ("ZUK".equals(Build.MANUFACTURER)) {
            MagicianLog.i(TAG, "for ZUK device, we just ignore increasingPriority job to avoid crash.");
            return;
        }

        MagicianLog.i(TAG, "try to increase patch process priority");
        try {
            Notification notification = new Notification();
            // Both branches make the same startForeground call. API 18 and later also start
            // InnerService. Any failure is only logged, and the install goes ahead anyway.
            if (Build.VERSION.SDK_INT < 18) {
                startForeground(NOTIFY_FORGROUND_FAKE, notification);
            } else {
                startForeground(NOTIFY_FORGROUND_FAKE, notification);
                // start InnerService
                startService(new Intent(this, InnerService.class));
            }
        } catch (Throwable thr) {
            MagicianLog.i(TAG, "try to increase patch process priority error:" + thr);
        }
    }

}
