/*
 * Static helpers that scale, rotate, merge, watermark, recompress, decode and save Android Bitmap
 * objects, and read image metadata such as EXIF rotation, MIME type and resource height. The
 * sampled decoders first read only the bounds, get a power-of-two sample size from
 * calculateInSampleSize, then decode again. loadScaledBitmap chains scaleBitmapToFit and
 * rotateBitmapByExif, which relies on readExifRotation. Several transforms recycle their input
 * once they produce a distinct bitmap, so callers must stop using that input; the overlay and
 * watermark methods leave their inputs alive. Most failures are caught, printed and turned into
 * null or false.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * Quality bounds for the halving JPEG loops in saveBitmapWithSizeLimit and compressToLimit;
     * SFUI_FONT_NAME selects the semibold first-line typeface in addTwoLineWatermark.
     */
    private static final int MIN_QUALITY = 10;
    private static final int MAX_QUALITY = 100;
    private static final String SFUI_FONT_NAME = "SFUI";

    @Nullable
    public static Bitmap scaleBitmap(Bitmap source, int newWidth, int newHeight) {
        if(null == source){
            return null;
        }
        Bitmap bitmap = null;
        try {
            int oriWidth = source.getWidth();
            int oriHeight = source.getHeight();
            // create a matrix for the manipulation
            Matrix matrix = new Matrix();
            // resize the Bitmap
            matrix.postScale(((float) newWidth) / oriWidth, ((float) newHeight) / oriHeight);
            // recreate the new Bitmap
            bitmap = Bitmap.createBitmap(source, 0, 0, oriWidth, oriHeight, matrix, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Rotates about the centre, then scales uniformly by newWidth divided by the unrotated source
     * width. For example, 400x300 rotated 90 with newWidth 200 gives a ratio of 0.5 and a result
     * of about 150x200. On success the source is recycled when a new bitmap was produced. On
     * failure the source is returned.
     */
    public static Bitmap rotateBitmap(Bitmap src, int rotate, int newWidth) {
        if (rotate == 0 || src == null) {
            return src;
        }
        // create new matrix object
        Bitmap bitmap = null;
        Matrix matrix = new Matrix();
        // setup rotation degree
        matrix.setRotate(rotate, src.getWidth() / 2f, src.getHeight() / 2f);
        float scaleRatio = newWidth / (float) src.getWidth();
        matrix.postScale(scaleRatio, scaleRatio);
        // return new bitmap rotated using matrix
        try {
            bitmap = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
            if (src != bitmap) {
                src.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed createBitmap leaves bitmap null, so the caller still gets the untouched source.
        return bitmap != null ? bitmap : src;
    }

    @Nullable
    private static Bitmap resizeBitmap(Bitmap src, int reqWidth, int reqHeight) {
        Bitmap target = Bitmap.createScaledBitmap(src, reqWidth, reqHeight, false);
        if (src != target) {
            src.recycle();
        }
        return target;
    }

    /**
     * Safe to call with null or with an already recycled bitmap; it does nothing in those cases.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        try {
            if (null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees: 90, 180 or 270. An unreadable file, a
     * missing tag, normal orientation and the flip or transpose values all give 0.
     * rotateBitmapByExif treats 0 as meaning no rotation is needed.
     */
    public static int readExifRotation(@NonNull String src) {
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(src);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int rotate = 0;
        if (null != exifInterface) {
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            switch (orientation) {
                //旋转90度
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                //旋转180度
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                //旋转270度
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    break;
            }
        }
        return rotate;
    }

    /**
     * Decodes only the header, so no pixel memory is allocated; outMimeType stays null when the
     * file cannot be decoded.
     */
    public static String getImageMimeType(String path) {
        String imgMimeType = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        imgMimeType = opts.outMimeType;
        return imgMimeType;
    }

    @Nullable
    public static Bitmap decodeResourceBitmap(int resId, Context context) {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The height is read from options.outHeight after decoding the resource. The result is 0 when
     * the context fails isContextSafe or when decoding throws.
     */
    public static int getResourceHeight(Context context, int resId) {
        if(!AppContextHolder.isContextSafe(context)){
            return 0;
        }
        int resourceHeight = 0;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeResource(context.getResources(), resId, options);
            resourceHeight = options.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceHeight;
    }

    /**
     * The first JPEG encode is at quality 100. With compress false and that encode under
     * limitSize, nothing is written and false is returned. Otherwise quality halves while the data
     * is at or above limitSize and quality is above 10: 100, 50, 25, 12, 6. The last attempt is
     * written even if still too large. Returns true only after the file is written.
     */
    public static boolean saveBitmapWithSizeLimit(Bitmap bitmap, int limitSize, String filePath, boolean compress) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = MAX_QUALITY;
        bitmap.compress(Bitmap.CompressFormat.JPEG, MAX_QUALITY, bos);
        if (!compress && (bos.toByteArray().length < limitSize)) {
            return false;
        }
        //压缩质量至
        while ((bos.toByteArray().length >= limitSize) && (quality > MIN_QUALITY)) {
            // Quality is halved before each encode, so the loop never encodes at 100 twice.
            bos.reset();// 重置baos即清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality /= 2, bos);//这里压缩50%，把压缩后的数据存放到baos中
        }
        File compressedFile = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(compressedFile);
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Nullable
    public static Bitmap compressToLimit(Bitmap bitMap) {
        if (bitMap == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            //质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
            int options = 100;
            //压缩的目标大小(KB)
            int limitSize = 100;
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division by 1024 means sizes up to 103423 bytes already count as within the
            // limit.
            while (baos.toByteArray().length / 1024 > limitSize) {
                if (options <= MIN_QUALITY) {
                    break;
                }
                //清空baos
                baos.reset();
                //每次质量减半
                options = options * 1 / 2;
                //这里压缩options%，把压缩后的数据存放到baos中
                bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            bitmap = BitmapFactory.decodeStream(isBm, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap decodeBitmap = BitmapFactory.decodeResource(res, resId, options);
        Bitmap scaleBitmap = resizeBitmap(decodeBitmap, reqWidth, reqHeight);
        return scaleBitmap;
    }

    /**
     * Doubles the sample size while both half-dimensions divided by it stay above the request, so
     * the decoded image stays larger than requested on both axes. For 4000x3000 toward 500x500:
     * halves are 2000 and 1500; at 2, 750 and 1000 still exceed 500; at 4, 375 is not above 500,
     * so 4 is returned. It stays 1 when neither dimension exceeds its request.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                             int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            do {
                if (halfHeight / inSampleSize <= reqHeight || halfWidth / inSampleSize <= reqWidth) {
                    break;
                }
                inSampleSize *= 2;
            } while (inSampleSize != 0);
        }
        return inSampleSize;
    }

    @Nullable
    public static Bitmap decodeSampledFileDescriptor(FileDescriptor fileDescriptor, int reqWidth, int reqHeight) {
        Bitmap decodeBitmap = null;
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        decodeBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        return decodeBitmap;
    }

    @Nullable
    public static Bitmap mergeBitmapsVertically(Bitmap bitmapA, Bitmap bitmapB, boolean isMax){
        if (bitmapA == null || bitmapA.isRecycled() || bitmapB == null || bitmapB.isRecycled()) {
            return null;
        }
        Bitmap mergedBitmap = null;
        int width = isMax ? Math.max(bitmapA.getWidth(), bitmapB.getWidth()) : Math.min(bitmapA.getWidth(), bitmapB.getWidth());
        int height = bitmapA.getHeight() + bitmapB.getHeight();
        mergedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.drawColor(Color.WHITE);
        Rect srcRect = new Rect(0, 0, bitmapA.getWidth(), bitmapA.getHeight());
        canvas.drawBitmap(bitmapA, srcRect, srcRect, null);
        float offset = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 15f);
        // The centring offset uses integer division and becomes negative when B is wider than the
        // canvas, which clips B equally on both sides.
        canvas.drawBitmap(bitmapB, (width - bitmapB.getWidth()) / 2, bitmapA.getHeight() - offset, null);

        return mergedBitmap;
    }

    /**
     * 添加水印
     * @param src 原图
     * @param watermark 水印
     * @param x X
     * @param y Y
     * @return 合成后的新图片；不会回收传入的图片，若有必要请自行回收
     */
    @Nullable
    public static Bitmap overlayBitmap(Bitmap src, Bitmap watermark, float x, float y) {
        if(src == null || watermark == null){
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.drawBitmap(watermark, x, y, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /* 保存文件 */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                return false;
            }
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static Bitmap addWatermarkText(Bitmap src, String markText, int textColor, int textSize, int textX, String fontName){
        if(src == null || TextUtils.isEmpty(markText)){
            return src;
        }
        Bitmap bitmap;
        try {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            bitmap = Bitmap.createBitmap(srcWidth, srcHeight, src.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.save();
            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(50);// 描边宽度
            if (TextUtils.isEmpty(fontName)) {
                fontName = "PingFangSC";
            }
            Typeface typeFace = Typeface.create(fontName, Typeface.NORMAL);
            textPaint.setColor(textColor);
            textPaint.setAlpha(255);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(typeFace);
            float textWidth = textPaint.measureText(markText);
            float xCoord = (srcWidth - textWidth) / 2.0f;
            canvas.drawText(markText, xCoord, textX + textSize, textPaint);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }
        return bitmap;
    }
    @Nullable
    public static Bitmap addTwoLineWatermark(Bitmap src, String markTextPart1, String markTextPart2,
                                             int textColor, int textSize1, int textSize2, int textX1, int textX2, String fontName){
        if(src == null || TextUtils.isEmpty(markTextPart1) || TextUtils.isEmpty(markTextPart2)){
            return null;
        }
        Bitmap bitmap = null;
        try {
            int srcWidth = src.getWidth();
            int srcHeight = src.getHeight();
            bitmap = Bitmap.createBitmap(srcWidth, srcHeight, src.getConfig());
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            canvas.save();
            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(50);// 描边宽度
            if (TextUtils.isEmpty(fontName)) {
                fontName = "PingFangSC";
            }
            Typeface typeface = Typeface.create(fontName, Typeface.BOLD);
            Typeface firstTypeface = typeface;
            if(SFUI_FONT_NAME.equals(fontName)){
                firstTypeface = FontManager.getInstance().getSfDisplaySemibold();
            }
            textPaint.setColor(textColor);
            textPaint.setAlpha(255);
            textPaint.setTextSize(textSize1);
            if(firstTypeface != null){
                textPaint.setTypeface(firstTypeface);
            }
            float textWidth1 = textPaint.measureText(markTextPart1);
            float xCoord = (srcWidth - textWidth1) / 2.0f;
            canvas.drawText(markTextPart1, xCoord, textX1 + textSize1, textPaint);
            textPaint.setTypeface(typeface);
            textPaint.setTextSize(textSize2);
            canvas.drawText(markTextPart2, xCoord + textWidth1, textX2 + textSize2, textPaint);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap addTextWithIcon(String markText1, String markText2, Bitmap bottomBmp,
                                      Bitmap iconBmp, int iconOffsetXZ, int iconFixedY,
                                      int textSize, int textColor, int startY, String fontName){
        if(bottomBmp == null || TextUtils.isEmpty(markText1) || TextUtils.isEmpty(markText2)){
            return null;
        }
        Bitmap bitmap;
        try {
            int srcWidth = bottomBmp.getWidth();
            int srcHeight = bottomBmp.getHeight();
            bitmap = Bitmap.createBitmap(srcWidth, srcHeight, bottomBmp.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint textPaint = new Paint();
            textPaint.setStrokeWidth(50);// 描边宽度
            if (TextUtils.isEmpty(fontName)) {
                fontName = "PingFangSC";
            }
            Typeface typeFace = Typeface.create(fontName, Typeface.NORMAL);
            textPaint.setColor(textColor);
            textPaint.setAlpha(255);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(typeFace);
            float textWidth1 = textPaint.measureText(markText1);
            canvas.drawText(markText1, 0, startY, textPaint);
            canvas.save();
            if(iconBmp != null){
                // The icon's left edge sits at the end of markText1, and iconOffsetXZ is the gap
                // that markText2 leaves for it.
                canvas.drawBitmap(iconBmp, textWidth1, iconFixedY, null);
                canvas.save();
            }
            canvas.drawText(markText2, textWidth1 + (iconBmp == null ? 0 : iconOffsetXZ), startY, textPaint);
            canvas.save();

            canvas.restore();
            // The width is measured from the joined string plus the icon gap, the same span drawn
            // above, so the strip is centred as one unit.
            float startX = (srcWidth - (textPaint.measureText(markText1 + markText2) + (iconBmp == null ? 0 : iconOffsetXZ))) / 2.0f;

            if(iconBmp != null){
                recycleBitmap(iconBmp);
            }

            return overlayBitmap(bottomBmp, bitmap, startX, 0);
        } catch (Exception e) {
            bitmap = bottomBmp;
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片保存到文件夹
     *
     * @param bm      图片
     * @param file    文件
     * @param quality 质量(0~100)
     * @param format  保存到文件的格式
     * @return 保存是否成功
     */
    public static boolean saveBitmapToFile(Bitmap bm, @NonNull File file, int quality, Bitmap.CompressFormat format) {
        if(bm == null){
            return false;
        }
        boolean ret;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bm.compress(format, quality, baos);
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            ret = true;
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 质量压缩
     * @param image 待压缩图片
     * @param quality 压缩目标质量（0~100）
     * @return  返回压缩图片
     */
    @Nullable
    public static Bitmap compressQuality(Bitmap image, int quality) {
        if(image == null){
            return null;
        }
        Bitmap bitmap = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            byte[] buffer = baos.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片保存到文件夹
     *
     * @param fileName 文件名称
     * @param destPath path
     * @param bm 图片实例
     * @return 保存路径, 可能为null, 调用处注意空指针
     */
    @Nullable
    public static String saveBitmapToDirectory(String fileName, String destPath, Bitmap bm) {
        if(bm == null){
            return null;
        }
        if(TextUtils.isEmpty(destPath)){
            return null;
        }
        File file = new File(destPath, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将path指定的图片转换为bitmap
     *
     * @param path 图片路径
     * @return bitmap
     */
    @Nullable
    public static Bitmap decodeBitmapFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    @Nullable
    public static synchronized Bitmap loadScaledBitmap(String path, int MAX_WIDTH, int MAX_HEIGHT){
        Bitmap original = null;
        Bitmap newBitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            if (options.outWidth <= 0
                    || options.outWidth <= 0) {
                return null;
            }

            int widthSample = options.outWidth;

            int heightSample = options.outHeight;

            options.inJustDecodeBounds = false;

            if ((widthSample <= MAX_WIDTH) && (heightSample <= MAX_HEIGHT)) {
                // 原图尺寸在最大尺寸范围内,按原图尺寸展示
                newBitmap = BitmapFactory.decodeFile(path, options);
            } else {
                original = BitmapFactory.decodeFile(path, options);
                if (original != null) {
                    newBitmap = scaleBitmapToFit(original, MAX_WIDTH, MAX_HEIGHT);
                    if (!original.isRecycled()) {
                        original.recycle();
                    }
                }
            }
            // 旋转图片
            Bitmap rotateBitmap = rotateBitmapByExif(path, newBitmap);
            if(rotateBitmap != null){
                return rotateBitmap;
            }
        }catch (Error error){
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
            }
            error.printStackTrace();
            return null;
        }
        return newBitmap;
    }

    /**
     * Divides each side by its limit and scales by the inverse of the larger ratio, keeping the
     * aspect ratio while fitting both limits. For 2000x1000 into 800x800, the ratios are 2.5 and
     * 1.25, the scale is 0.4 and the result is 800x400. The input is not recycled here.
     */
    private static Bitmap scaleBitmapToFit(Bitmap bitmap, double w, double h) {

        int width = bitmap.getWidth(), height = bitmap.getHeight();

        float newWidth = (float) (width / w);
        float newHeight = (float) (height / h);

        float max = newWidth > newHeight ? newWidth : newHeight;

        float scale = 1 / max;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    @Nullable
    private static Bitmap rotateBitmapByExif(@NonNull String filepath, Bitmap original) {

        int orientation = readExifRotation(filepath);

        if (orientation != 0) {
            Matrix matrix = new Matrix();

            matrix.postRotate(orientation);

            Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);

            if (!original.equals(rotatedBitmap)) {
                original.recycle();
            }
            return rotatedBitmap;
        }
        return null;
    }

}
