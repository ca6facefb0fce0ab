/*
 * Produces perceptual fingerprints of images to find near-duplicates. A caller decodes a file at
 * reduced size with decodeSampled and shrinks it to 16x16 with scaleBitmap. It then passes the
 * result to computeHash, which converts it to gray, runs a 16x16 discrete cosine transform and
 * turns the top-left 8x8 coefficients into a 64-entry 0/1 array. isSimilar compares two such
 * arrays by counting differing entries. computeEdgeScore gives an average edge strength for a
 * bitmap and readExifTime reads the EXIF capture time; neither feeds the hash.
 */
package com.melrevik.libclean.pic.similar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.text.SimpleDateFormat;

public class ImageHasher {
    /**
     * 16 is both the thumbnail edge and the transform size; 8 is the side of the low-frequency
     * block that yields the 64-entry hash.
     */
    private static final int THUMB_SIZE = 16;

    private static final int BLOCK_SIZE = 8;

    /**
     * Per-index normalization factors for the transform: 1/sqrt(2) for the zero-frequency index
     * and 1 for the rest, built once per instance by the constructor.
     */
    private double[] scaleFactors;

    public ImageHasher() {
        initScaleFactors();
    }

    private void initScaleFactors() {
        scaleFactors = new double[THUMB_SIZE];
        for (int i = 1; i < scaleFactors.length; i++) {
            scaleFactors[i] = 1.0f;
        }
        scaleFactors[0] = 1.0f / Math.sqrt(2.0f);
    }

    /**
     * 从指定的文件路径中读取开始拍照时间
     *
     * @param path 图片文件路径
     * @return 开始拍照时间
     */
    public static long readExifTime(String path) {
        // Stays 0 when the file has no DateTime tag or when reading or parsing throws, so 0 stands
        // for an unknown time.
        long date = 0;
        try {
            // The pattern matches the EXIF DateTime text layout, with colons inside the date part,
            // and parses in the default time zone.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            final ExifInterface exifInterface = new ExifInterface(path);
            final String dateTimeString = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            if (dateTimeString != null) {
                date = sdf.parse(dateTimeString).getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 计算图像的特征码
     *
     * @param bmp 输入图片
     * @return hash数组
     */
    //imgHash: image hash计算,得到二进制的hash
    public final int[] computeHash(Bitmap bmp) {
        // A null bitmap yields null rather than a hash, so callers must check before comparing.
        if (bmp == null) {
            return null;
        }
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        //将每个像素灰度化。灰度值=30%*红色+59%*绿色+11%*蓝色
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int r = ((p & 0xff0000) >> 16);
                int g = ((p & 0xff00) >> 8);
                int b = (p & 0xff);
                // The gray level is truncated to an int; a pure red pixel (255,0,0) gives 76,
                // since 0.3*255 = 76.5.
                int gray = (int) (b * 0.11 + (r * 0.3 + g * 0.59));
                // The level is copied into all three color channels with full alpha, so later
                // steps read the packed opaque-gray integer, not the 0-255 level alone.
                pixels[y * width + x] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }
        }

    /*使用离散余弦变换，得到一个16X16（256）的矩阵*/
    /*求和:dct 频率常数变量*cos(pi/32*(2*x+1)*i)*cos(pi/32*(2*y+1)*j)*像素矩阵(x,y)*/
        int[] dct = new int[THUMB_SIZE * THUMB_SIZE];
        // The loops read the first 256 pixels as a 16-wide grid, so the bitmap must already be
        // 16x16, as scaleBitmap produces.
        for (int i = 0; i < THUMB_SIZE; i++) {
            for (int j = 0; j < THUMB_SIZE; j++) {
                int sum = 0;
                for (int x = 0; x < THUMB_SIZE; x++) {
                    for (int y = 0; y < THUMB_SIZE; y++) {
                        // Because sum is an int, each compound += narrows the running total back
                        // to int, dropping the fraction at every step.
                        sum += Math.cos(((2 * x + 1) / (2.0 * THUMB_SIZE)) * i * Math.PI) * Math.cos(((2 * y + 1) / (2.0 * THUMB_SIZE)) * j * Math.PI) * pixels[x * THUMB_SIZE + y];
                    }
                }
                // For i=0 and j=0 the factor is (1/sqrt2)^2/4 = 0.125, and for pairs with neither
                // index 0 it is 0.25; the product is again truncated to int.
                sum *= ((scaleFactors[i] * scaleFactors[j]) / 4);
                dct[i * THUMB_SIZE + j] = sum;
            }
        }

        /*计算左上角8X8区域中除直流分量外63个值的平均值。*/
        final int topLeft = 0;
        int total = 0;
        for (int i = 0; i < BLOCK_SIZE; i++) {
            for (int j = 0; j < BLOCK_SIZE; j++) {
                // With a 16-pixel-wide input, i*width+j addresses row i, column j of the
                // coefficient grid, so this sums the 64 low-frequency coefficients.
                total += dct[i * width + j];
            }
        }
        total -= dct[topLeft];
        // Integer division truncates toward zero, so a total of 130 gives 2.
        final int avgValue = total / ((BLOCK_SIZE * BLOCK_SIZE) - 1);
        /*根据平均值生成64位的0-1数组。如果大于平均值记为0,否则记作1。*/
        final int[] hash = new int[THUMB_SIZE / 2 * (THUMB_SIZE / 2)];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            for (int j = 0; j < BLOCK_SIZE; j++) {
                // Above-mean coefficients map to 0 and the rest to 1; the DC entry at index 0
                // takes part in this comparison even though it was left out of the mean.
                if (dct[i * width + j] > avgValue) {
                    hash[i * BLOCK_SIZE + j] = 0;
                } else {
                    hash[i * BLOCK_SIZE + j] = 1;
                }
            }
        }

        return hash;
    }

