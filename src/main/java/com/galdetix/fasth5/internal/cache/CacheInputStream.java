package com.galdetix.fasth5.internal.cache;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Description: CacheInputStream
 *
 */
public class CacheInputStream extends BufferedInputStream {
    /**
     * Creates a {@code BufferedInputStream}
     * and saves its argument, the input stream
     * {@code in}, for later use. An internal
     * buffer array is created and  stored in {@code buf}.
     *
     * @param in the underlying input stream.
     */
    public CacheInputStream(InputStream in,String url) {
        // The mark is set at position 0, so reset() returns to the start as long as at most 4 MB
        // has been read since.
        super(in);
        // mark the start so up to 4 MB can be re-read after reset()
        mark(1024 * 1024 * 4);
    }
}
