/*
 * Installs a native library loader for Fresco that adds a fixed suffix to each requested library
 * name before loading it, then initializes the pipeline with the application context. The handler
 * is set first so that any library Fresco loads during initialization goes through it.
 */
package com.zenretec.cleansdk.imageloader;

import android.text.TextUtils;

import com.facebook.common.soloader.SoLoaderShim;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.SoLoader;

public class SoLoaderSetup {

    public static void initialize() {
        setSoLoaderHandler();
        FrescoPipeline.initialize(AppContextHolder.getContext());
    }

    private static void setSoLoaderHandler() {
        SoLoaderShim.setHandler(new SoLoaderShim.Handler() {
            @Override
            public void loadLibrary(String s) {
                // Empty or null library names are skipped rather than loaded.
                if (!TextUtils.isEmpty(s)) {
                    SoLoader.load(s + "-mk-2345");
                }
            }
        });
    }

}