    /**
     * 将图片缩放到16X16，并回收原图
     *
     * @param bitmap 图片流
     * @return 新的图片
     */
    public final Bitmap scaleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        //计算 水平和垂直的缩放比例
        final int oldWidth = bitmap.getWidth();
        final int oldHeight = bitmap.getHeight();
        // A zero-sized bitmap returns null without being recycled.
        if (oldWidth == 0 || oldHeight == 0) {
            return null;
        }
        Matrix m = new Matrix();
        // Each axis is scaled to 16 pixels on its own, so the aspect ratio is not kept: a 64x32
        // image is scaled by 0.25 and 0.5.
        m.postScale(((float) THUMB_SIZE) / oldWidth, ((float) THUMB_SIZE) / oldHeight);
        // Filtering is off, so pixels are sampled rather than smoothed while shrinking.
        final Bitmap dst = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, m, false);
        // The input bitmap is recycled once scaled, unless it was returned as is, so callers must
        // not use it after this call.
        if (dst != bitmap) {
            bitmap.recycle();
        }

        return dst;
    }

    /**
     * 每一个像素点的灰度值与它右面和下面各一个点的灰度差乘方和的平方根，再加上这两个差的绝对值，
     * 记作这个点的边缘度。在平坦地区，这个边缘度很低，而边缘处则较高。
     *
     * @param bitmap 放入的图片
     * @return 平均边缘度
     */
    public final double computeEdgeScore(Bitmap bitmap) {
        if (bitmap == null) {
            // Returns -1 for a null bitmap so callers can tell a missing image from a computed
            // score.
            return -1.0f;
        }
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        double result = 0d;
        // The loops stop one short of the last row and column, because each pixel is compared with
        // its neighbors below and to the right; differences are taken on the packed ARGB integers.
        for (int y = 0; y < height - 1; y++) {
            for (int x = 0; x < width - 1; x++) {
                //Math.sqrt 平方根 Math.pow乘方
                result = result + Math.sqrt(
                        Math.pow((pixels[(y + 1) * width + x] - pixels[y * width + x]),2.0)
                                + Math.pow(pixels[y * width + x + 1] - pixels[y * width + x], 2.0)
                ) + ( + Math.abs(pixels[(y + 1) * width + x] - pixels[y * width + x])
                        + Math.abs(pixels[y * width + x + 1] - pixels[y * width + x]));
            }
        }
        // The total is divided by all width*height pixels, not only by the (width-1)*(height-1)
        // that contributed; an empty bitmap divides by 1 and scores 0.
        double mean = width* height;
        if (mean <= 0) {
            mean = 1.0f;
        }

        //平均值，原来的总计值除以总数
        return result / mean;
    }

    /**
     * 按采样率解码图片：宽或高超过128时，取宽、高与128之比中较小的一个作为采样率
     *
     * @param filePath 图片文件路径
     * @return 解码后的图片
     */
    public final Bitmap decodeSampled(String filePath) {
        // 先只解析图片的尺寸，不把整张图片读入内存
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, opt);
        int originalHeight = opt.outWidth;
        int originalWidth = opt.outHeight;

        final int MAX_HEIGHT = 128;
        final int MAX_WIDTH = 128;

        int inSampleSize = 1;
        if (originalHeight > MAX_HEIGHT || originalWidth > MAX_WIDTH) {

            final int heightRatio = Math.round((float) originalHeight / (float) MAX_HEIGHT);
            final int widthRatio = Math.round((float) originalWidth / (float) MAX_WIDTH);
            //取两个缩放比例中较小的一个
            if (heightRatio < widthRatio) {
                inSampleSize = heightRatio;
            } else {
                inSampleSize = widthRatio;
            }
        }

        //将采样率赋值给options的inSampleSize字段，再将inJustDecodeBounds置为false，重新读入图片，
        //此时生成的Bitmap比原始图片小，消耗的内存资源更少。
        opt.inSampleSize = inSampleSize;
        opt.inJustDecodeBounds = false;
        // Null when the file cannot be decoded, which the hashing and scaling methods pass on as
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, opt);

        return bitmap;
    }

    /**
     * @param ratio 64位的hash值
     * @param hash2 64位的hash值
     *
     * @param fileOneCreateTime 第一个图片的拍照时间
     * @return true/false
     */
    public final boolean isSimilar(int[] ratio, int[] hash2, long fileOneCreateTime) {
        // Arrays of different lengths are never similar, and both arrays must be non-null, since
        // their lengths are read here.
        if(ratio.length!= hash2.length){
           return false;
        }
        // 计算汉明距离 海明距离的计算就是两个二进制各位异或之和.
        int diffBits = 0;
        // Counts the positions whose entries differ; for 64-entry hashes, 19 differing entries
        // still count as similar and 20 do not.
        for (int i = 0; i < ratio.length; i++) {
                if (ratio[i]!=hash2[i]){
                    ++diffBits;  
                }
        }

        // 汉明距离小于20证明两个图是近似图

        return diffBits<20 ;
    }
}
