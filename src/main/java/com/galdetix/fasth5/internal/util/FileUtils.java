/*
 * File helpers for deleting a tree and for unpacking a zip stream into a directory. Unpacking
 * keeps every written path inside the target through a canonical-path check and skips entries
 * whose files already exist. It reports success only when the whole archive was read without an
 * exception.
 */
package com.galdetix.fasth5.internal.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    /**
     * 递归删除参数内的目录或文件
     *
     * @param filePath 文件或目录原始路径,如 /storage/emulated/0/a/a-1
     */
    public static void deleteRecursively(String filePath) {
        // Children are deleted before their directory, since File.delete fails on a non-empty
        // directory; any exception stops the walk and only prints a message, so a tree may be left
        // partly deleted.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return;
            }
            if (!file.isFile()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f.getAbsolutePath());
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
            System.out.println("删除文件失败");
        }
    }

    /**
     * 解压zip压缩文件到指定目录
     *
     * @param inputStream 输入流
     * @param descDir     压缩文件解压的目录
     */
    public static boolean unzip(InputStream inputStream, String descDir) {
        // Stays false unless the loop reaches the end of the archive, so a failure midway returns
        // false while the files already written remain.
        boolean isSuccess = false;
        // 将解压文件保存到指定的目录
        File pathFile = new File(descDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }

        try {
            //开始解压
            ZipEntry zipEntry = null;
            File baseDir = new File(descDir + File.separator);
            //创建解压缩的文件输入流
            try (ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {
                //读取每个文件
                while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                    if (zipEntry.isDirectory()) {
                        File dirFile = new File(descDir + File.separator + zipEntry.getName());
                        // Entries whose path resolves outside the target, such as one named
                        // "../x", are skipped without failing the unzip.
                        if (!isWithin(baseDir, dirFile)) {
                            continue;
                        }
                        if (!dirFile.exists()) {
                            dirFile.mkdirs();
                        }
                        continue;
                    }
                    File decompressFile = new File(descDir + File.separator + zipEntry.getName());
                    if (!isWithin(baseDir, decompressFile)) {
                        continue;
                    }

                    // 已存在的文件不覆盖
                    if (decompressFile.exists()) {
                        continue;
                    }
                    // The parent directory is created here, since a directory entry may not have
                    // come before the file.
                    File parentDir = decompressFile.getParentFile();
                    if (parentDir != null && !parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(decompressFile)) {
                        int num;
                        byte[] buf = new byte[4096];
                        // Reads until the end of the current entry, since read returns -1 at each
                        // entry's end rather than at the end of the archive.
                        while ((num = zipInputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, num);
                        }
                    }
                }
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links. The separator-ended prefix
     * stops a sibling such as /data/app2 from matching the base /data/app, while the base itself
     * still matches.
     */
    private static boolean isWithin(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }
}
