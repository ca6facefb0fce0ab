package com.galdetix.magician.loader;

import com.galdetix.magician.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collection;

/**
 * Turns each extracted dex into its optimized file through the runtime's DexFile; where the
 * runtime has none (no ART/Dalvik), each dex is reported as failed.
 */
public final class DexOptimizer {

    public interface OptimizeListener {
        void onStart(File dexFile, File optimizedDir);

        void onSuccess(File dexFile, File optimizedDir, File optimizedFile);

        void onFailure(File dexFile, File optimizedDir, Throwable thr);
    }

    private DexOptimizer() {
    }

    public static boolean optimizeAll(Collection<File> dexFiles, File optimizedDir, OptimizeListener listener) {
        boolean all = true;
        for (File dexFile : dexFiles) {
            listener.onStart(dexFile, optimizedDir);
            File optimized = new File(SharePatchFileUtil.optimizedPathFor(dexFile, optimizedDir));
            try {
                Class<?> dexFileClass = Class.forName("dalvik.system.DexFile");
                Method loadDex = dexFileClass.getMethod("loadDex", String.class, String.class, int.class);
                loadDex.invoke(null, dexFile.getAbsolutePath(), optimized.getAbsolutePath(), 0);
                listener.onSuccess(dexFile, optimizedDir, optimized);
            } catch (Throwable e) {
                all = false;
                listener.onFailure(dexFile, optimizedDir, e);
            }
        }
        return all;
    }
}
