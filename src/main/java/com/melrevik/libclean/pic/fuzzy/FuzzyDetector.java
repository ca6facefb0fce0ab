/*
 * Decides whether an image file is blurry by decoding a sampled bitmap, turning it gray, applying
 * a 3x3 Laplacian filter and taking the variance of the filtered values. A variance at or below
 * the threshold means blurry. isFuzzy drives these steps and first stores the image size in
 * instance fields that toGrayscale and applyLaplacian read, so one instance must not handle two
 * images at once. Variances are also kept per path in a shared-preferences store: loadCache copies
 * the stored entries into a static map and empties the store, isFuzzy reuses a cached value when
 * there is one and writes each result back, and clearCache drops the map.
 */
package com.melrevik.libclean.pic.fuzzy;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.melrevik.libclean.log.Logger;
import com.melrevik.libclean.pic.similar.ImageHasher;
import com.melrevik.libclean.utils.SharedPrefsUtils;

import java.util.HashMap;

public class FuzzyDetector {

    /**
     * Static map from image path to its variance stored as a String; null until loadCache and
     * after clearCache, and read by every instance.
     */
    private static HashMap cache;
    private static final String CACHE_KEY = "key_sp_name_fuzzy_pic";
    /**
     * Variance cut-off: a variance of 300 counts as blurry, 500 as sharp.
     */
    private static final double THRESHOLD = 420f;
    //图片宽
    private int width;
    //图片高
    private int height;
    private ImageHasher bitmapLoader;

    public FuzzyDetector() {
        bitmapLoader = new ImageHasher();
    }

    public static void loadCache() {
        // The store is emptied right after being copied, so only paths checked again in this run
        // are written back by isFuzzy.
        cache = (HashMap) SharedPrefsUtils.getAllFrom(CACHE_KEY);
        SharedPrefsUtils.clearSync(CACHE_KEY);
    }

