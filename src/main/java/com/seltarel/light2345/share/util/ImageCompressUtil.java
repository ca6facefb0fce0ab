/*
 * Decodes share images from files or paths and shrinks a bitmap's JPEG encoding to roughly 100 KB
 * for use as a share thumbnail. Every failure comes back as null rather than as an exception.
 */
package com.seltarel.light2345.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageCompressUtil {
    private static final int COMPRESS_QUALITY = 100;
    private static final int MIN_QUALITY = 10;/*最低画质*/

    /**
     * @param bitMap 图片
     */
    public static Bitmap compressToSizeLimit(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }

        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality is halved with integer division (100, 50, 25, 12, 6). The loop stops once
            // the size is at most 100 KB in whole kilobytes, or once quality is 10 or below. A
            // 103,500-byte result counts as 101 KB and shrinks again, while 103,000 bytes counts
            // as 100 KB and stops. At quality 6 the result may still be larger than the limit.
            int maxQuality = COMPRESS_QUALITY;
            bitMap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos);

            //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            while (baos.toByteArray().length / 1024 > 100 && maxQuality > MIN_QUALITY) {
                baos.reset();//重置baos即清空baos
                maxQuality = maxQuality * 1 / 2;//每次都减少1/2
                bitMap.compress(Bitmap.CompressFormat.JPEG, maxQuality, baos);//按 maxQuality 压缩，把压缩后的数据存放到baos中
            }

            // The JPEG bytes are decoded back into a new bitmap with the original dimensions. Only
            // the compression loss differs, and any transparency is lost.
            ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

            return BitmapFactory.decodeStream(bais, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap decodeFromFile(File imageFile) {
        if (imageFile != null && imageFile.exists()) {
            return decodeFromPath(imageFile.getPath());
        }
        return null;
    }

    public static Bitmap decodeFromPath(String shareImageLocalPath) {
        if (TextUtils.isEmpty(shareImageLocalPath)) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(shareImageLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
