package com.galdetix.magician.loader.shareutil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * An exclusive lock on a file, held across processes until closed.
 */
public class InfoFileLock implements Closeable {
    private final RandomAccessFile file;
    private final FileLock lock;

    private InfoFileLock(File lockFile) throws IOException {
        File parent = lockFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        file = new RandomAccessFile(lockFile, "rw");
        lock = file.getChannel().lock();
    }

    public static InfoFileLock acquire(File lockFile) throws IOException {
        return new InfoFileLock(lockFile);
    }

    @Override
    public void close() throws IOException {
        try {
            lock.release();
        } finally {
            file.close();
        }
    }
}
