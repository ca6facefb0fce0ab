/*
 * Static file helpers: recursive deletion, reading files and assets as text, loading Properties,
 * copying, running chmod, and saving a Bitmap as PNG. Most methods catch exceptions and report
 * failure through a null, empty or false result rather than throwing. saveBitmapAsPng relies on
 * the private helpers isBitmapEmpty and recreateFile (which uses ensureDirectory) to replace any
 * existing target file and create its parent folders before writing.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Properties;

public class FileUtils {
    /**
     * 递归删除文件或文件夹
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed first because File.delete does not remove a non-empty directory;
        // the delete results are not checked.
        if (file.isDirectory()) {
            // listFiles can return null, for example on an I/O error, in which case only the
            // directory delete is attempted.
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static String readFileToString(File file) {
        String result = null;
        if (file != null) {
            try {
                if (file.exists()) {
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream(file);
                        // The buffer is sized from available() and filled by a single read, then
                        // decoded as UTF-8; result stays null for a null or missing file, or when
                        // reading fails.
                        byte[] bytes = new byte[is.available()];
                        is.read(bytes);
                        result = new String(bytes, "utf-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (is != null) {
                            // A failing close is caught by the outer handler, while result keeps
                            // whatever was already decoded.
                            is.close();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean fileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * 加载属性文件
     */
    public static Properties loadProperties(File file) {
        // Returns null for a null or missing file, and an empty or partly filled Properties when
        // loading throws.
        Properties p = null;
        if (file != null && file.exists()) {
            p = new Properties();
            try {
                FileInputStream is = new FileInputStream(file);
                p.load(is);
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return p;
    }

    /**
     * 删除指定目录
     */
    public static void deletePath(String path) {
        // A null or empty path does nothing; otherwise deletion follows deleteRecursively's rules.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        FileUtils.deleteRecursively(new File(path));
    }

    public static void grantPermissions(String filePath) {
        String[] command = null;
        try {
            // The parent gets 771 and the file 755; a path without "/" makes substring throw,
            // which is caught and ignored.
            command = new String[]{"chmod", "771", filePath.substring(0, filePath.lastIndexOf("/"))};
            // waitFor blocks until chmod exits, so the parent is changed before the file; exit
            // codes are not checked.
            Process process1 = Runtime.getRuntime().exec(command);
            process1.waitFor();
            process1.destroy();
            command = new String[]{"chmod", "755", filePath};
            Process process2 = Runtime.getRuntime().exec(command);
            process2.waitFor();
            process2.destroy();
            // Only asks the VM to collect garbage; it has no effect on the permissions.
            Runtime.getRuntime().gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Streams in 1 KB chunks and overwrites an existing destination; any exception, including a
     * missing source, gives false.
     */
    public static boolean copyFile(String sourceFile, String destFile) {
        try {
            InputStream is = new FileInputStream(sourceFile);
            OutputStream os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查 assets 资源文件是否存在
     */
    public static boolean assetExists(Context context, String assetsName) {
        // An open that does not throw counts as proof that the asset exists; a failing open or an
        // unsafe context gives false.
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(assetsName)) {
            try {
                InputStream is = context.getAssets().open(assetsName);
                if (is != null) {
                    return true;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return false;
    }

    /**
     * 读取 assets 资源文件内容
     */
    public static String readAssetAsString(Context context, String assetsFile) {
        // Returns null for an unsafe context or an empty name, otherwise the lines joined with no
        // separators and trimmed, so "a\nb " becomes "ab".
        if (AppContextHolder.isContextSafe(context) && !TextUtils.isEmpty(assetsFile)) {
            BufferedReader bf;
            StringBuilder builder = new StringBuilder();
            try {
                AssetManager as = context.getAssets();
                bf = new BufferedReader(new InputStreamReader(
                        as.open(assetsFile)));
                String line;
                while ((line = bf.readLine()) != null) {
                    builder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // 读取失败时返回空字符串
                builder.delete(0, builder.length());
            }
            return builder.toString().trim();
        }
        return null;
    }

    /**
     * Writes the bitmap as PNG over any existing file and then recycles it, so the caller must not
     * use the bitmap afterwards; returns compress's result.
     */
    public static boolean saveBitmapAsPng(Bitmap bitmap, File file) {
        if (isBitmapEmpty(bitmap)) {
            return false;
        }
        // recreateFile deletes an existing file and builds missing parent folders, so a stale
        // image is never partly overwritten.
        if (!recreateFile(file)) {
            return false;
        }
        boolean result = false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is passed, but PNG is lossless and does not use this value.
            result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();//最后关闭流
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * True when the path already is a directory or mkdirs creates it; an existing plain file at
     * that path gives false.
     */
    private static boolean ensureDirectory(File dir) {
        if (dir == null) {
            return false;
        }
        if (dir.exists()) {
            return dir.isDirectory();
        } else {
            return dir.mkdirs();
        }
    }

    /**
     * A zero width or height counts as empty, the same as null.
     */
    private static boolean isBitmapEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * Returns true only when a fresh empty file was created; a bare name like new File("a.png")
     * has a null parent, so ensureDirectory fails and false is returned.
     */
    private static boolean recreateFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists() && !file.delete()) {
            return false;
        }
        if (ensureDirectory(file.getParentFile())) {
            try {
                return file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
