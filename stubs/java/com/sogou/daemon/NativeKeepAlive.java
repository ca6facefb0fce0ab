// Stand-in for the Sogou keep-alive native library (com.sogou.daemon.NativeKeepAlive): file locks through java.nio instead of flock() in C.
package com.sogou.daemon;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

public class NativeKeepAlive {

    private static final List<FileLock> HELD = new ArrayList<>();

    /** Takes an exclusive lock on the file and keeps it for the life of the process. */
    public static synchronized void lockFile(String path) {
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            FileChannel channel = new RandomAccessFile(file, "rw").getChannel();
            HELD.add(channel.lock());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Blocks until one of the files can be locked, i.e. its holder has died; returns its index. */
    public static int waitFileLock(String[] paths) {
        while (true) {
            for (int i = 0; i < paths.length; i++) {
                try (FileChannel channel = new RandomAccessFile(paths[i], "rw").getChannel()) {
                    FileLock lock = channel.tryLock();
                    if (lock != null) {
                        lock.release();
                        return i;
                    }
                } catch (Exception ignored) {
                    // held by this process or not created yet
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }
}
