package com.galdetix.business.dynamic.template;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the template processor: read a stream as UTF-8 text, unpack a template zip,
 * delete a folder.
 */
public class FileMd5Util {

    /** Reads the stream to its end as UTF-8 text; the caller closes it. */
    public static String streamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Reads the stream as UTF-8 text and closes it. */
    public static String readString(InputStream in) throws IOException {
        try {
            return streamToString(in);
        } finally {
            in.close();
        }
    }

    /**
     * Unpacks the zip into destDir and closes the stream; false when it cannot be read or an entry
     * would land outside destDir.
     */
    public static boolean unzip(InputStream in, String destDir) {
        File dest = new File(destDir);
        try (ZipInputStream zip = new ZipInputStream(in)) {
            String destPath = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dest, entry.getName());
                if (!file.getCanonicalPath().startsWith(destPath)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes the file or the folder with all it holds; true when nothing is left. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
