/*
 * Sets up Fresco's image pipeline with RGB_565 bitmaps, downsampling, a bitmap cache sized from
 * the heap, and a registry that records trimmable memory consumers in a static list. When
 * `debugEnabled` is true, `initialize` also builds a main-thread handler and a task that logs JVM
 * and native heap usage. `scheduleTrim` then reposts that task every second until
 * `cancelScheduledTrim` removes it. `initialize` has to run first, because `trimmables`, `handler`
 * and `trimTask` are only created there.
 */
package com.zenretec.cleansdk.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FrescoPipeline {
    /**
     * Configuration flag to enable debugging and log heap usage periodically.
     */
    private static boolean debugEnabled = false;

    private static String LOG_TAG = "Pipeline";

    /**
     * Created in `initialize` before `Fresco.initialize`, so the registry callbacks already have a
     * list when Fresco registers its caches.
     */
    private static List<MemoryTrimmable> trimmables;

    /**
     * `handler` and `trimTask` are only created when `debugEnabled` is true during `initialize`;
     * otherwise they stay null and both schedule methods skip them.
     */
    private static Handler handler;
    private static Runnable trimTask;

    /**
     * Removes any pending heap-logging post, ending the one-second loop; does nothing unless
     * debugging is enabled.
     */
    public static void cancelScheduledTrim() {
        if (debugEnabled == true) {
            handler.removeCallbacks(trimTask);
        }
    }

    /**
     * Posts the heap logging task again after one second, in debug mode only.
     */
    public static void scheduleTrim() {
        if (debugEnabled == true) {
            handler.postDelayed(trimTask, 1000);
        }
    }

    /**
     * Each object Fresco registers or unregisters is logged and added to or removed from
     * `trimmables`.
     */
    private static MemoryTrimmableRegistry createTrimmableRegistry() {
        MemoryTrimmableRegistry registry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(MemoryTrimmable t) {
                Log.i(LOG_TAG,"fresco registerMemoryTrimmable:" + t);
                trimmables.add(t);
            }

            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable t) {
                Log.i(LOG_TAG,"fresco unregisterMemoryTrimmable:" + t);
                trimmables.remove(t);
            }
        };
        return registry;
    }

    private static void logHeapUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Used JVM heap is the memory currently allocated to the runtime minus its free part.
        long jvmUsed = runtime.totalMemory() - runtime.freeMemory();
        StringBuilder sb = new StringBuilder(1024);
        sb.append("Heap:");
        sb.append("JVM使用的大小: ");
        appendMegabytes(sb, jvmUsed);
        sb.append(" ,native: ");
        // Reports the total native heap size, not only the part in use.
        appendMegabytes(sb, Debug.getNativeHeapSize());
        String info = sb.toString();
        Log.i(LOG_TAG,info);
    }

    /**
     * Package-private step the debug task runs on each tick; it only logs heap usage.
     */
    static void trimAndReport() {
        logHeapUsage();
    }

    public static Supplier<MemoryCacheParams> createMemoryCacheSupplier(Context context) {
        MemoryCacheSupplier memoryCacheSupplier = new MemoryCacheSupplier((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        return memoryCacheSupplier;
    }

    /**
     * Initializes Fresco with the bitmap cache supplier and the trimmable registry.
     */
    public static void initialize(Context context) {
        trimmables = new ArrayList<>();

        ImagePipelineConfig.Builder imagepiplineBuilder = ImagePipelineConfig.newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setBitmapMemoryCacheParamsSupplier(createMemoryCacheSupplier(context));
        imagepiplineBuilder.setDownsampleEnabled(true);
        imagepiplineBuilder.setMemoryTrimmableRegistry(createTrimmableRegistry());
        Fresco.initialize(context, imagepiplineBuilder.build());

        if (debugEnabled == true) {
            handler = new Handler(Looper.getMainLooper());
            // The task logs, then reposts itself through `scheduleTrim`, so an outside
            // `scheduleTrim` call starts a loop that repeats every second.
            trimTask = new Runnable() {
                @Override
                public void run() {
                    trimAndReport();
                    scheduleTrim();
                }
            };
        }
    }

    private static void appendMegabytes(StringBuilder sb, long bytes) {
        if (sb == null) {
            return;
        }
        // Divides by 1048576 bytes per megabyte; for example, 5242880 bytes prints as `5.0 MB`,
        // with the decimal mark of the default locale.
        sb.append(String.format(Locale.getDefault(), "%.1f MB", bytes / 1048576.0f));
    }
}
