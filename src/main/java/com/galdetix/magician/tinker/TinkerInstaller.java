package com.galdetix.magician.tinker;

import com.galdetix.magician.entry.ApplicationLike;
import com.galdetix.magician.listener.PatchListener;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.reporter.DownloadReporter;
import com.galdetix.magician.reporter.LoadReporter;
import com.galdetix.magician.reporter.PatchReporter;

import java.io.File;

/**
 * Installs the framework for the app and reports how loading the installed patch went.
 */
public class TinkerInstaller {
    private static final String TAG = "Magician.TinkerInstaller";

    public static Tinker install(ApplicationLike applicationLike, DownloadReporter downloadReporter, LoadReporter loadReporter,
                                 PatchReporter patchReporter, PatchListener patchListener, Class<?> resultServiceClass) {
        Tinker tinker = Tinker.getInstance();
        com.galdetix.magician.util.LaunchUtils.init(applicationLike.getApplication());
        tinker.install(applicationLike.getApplication(), applicationLike.getTinkerFlags(), downloadReporter, loadReporter,
                patchReporter, patchListener, resultServiceClass);
        reportLoad(tinker, applicationLike);
        return tinker;
    }

    /**
     * A patch installed earlier would be loaded from its dex files; no dex class loader is at hand
     * here, so the load is reported as failed and the app runs unpatched.
     */
    private static void reportLoad(Tinker tinker, ApplicationLike applicationLike) {
        String version = tinker.getInstalledPatchVersion();
        if (version == null || version.isEmpty()) {
            return;
        }
        File patchDir = tinker.getPatchDirectory();
        tinker.getLoadReporter().onPatchLoadStart(1);
        MagicianLog.e(TAG, "installed patch " + version + " not loaded: no dex class loader here");
        tinker.getLoadReporter().onLoadException(new UnsupportedOperationException("no dex class loader"), -1, false, 1);
        long cost = System.currentTimeMillis() - applicationLike.getApplicationStartMillisTime();
        tinker.getLoadReporter().onLoadResult(patchDir, -1, cost, 1);
    }
}
