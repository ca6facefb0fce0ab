/*
 * Renders a string as a QR code bitmap of the requested size, with black modules on white, and can
 * paint a centred logo over it. encode2 asks ZXing for a bit matrix using UTF-8 text, the highest
 * error correction level and a one-module margin. It copies the matrix into an ARGB pixel array
 * and passes the bitmap to overlayLogo when a logo is given. Null or empty content and encoding
 * errors return null.
 */
package com.seltarel.light2345.qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrCodeEncoder {
    /**
     * 生成二维码图片，logo不为空时在二维码中间添加Logo图案
     */
    public static Bitmap encode2(String content, int width, int height, Bitmap logo) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置空白边距的宽度
            hints.put(EncodeHintType.MARGIN, 1); //default is 4
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row, so module (x, y) lands at y * width + x; in a 200-wide
            // image, x 3 and y 2 go to index 403.
            int[] pixels = new int[width * height];
            // 按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // 更新Logo图案
            if (logo != null) {
                // If the overlay fails, the returned bitmap becomes null.
                bitmap = overlayLogo(bitmap, logo);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 更新Logo图案
     */
    private static Bitmap overlayLogo(Bitmap bitmap, Bitmap logo) {
        Bitmap overlayBitmap = null;
        /***
         * 缩放Logo
         * 放大没有处理
         */
        if (null == bitmap) {
            return null;
        }
        if (null == logo) {
            return bitmap;
        }
        //二维码图片的宽度
        int bWidth = bitmap.getWidth();
        //二维码图片的高度
        int bHeight = bitmap.getHeight();
        //Logo图片的宽度
        int lWidth = logo.getWidth();
        //Logo图片的高度
        int lHeight = logo.getHeight();
        // An empty code image yields null, while an empty logo leaves the code unchanged.
        if (bWidth == 0 || bHeight == 0) {
            return null;
        }
        if (lWidth == 0 || lHeight == 0) {
            return bitmap;
        }
        //logo宽度超过二维码宽度一半时，缩放为二维码宽度的1/5
        float radio = 1;
        // Only a logo wider than half the code is shrunk, to a fifth of the code's width; the same
        // factor applies to its height, and smaller logos keep their size.
        if (lWidth > bWidth / 2) {
            radio = ((float) bWidth * 1f / 5) / lWidth;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bWidth, bHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(resultBitmap);
            canvas.drawBitmap(bitmap, 0, 0, null);
            // Scaling about the centre keeps the centred logo centred: with a 500-wide code and a
            // 300-wide logo the factor is 100 / 300, so the logo drawn from 100 to 400 ends up
            // spanning 200 to 300.
            canvas.scale(radio, radio, bWidth / 2, bHeight / 2);
            canvas.drawBitmap(logo, (bWidth - lWidth) / 2,
                    (bHeight - lHeight) / 2, null);
            canvas.save();
            canvas.restore();
            overlayBitmap = resultBitmap;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return overlayBitmap;
    }
}
