package com.zenretec.cleansdk.filebrowser.capacity;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Sorts the media store's pictures into the file browser's albums: camera, screenshots, QQ.
 */
public final class MediaClassifier {

    private MediaClassifier() {
    }

    /** The picture's album: its bucket name, else the name of its folder. */
    public static String classify(Context context, String path, String bucketName) {
        if (!TextUtils.isEmpty(bucketName)) {
            return bucketName;
        }
        File parent = path == null ? null : new File(path).getParentFile();
        return parent == null ? "" : parent.getName();
    }

    public static boolean isCameraFolder(String album) {
        String name = lower(album);
        return name.equals("camera") || name.equals("相机");
    }

    public static boolean isScreenshotFolder(String album) {
        String name = lower(album);
        return name.equals("screenshots") || name.equals("screenshot") || name.equals("截屏") || name.equals("截图");
    }

    public static boolean isQqFolder(String album) {
        String name = lower(album);
        return name.equals("qq_images") || name.equals("qqfile_recv");
    }

    /** WeChat's folder under the storage root; its pictures lie in an "image2" folder inside. */
    public static String getWeChatImageDir() {
        return "tencent" + File.separator + "MicroMsg";
    }

    private static String lower(String album) {
        return album == null ? "" : album.toLowerCase(Locale.ROOT);
    }
}
