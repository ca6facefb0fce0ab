/*
 * Lazily builds one shared instance that loads two bundled typefaces from the app's assets.
 * Callers reach them through getInstance and the two getters, which return null for a font that is
 * absent or failed to load.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public class FontManager {
    private static FontManager mInstance;
    private AssetManager assets;
    private Typeface dinCondBold;
    private Typeface sfDisplaySemibold;

    private FontManager() {
        // One try covers both loads, so an exception while loading the first font also leaves the
        // second unloaded.
        try {
            assets = AppContextHolder.getApplication2().getAssets();
            String path = "fonts/din_cond_bold.ttf";
            boolean exists = FileUtils.assetExists(AppContextHolder.getApplication2(), path);
            // Checking for the asset first leaves the field null instead of throwing when the file
            // is not bundled.
            if(exists) {
                dinCondBold = Typeface.createFromAsset(assets, path);
            }
            path = "fonts/sf_ui_display_semibold.ttf";
            exists = FileUtils.assetExists(AppContextHolder.getApplication2(), path);
            if(exists) {
                sfDisplaySemibold = Typeface.createFromAsset(assets, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static FontManager getInstance() {
        if (mInstance == null) {
            mInstance = new FontManager();
        }
        return mInstance;
    }

    public Typeface getDinCondBold() {
        return dinCondBold;
    }

    public Typeface getSfDisplaySemibold() {
        return sfDisplaySemibold;
    }
}
