/*
 * Extracts every entry of a zip archive into a target directory, creating directories and copying
 * file contents through a 4 KB buffer. Each entry name goes through resolveEntryFile, which
 * canonicalises it and throws IOException if the result lies outside the target. A name such as
 * ../x therefore aborts the whole extraction. unzip returns false only when the archive does not
 * exist; other failures propagate after the ZipFile is closed, and entries already written stay on
 * disk.
 */
package com.zensanor.commonlib.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * 解压
     */
    public static boolean unzip(String zipPath, String targetPath) throws Exception {
        boolean result = false;
        File zipFile = new File(zipPath);
        // A missing archive gives false instead of an exception.
        if (!zipFile.exists()) return result;
        ZipFile zip = null;
        try {
            //获得压缩包源文件
            zip = new ZipFile(zipFile);
            ZipEntry entry = null;
            //获得entry的输入流
            InputStream is = null;
            //获得entry枚举类
            Enumeration<?> entryEnumeration = zip.entries();
            //循环压缩包内的文件
            while (entryEnumeration.hasMoreElements()) {
                entry = (ZipEntry) entryEnumeration.nextElement();
                //是文件夹就改目录
                if (entry.isDirectory()) {
                    //创建目录
                    File dir = resolveEntryFile(targetPath, entry.getName());
                    dir.mkdirs();
                } else {    //是文件，就输出到输出流
                    //创建文件输出
                    File entryFile = resolveEntryFile(targetPath, entry.getName());
                    if (!entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }
                    // createNewFile leaves an existing file in place, and the FileOutputStream
                    // then truncates it, so existing files are overwritten.
                    entryFile.createNewFile();
                    //获得输入流
                    is = zip.getInputStream(entry);
                    //关联输出流
                    FileOutputStream os = new FileOutputStream(entryFile);

                    byte[] buffer = new byte[4096];
                    int length = 0;
                    while ((length = is.read(buffer)) != -1) {
                        os.write(buffer, 0, length);
                    }
                    os.close();
                    is.close();
                }
            }
            result = true;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static File resolveEntryFile(String targetPath, String entryName) throws IOException {
        // The prefix ends with a separator so that a sibling is not accepted: with target
        // /data/out, the entry ../out2/a resolves to /data/out2/a, which does not start with
        // /data/out/ and is rejected.
        String basePath = new File(targetPath + File.separator).getCanonicalPath();
        File entryFile = new File(targetPath + File.separator + entryName);
        String entryPath = entryFile.getCanonicalPath();
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // An entry that resolves to the target directory itself, such as "./", is allowed.
        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
            throw new IOException("Entry is outside of the target dir: " + entryName);
        }
        return entryFile;
    }
}
