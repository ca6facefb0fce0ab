package com.galdetix.host.library.upgrade;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.host.library.PluginManager;
import com.galdetix.host.library.Project;
import com.galdetix.host.library.imp.IDecryptService;
import com.galdetix.host.library.util.DexVersionHelper;
import com.galdetix.host.library.util.HostLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Finds the plugin file to install: a downloaded patch newer than the internal one, else the
 * internal patch shipped in the host's assets under the project's file name.
 */
public class PluginPatchFinder {

    public static File getPatchDir(String packageName) {
        Application app = PluginManager.getApp();
        if (app == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        return new File(new File(app.getFilesDir(), "mobPlugin"), packageName);
    }

    static File getPatchFile(String packageName, int versionCode) {
        return new File(getPatchDir(packageName), packageName + "_" + versionCode + ".apk");
    }

    /**
     * @param useInternal whether the internal patch may be used when no newer download exists
     */
    public static String findPatchPath(String packageName, boolean useInternal, IDecryptService decryptService) throws IOException {
        Project project = PluginManager.getProject(packageName);
        File dir = getPatchDir(packageName);
        if (project == null || dir == null) {
            return null;
        }
        int downloaded = DexVersionHelper.getPatchVersion(packageName);
        if (downloaded > project.getInternalPatchVersionCode()) {
            File download = new File(dir, packageName + "_" + downloaded + ".download");
            File patch = getPatchFile(packageName, downloaded);
            if (!patch.isFile() && download.isFile() && decrypt(new FileInputStream(download), patch, decryptService)) {
                download.delete();
            }
            if (patch.isFile()) {
                return patch.getAbsolutePath();
            }
        }
        if (!useInternal || !project.hasInternalPatch()) {
            return null;
        }
        File internal = getPatchFile(packageName, project.getInternalPatchVersionCode());
        if (!internal.isFile()) {
            HostLog.debug("释放内置插件：" + project.getFileName());
            InputStream in = PluginManager.getApp().getAssets().open(project.getFileName());
            if (!decrypt(in, internal, decryptService)) {
                return null;
            }
        }
        return internal.getAbsolutePath();
    }

    private static boolean decrypt(InputStream in, File target, IDecryptService decryptService) {
        target.getParentFile().mkdirs();
        return decryptService.decrypt(in, target);
    }
}
