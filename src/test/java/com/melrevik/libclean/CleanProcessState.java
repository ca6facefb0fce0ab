package com.melrevik.libclean;

import android.os.Environment;

import com.melrevik.libclean.cache.CacheScanner;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.speed.SpeedManager;
import com.melrevik.libclean.utils.CommonConstants;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The clean library keeps its scanners and data centre in static fields, as one process would,
 * skips a scan soon after the last one, and fixes the SD card's path when CommonConstants loads.
 * Test classes of one JVM share all that, each with a new Application and storage: a test starts
 * from a new process's state.
 */
public final class CleanProcessState {

    private CleanProcessState() {
    }

    /** Clears the singletons and scan times; returns an empty, mounted SD card at the fixed path. */
    public static File reset() throws Exception {
        ScanHelper.lastScanTime = 0;
        PicJunkManager.getInstance().setLastScanTime(0);
        clear(ScanHelper.class, "sPrimary");
        clear(ScanHelper.class, "sSecondary");
        clear(DataCenter.class, "INSTANCE");
        clear(CacheScanner.class, "instance");
        clear(SpeedManager.class, "instance");

        File root = new File(CommonConstants.SDCard);
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
