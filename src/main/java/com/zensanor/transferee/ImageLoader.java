package com.zensanor.transferee;

import java.io.File;

/**
 * Fetches the full-size images the viewer shows and keeps them in a file cache.
 */
public interface ImageLoader {

    /**
     * Status passed to SourceCallback.onDelivered: 1 with the loaded file, 0 on failure.
     */
    void loadSource(String url, SourceCallback callback);

    File getCache(String url);

    File getCacheDir();

    void clearCache();

    interface SourceCallback {
        void onStart();

        void onProgress(int progress);

        void onDelivered(int status, File image);
    }
}
