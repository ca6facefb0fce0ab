/*
 * Extracts every entry of a zip file into a target directory, recreating its folders, and skips
 * entries whose resolved path would leave that directory. It returns false only when the zip file
 * is missing. An unreadable archive or a write error is thrown to the caller, and the ZipFile is
 * closed whenever it was opened.
 */
package com.seltarel.light2345.baseservice.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 用于Zip包的解压操作
 **/
public class ZipUtils {

    /**
     * @param filePath   zip包的路径
     * @param targetPath zip包的解压路径
     */
    public static boolean unzip(String filePath, String targetPath) throws Exception {
        File zipFile = new File(filePath);
        if (!zipFile.exists()) {
            return false;
        }
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            // The trailing separator keeps a sibling such as /data/out2 from matching /data/out;
            // an entry "../x.txt" resolves to /data/x.txt and is skipped.
            String canonicalTargetPath = new File(targetPath).getCanonicalPath() + File.separator;
            Enumeration<?> entries = zf.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                // 跳过解压后会落在目标目录之外的条目
                if (!new File(targetPath + File.separator + zipEntry.getName()).getCanonicalPath().startsWith(canonicalTargetPath)) {
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    String dirPath = targetPath + File.separator + zipEntry.getName();
                    new File(dirPath).mkdirs();
                } else {
                    File targetFile = new File(targetPath + File.separator + zipEntry.getName());
                    // Entries need not come after their directory entry, so parent folders are
                    // created on demand.
                    if (!targetFile.getParentFile().exists()) {
                        targetFile.getParentFile().mkdirs();
                    }
                    // An existing file of the same name is overwritten, since FileOutputStream
                    // truncates it.
                    targetFile.createNewFile();
                    InputStream is = zf.getInputStream(zipEntry);
                    FileOutputStream fos = new FileOutputStream(targetFile);
                    int len = -1;
                    byte[] buf = new byte[1024 * 4];
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.close();
                    is.close();
                }
            }
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }
}
