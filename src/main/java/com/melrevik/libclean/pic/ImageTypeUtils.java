/*
 * Sorts image files two ways: by file-name suffix (getExtensionType) and by the leading bytes of
 * the content (getFileTypeCode via getFileExtension). Both return TYPE_GIF, TYPE_IMAGE or
 * TYPE_UNKNOWN. It also tests paths against a fixed exclusion list and reads comma-separated scan
 * directories from SettingsPrefs, falling back to built-in defaults.
 */
package com.melrevik.libclean.pic;

import android.text.TextUtils;

import com.melrevik.libclean.utils.SettingsPrefs;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageTypeUtils {

    /**
     * Kept apart from TYPE_GIF (1) and TYPE_IMAGE (2) so all three codes differ.
     */
    public static final int TYPE_UNKNOWN = 3;


    /**
     * An empty path also counts as having no extension. Any dot anywhere, even in a folder name,
     * counts as an extension.
     */
    public static boolean hasNoExtension(String path) {
        return TextUtils.isEmpty(path) || path.indexOf(".") == -1;
    }

    public static int getExtensionType(String path) {
        if (TextUtils.isEmpty(path)) {
            return TYPE_UNKNOWN;
        }

        // Lower-casing first makes the suffix test case-insensitive, so "A.GIF" is a gif.
        String decodePath = path.toLowerCase();
        if (decodePath.endsWith(".gif")) {
            return TYPE_GIF;
        }
        // 非动态图均认为是普通图片
        if (decodePath.endsWith(".png") || decodePath.endsWith(".jpg") || decodePath.endsWith(".jpeg") || decodePath.endsWith(".svg")
                || decodePath.endsWith(".psd") || decodePath.endsWith(".raw") || decodePath.endsWith(".webp") || decodePath.endsWith(".bmp")
                || decodePath.endsWith(".tiff") || decodePath.endsWith(".tga") || decodePath.endsWith(".wmf")) {
            return TYPE_IMAGE;
        }
        return TYPE_UNKNOWN;
    }

    /**
     * An empty path counts as excluded. The substring tests run on the lower-cased path and ignore
     * case, while the startsWith tests use the path as given and are case-sensitive.
     */
    public static boolean isExcludedPicPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        String decodePath = path.toLowerCase();

        return decodePath.contains("tencent") || decodePath.contains("dcim") || path.startsWith("/storage/emulated/0/moxiu/picture")
                || path.startsWith("/storage/emulated/0/下载/i主题/静态壁纸") || path.startsWith("/storage/emulated/0/MIUI")
                || path.startsWith("/storage/emulated/0/Download/i Theme") || path.startsWith("/storage/emulated/0/Pictures")
                || path.startsWith("/storage/emulated/0/ColorOS/ThemeStore") || path.startsWith("/storage/emulated/0/QQSecureDownload")
                || decodePath.contains("screenshots") || decodePath.contains("camera") || decodePath.contains("截屏")
                || decodePath.contains("相机");
    }

    public static final int TYPE_GIF = 0x01;
    public static final int TYPE_IMAGE = 0x02;

    /**
     * Decides by file content, not by name: a renamed file is still classified by its header. If
     * the file is unreadable or the header is not recognized, the result is TYPE_UNKNOWN.
     */
    public static int getFileTypeCode(String filePath) {
        String extension = getFileExtension(filePath);
        if ("gif".equals(extension)) {
            return TYPE_GIF;
        } else if ("jpg".equals(extension)
                || "png".equals(extension)
                || "tif".equals(extension)
                || "bmp".equals(extension)
                || "webp".equals(extension)) {
            return TYPE_IMAGE;
        } else {
            return TYPE_UNKNOWN;
        }
    }

    /**
     * The setting is a comma-separated list. When it is empty, the built-in default splits into
     * four entries. split drops trailing empty strings but keeps empty ones between commas.
     */
    public static String[] getScreenshotDirs() {
        String config = SettingsPrefs.getScreenShotsScanPaths();
        if (TextUtils.isEmpty(config)) {
            config = "/screenshot,/dcim/screenshots,/pictures/screenshots,/截屏";
        }
        return config.split(",");
    }

    /**
     * Same format and fallback as getScreenshotDirs; the default is a single entry.
     */
    public static String[] getWeixinDirs() {
        String config = SettingsPrefs.getWxPicScanPaths();
        if (TextUtils.isEmpty(config)) {
            config = "/pictures/weixin";
        }
        return config.split(",");
    }

    /**
     * One read of at most 20 bytes, returned as up to 40 hex digits. If the file has fewer bytes,
     * the rest of the buffer stays zero and shows as "00". Any error, including a failed open,
     * returns "", and the stream is closed in every case.
     */
    public static String readFileHeaderHex(String filePath) {
        FileInputStream stream = null;
        String retStr = "";
        try {
            stream = new FileInputStream(filePath);
            byte[] buffer = new byte[20];
            stream.read(buffer, 0, buffer.length);

            retStr = toHexString(buffer);
        } catch (Throwable t) {
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (Throwable t) {
                }
            }
        }
        return retStr;
    }

    /**
     * Compares the header's start with each key. No key is a prefix of another, so at most one can
     * match, and HashMap iteration order does not change the result. Example: bytes 89 50 4E 47
     * give "89504E47…", which maps to "png". No match gives "".
     */
    public static String getFileExtension(String filePath) {
        String header = readFileHeaderHex(filePath);
        String extension = "";
        for (Map.Entry<String, String> entry: MAGIC_HEADERS.entrySet()) {
            if (header.startsWith(entry.getKey())) {
                extension = entry.getValue();
            }
        }
        return extension;
    }

    /**
     * Keys are upper-case hex, matching what toHexString produces.
     */
    public static final HashMap<String, String> MAGIC_HEADERS = new HashMap<>();
    static {
        MAGIC_HEADERS.put("FFD8FF", "jpg");
        MAGIC_HEADERS.put("89504E47", "png");
        MAGIC_HEADERS.put("47494638", "gif");
        MAGIC_HEADERS.put("49492A00", "tif");
        MAGIC_HEADERS.put("424D", "bmp");
        MAGIC_HEADERS.put("52494646", "webp");
    }

    /**
     * Each byte is masked to 0–255 and written as two upper-case digits. Example: 0x0A gives "A",
     * padded to "0A", and byte -1 gives "FF". A null or empty array returns null rather than "".
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        if (b != null && b.length > 0) {
            for (byte value : b) {
                String tmp = Integer.toHexString(value & 0xFF);
                String string = tmp.toUpperCase();
                if (string.length() < 2) {
                    sb.append(0);
                }
                sb.append(string);
            }
            return sb.toString();
        } else {
            return null;
        }
    }

}
