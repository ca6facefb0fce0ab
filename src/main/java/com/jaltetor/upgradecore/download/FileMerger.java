package com.jaltetor.upgradecore.download;

import android.text.TextUtils;

import com.jaltetor.commonlib.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

/**
 * Turns downloaded packages into the APK to install: writes the channel into the zip comment of a
 * copy of the APK. Diff packages need a patch engine that is not part of this build, so merging
 * reports failure and the engine falls back to the full package.
 */
public class FileMerger {
    private static final int EOCD_SIZE = 22;
    private static final byte[] MAGIC = "UPGCHNL".getBytes(Charset.forName("UTF-8"));

    public interface MergeCallback {
        void onMergeFailed();

        void onMergeSucceeded(File targetApk);
    }

    public static void merge(File patch, String mergeMd5, String channel, MergeCallback callback) {
        LogUtils.d("FileMerger", "no patch engine for " + patch);
        callback.onMergeFailed();
    }

    /**
     * Returns a copy of the APK whose zip comment holds the channel, the APK itself when no channel
     * is given, or null when it cannot be written.
     */
    public static File writeChannel(File apk, String channel) {
        if (apk == null || !apk.isFile()) {
            return null;
        }
        if (TextUtils.isEmpty(channel)) {
            return apk;
        }
        File target = new File(apk.getParentFile(), apk.getName().replace(".apk", "") + "_" + channel + ".apk");
        try {
            copy(apk, target);
            RandomAccessFile raf = new RandomAccessFile(target, "rw");
            try {
                long eocd = raf.length() - EOCD_SIZE;
                if (eocd < 0) {
                    return null;
                }
                raf.seek(eocd);
                if (Integer.reverseBytes(raf.readInt()) != 0x06054b50) {
                    // the APK already carries a comment: leave it untouched
                    return null;
                }
                byte[] value = channel.getBytes(Charset.forName("UTF-8"));
                int commentLength = value.length + 2 + MAGIC.length;
                raf.seek(eocd + 20);
                raf.writeShort(Short.reverseBytes((short) commentLength));
                raf.write(value);
                raf.writeShort(Short.reverseBytes((short) value.length));
                raf.write(MAGIC);
            } finally {
                raf.close();
            }
            return target;
        } catch (IOException e) {
            LogUtils.e("FileMerger", "write channel failed: " + e);
            target.delete();
            return null;
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