    public static void clearCache() {
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    public boolean isFuzzy(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        double sigma = 0;
        boolean result = false;
        Bitmap bufferedImage = null;
        try {
            // A cached value skips decoding and filtering; it parses the String written by putSync
            // below.
            if (cache != null && cache.containsKey(path)) {
                sigma = Double.parseDouble((String) cache.get(path));
            } else {
                //先加载图片
                bufferedImage = bitmapLoader.decodeSampled(path);
                if (bufferedImage == null) {
                    Logger.debug("FuzzyDetector", "bufferedImage 为null");
                    return false;
                }
                //将图片宽高赋值
                width = bufferedImage.getWidth();
                height = bufferedImage.getHeight();
                //然后生成灰度图像
                int[] pixels = toGrayscale(bufferedImage);
                //再利用拉普拉斯变换生成元素的二阶导数
                int[] laplacianpixels = applyLaplacian(pixels);
                //最后求方差(图片是否清晰根据的正是这一项数值大小)
                sigma = variance(laplacianpixels);
            }
            // A variance exactly equal to the threshold also counts as blurry.
            result = (sigma <= THRESHOLD) ? true : false;
            // Written on cache hits too, which restores the entries that loadCache removed from
            // the store.
            SharedPrefsUtils.putSync(CACHE_KEY, path, String.valueOf(sigma));
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        } finally {
            // The bitmap is recycled on every exit path, including the early return inside the
            // try.
            if (bufferedImage != null) {
                try {
                    bufferedImage.recycle();
                } catch (Exception e) {
                }
            }
        }

        if (result) {
            Logger.debug("FuzzyDetector", "这个图片名字 >> " + path);
            Logger.debug("FuzzyDetector", " 清晰度是 >> " + sigma);
        }
        return result;
    }

    /**
     * 利用二维矩阵对图像进行拉普拉斯变换
     */
    private int[] applyLaplacian(int[] pix) {
        // Kernel is 4 times the centre minus the four edge neighbours; diagonal weights are zero.
        int[] flt = {0, -1, 0, -1, 4, -1, 0, -1, 0};
        int[] tmp = new int[width * height];
        int flt_0 = flt[0];
        int flt_1 = flt[1];
        int flt_2 = flt[2];
        int flt_3 = flt[3];
        int flt_4 = flt[4];
        int flt_5 = flt[5];
        int flt_6 = flt[6];
        int flt_7 = flt[7];
        int flt_8 = flt[8];
        // Border rows and columns are skipped so every neighbour index stays in range; those cells
        // stay 0 in tmp and still count in the variance.
        for (int y = 1; y < (height - 1); ++y) {
            final int widthMulti = (width * y);
            for (int x = 1; x < (width - 1); ++x) {
                // Only the red byte is read, which equals the gray level because toGrayscale
                // writes the same value to all three channels. A centre of 100 with neighbours 90,
                // 90, 90, 90 gives 400-360=40; a flat area gives 0.
                int out = (pix[widthMulti - width + x - 1] >> 16 & 0xFF) * flt_0
                        + (pix[widthMulti - width + x] >> 16 & 0xFF) * flt_1
                        + (pix[widthMulti - width + x + 1] >> 16 & 0xFF) * flt_2

                        + (pix[widthMulti + x - 1] >> 16 & 0xFF) * flt_3
                        + (pix[widthMulti + x] >> 16 & 0xFF) * flt_4
                        + (pix[widthMulti + x + 1] >> 16 & 0xFF) * flt_5

                        + (pix[widthMulti + width + x - 1] >> 16 & 0xFF) * flt_6
                        + (pix[widthMulti + width + x] >> 16 & 0xFF) * flt_7
                        + (pix[widthMulti + width + x + 1] >> 16 & 0xFF) * flt_8;
                // Clamping keeps results in 0..255; a centre darker than its neighbours goes
                // negative and becomes 0.
                if (out > 255) out = 255;
                if (out < 0) out = 0;
                tmp[widthMulti + x] = out;
            }
        }
        return tmp;
    }

    /**
     * 生成灰度图像
     */
    private int[] toGrayscale(Bitmap bufferedImage) {
        int[] pix = new int[width * height];
        int tmp = 0, alpha = 0, red = 0, green = 0, blue = 0;
        for (int y = 0; y < height; ++y) {
            for (int x = 0; x < width; ++x) {
                int argb = bufferedImage.getPixel(x, y);
                red = (argb >> 16) & 0xFF;
                green = (argb >> 8) & 0xFF;
                blue = argb & 0xFF;

                // Weighted gray, truncated toward zero: red 200, green 100, blue 50 gives
                // 60+59+5.5=124.5, stored as 124.
                double brightness = (red * 0.3d + green * 0.59d + blue * 0.11d);
                tmp = (int) brightness;
                alpha = 255;
                red = tmp;
                green = tmp;
                blue = tmp;
                int color = packArgb(alpha, red, green, blue);
                pix[y * width + x] = color;
            }
        }
        return pix;
    }

    /**
     * Builds alpha<<24 | red<<16 | green<<8 | blue, so each input must be 0..255 or it spills into
     * the next byte. Alpha 255 makes the int negative, which the >>16 & 0xFF read in
     * applyLaplacian still handles.
     */
    private int packArgb(int alpha, int red, int green, int blue) {
        int rgb = 0;
        rgb = rgb + alpha;
        rgb = (rgb << 8) + red;
        rgb = (rgb << 8) + green;
        rgb = (rgb << 8) + blue;
        return rgb;
    }

    /**
     * 计算平均像素值和方差
     */
    private double variance(int[] pix) {
        // Population variance, the mean of squared deviations from the mean: values 0, 0, 40, 40
        // have mean 20 and variance 400.
        final int length = pix.length;
        double avgpix = 0;
        double sigma = 0;
        for (int i: pix) {
            avgpix += i;
        }
        avgpix = avgpix / length;
        for (int i = 0; i < length; i++) {
            sigma += (pix[i] - avgpix) * (pix[i] - avgpix);
        }
        sigma = sigma / length;
        return sigma;
    }
}
