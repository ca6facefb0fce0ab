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
 * The clean library keeps its scanners, data centre and picture results in static fields, as one
 * process would, skips a scan soon after the last one, and fixes the SD card's path when
 * CommonConstants loads. Test classes of one JVM share all that, each with a new Application and
 * storage: a test starts from a new process's state.
 */
public final class CleanProcessState {

    private CleanProcessState() {
    }

    /** Clears the singletons and scan states; returns an empty, mounted SD card at the fixed path. */
    public static File reset() {
        ScanHelper.lastScanTime = 0;
        set(ScanHelper.class, null, "sPrimary", null);
        set(ScanHelper.class, null, "sSecondary", null);
        set(DataCenter.class, null, "INSTANCE", null);
        set(CacheScanner.class, null, "instance", null);
        set(SpeedManager.class, null, "instance", null);
        // The picture manager is built once per process: its fields go back to a new one's.
        PicJunkManager pictures = PicJunkManager.getInstance();
        set(PicJunkManager.class, pictures, "content", null);
        set(PicJunkManager.class, pictures, "updateListener", null);
        set(PicJunkManager.class, pictures, "scanFinished", false);
        set(PicJunkManager.class, pictures, "lastScanTime", 0L);
        set(PicJunkManager.class, pictures, "endRequested", false);
        set(PicJunkManager.class, pictures, "updateRequested", false);
        set(PicJunkManager.class, pictures, "partialUpdated", false);
        set(PicJunkManager.class, pictures, "fromCache", false);

        File root = new File(CommonConstants.SDCard);
        delete(root);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return root;
    }

    private static void set(Class<?> owner, Object target, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
