/*
 * Adapts Glide to the transferee ImageLoader interface. loadSource asks Glide to download a URL
 * into Glide's own cache and reports the result through a per-URL callback map. getCache and
 * getCacheDir look up files in a "TransGlide" folder inside the app cache directory, naming each
 * file by the last path segment of its URL. clearCache empties Glide's memory cache on the calling
 * thread, then clears Glide's disk cache and deletes that folder on a new thread. Instances come
 * only from create, because the constructor is private.
 */
package com.seltarel.light2345.homepage.view;

import android.content.Context;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zensanor.transferee.ImageLoader;
import com.seltarel.light2345.baseservice.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * imageLoader
 */
public class GlideImageLoader implements ImageLoader {
    private static final String CACHE_DIR_NAME = "TransGlide";

    private Context context;

    /**
     * Pending callbacks keyed by URL. A second loadSource for the same URL replaces the earlier
     * entry, and each entry is removed when its download succeeds or fails.
     */
    private Map<String, SourceCallback> callbacks;

    private GlideImageLoader(Context context) {
        this.context = context;
        this.callbacks = new HashMap<>();
    }

    @Override
    public void clearCache() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, which is why
        // only the disk work moves to a new thread.
        Glide.get(context).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
                FileUtils.deleteRecursively(getCacheDir());
            }
        }).start();
    }

    @Override
    public File getCache(String url) {
        File file = new File(getCacheDir(), getFileName(url));
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    @Override
    public File getCacheDir() {
        File dir = new File(context.getCacheDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public void loadSource(final String url, final SourceCallback callback) {
        // A null callback is still stored, and only the start notification is skipped.
        callbacks.put(url, callback);
        if (null != callback) {
            callback.onStart();
        }
        Glide.with(context).download(url)
                .listener(new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                        // On failure the callback is read back from the map, so a later call for
                        // the same URL that replaced the entry receives the status 0 with a null
                        // file. Success uses the captured callback with status 1.
                        SourceCallback sourceCallback = callbacks.get(url);
                        if (null != sourceCallback) {
                            sourceCallback.onDelivered(0, null);
                        }
                        callbacks.remove(url);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (null != callback) {
                            callback.onDelivered(1, resource);
                        }
                        callbacks.remove(url);
                        return false;
                    }
                }).preload();
    }

    public static GlideImageLoader create(Context context) {
        return new GlideImageLoader(context);
    }

    /**
     * Query strings are kept: "x/y.png?w=1" gives "y.png?w=1". A URL ending in "/" gives its
     * previous segment, because split drops trailing empty strings.
     */
    private String getFileName(String url) {
        String[] strings = url.split("/");
        int length = strings.length;
        return strings[length - 1];
    }
}
