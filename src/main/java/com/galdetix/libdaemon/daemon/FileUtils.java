package com.galdetix.libdaemon.daemon;

import java.io.File;

/**
 * 守护开关等标记文件
 */
class FileUtils {

    static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    static boolean createFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
