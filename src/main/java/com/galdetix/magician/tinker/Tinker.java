package com.galdetix.magician.tinker;

import android.content.Context;

import com.galdetix.magician.listener.PatchListener;
import com.galdetix.magician.loader.shareutil.PatchInfo;
import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;
import com.galdetix.magician.reporter.DownloadReporter;
import com.galdetix.magician.reporter.LoadReporter;
import com.galdetix.magician.reporter.PatchReporter;

import java.io.File;

/**
 * The installed framework: the reporters, the listener and the result service the app handed to
 * TinkerInstaller, and where patches live.
 */
public class Tinker {
    private static Tinker instance;

    private Context context;
    private DownloadReporter downloadReporter;
    private LoadReporter loadReporter;
    private PatchReporter patchReporter;
    private PatchListener patchListener;
    private String resultServiceClassName;
    private boolean tinkerEnabled;

    public static synchronized Tinker getInstance() {
        if (instance == null) {
            instance = new Tinker();
        }
        return instance;
    }

    synchronized void install(Context context, int tinkerFlags, DownloadReporter downloadReporter, LoadReporter loadReporter,
                              PatchReporter patchReporter, PatchListener patchListener, Class<?> resultService) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.tinkerEnabled = tinkerFlags != 0;
        this.downloadReporter = downloadReporter;
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.patchListener = patchListener;
        this.resultServiceClassName = resultService == null ? null : resultService.getName();
    }

    public boolean isTinkerInstalled() {
        return context != null;
    }

    public boolean isTinkerEnabled() {
        return tinkerEnabled;
    }

    public Context getContext() {
        return context;
    }

    public DownloadReporter getDownloadReporter() {
        return downloadReporter;
    }

    public LoadReporter getLoadReporter() {
        return loadReporter;
    }

    public PatchReporter getPatchReporter() {
        return patchReporter;
    }

    public PatchListener getPatchListener() {
        return patchListener;
    }

    public String getResultServiceClassName() {
        return resultServiceClassName;
    }

    public File getPatchDirectory() {
        return SharePatchFileUtil.getPatchDirectory(context);
    }

    public File getPatchInfoFile() {
        return SharePatchFileUtil.getPatchInfoFile(getPatchDirectory().getAbsolutePath());
    }

    /**
     * The md5 of the last patch the patch process installed, or null.
     */
    public String getInstalledPatchVersion() {
        if (context == null) {
            return null;
        }
        String dir = getPatchDirectory().getAbsolutePath();
        PatchInfo info = PatchInfo.readWithLock(getPatchInfoFile(), SharePatchFileUtil.getPatchInfoLockFile(dir));
        return info == null ? null : info.newVersion;
    }
}
