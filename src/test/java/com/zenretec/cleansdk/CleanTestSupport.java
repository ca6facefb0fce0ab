package com.zenretec.cleansdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.melrevik.libclean.CleanProcessState;
import com.zenretec.cleansdk.imageloader.SoLoaderSetup;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** Storage, permissions and the SDK's start-up as the host app does them, for the screen tests. */
public final class CleanTestSupport {

    private CleanTestSupport() {
    }

    /**
     * An empty SD card, with storage granted and the SDK initialised under channel "test". The
     * engines fix the card's path at class load, so each test's card is put at that path, and the
     * engines' statics shared by the tests in one JVM (reuse windows, singletons, picture results)
     * start as in a new process.
     */
    public static File setUpSdk() {
        Application app = RuntimeEnvironment.getApplication();
        File root = CleanProcessState.reset();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CleanSdkInitializer.init(app, "key", "test");
        SoLoaderSetup.initialize();
        return root;
    }

    public static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Runs the main looper until the condition holds (workers run on their own threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A media library that the SDK only queries: the test's subclass answers onCreate and query. */
    public abstract static class QueryOnlyProvider extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
