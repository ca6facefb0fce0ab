/*
 * Builds shareable poster images and QR-code images as JPEG files, copies such files into the
 * public Pictures directory, and reports share events to statistics. A poster request first loads
 * the background through Glide at a size derived from the screen height. For share type 4 it then
 * loads a circular avatar. It then composes the poster on an io thread and hands the resulting
 * file to an ImageResultListener on the main thread. Layout constants are positions on a 1920-high
 * design canvas, multiplied by one scale factor (screen height over 1920, capped at 1), so
 * elements shrink together.
 */
package com.seltarel.light2345.share.business.imagehelper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.RomInfoUtils;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ImageUtils;
import com.seltarel.light2345.baseservice.utils.Md5Utils;
import com.seltarel.light2345.baseservice.utils.UrlParamUtils;
import com.seltarel.light2345.qrcode.QrCodeEncoder;
import com.seltarel.light2345.share.bean.ShareConfig.ShareInfo;
import com.seltarel.light2345.share.utils.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Every member is static and the only fields are constants, so calls share no mutable state held
 * in this class.
 */
public class ShareImageHelper {
    /**
     * Layout positions and sizes in pixels of the 1920-high design canvas. Drawing code multiplies
     * each by scale before use, so on a 1600-high screen qrCodeSize 420 becomes (int)(420 * 0.833)
     * = 350. The QR and logo sizes are also used unscaled as encoding sizes.
     */
    public static final int inviteTextX = 33;
    public static final int inviteTextY = 1590;
    public static final int remindY = 321;
    public static final int remindTextY = 46;
    public static final int remindTextWidth = 380;
    public static final int priceX = 160;
    public static final int priceY = 66;
    public static final int priceBoxWidth = 200;
    public static final int priceBoxHeight = 100;
    public static final int remindBoxWidth = 680;
    public static final int remindBoxHeight = 764;
    public static final int footerY = 1128;
    public static final int qrCodeSizeSmall = 246;
    public static final int qrCodeSizeCompact = 260;
    public static final int qrCodeSize = 420;
    public static final int qrCodeX = 162;
    public static final int qrCodeY = 1599;
    public static final int earnCodeSize = 300;
    public static final int earnCodeX = 135;
    public static final int earnCodeY = 1572;
    public static final int earnPriceY = 742;
    public static final int bottomBoxHeight = 832;
    public static final int logoSizeSmall = 64;
    public static final int logoSizeLarge = 120;
    public static final int colorWhite = Color.WHITE;
    public static final int colorGray = Color.parseColor("#666666");
    public static final int colorRed = Color.parseColor("#ff0000");
    public static final int colorPriceRed = Color.parseColor("#e44231");
    public static final int avatarSize = 86;
    public static final double unitScale = 1.0;
    /**
     * Upper bound for the screen height used as canvas height; taller screens render at scale 1.0.
     */
    public static final int maxCanvasHeight = 1920;
    public static final int canvasWidth = 1080;
    /**
     * Width-to-height ratio of the requested background; 9/16 of a 1920 height gives a 1080 width.
     */
    public static final double aspectRatio = 9.0 / 16.0;
    /**
     * Appended to the cache path while the JPEG is being written, so the final name is only
     * reached by a successful rename and a half-written file does not sit under it.
     */
    public static final String tempFileSuffix = ".temp";

    /**
     * Callbacks for saveImageToGallery: onSaveStart comes first when a listener is given, then
     * onSaveSuccess or onSaveFail once the outcome is known.
     */
    public interface SaveToGalleryListener {

        /**
         * 保存开始
         */
        void onSaveStart();

        /**
         * 保存成功
         */
        void onSaveSuccess();

        /**
         * 保存到相册失败
         */
        void onSaveFail();
    }

    /**
     * 生成分享图
     */
    public static void buildShareImage(final Context context,
                                       final ShareInfo shareInfo,
                                       final int shareType, final String data, final String remindText) {
        // Same as buildShareImageWithListener with no listener, so the image is still built and
        // cached but no caller learns the result.
        buildShareImageWithListener(context, shareInfo, shareType, data, remindText, null);
    }

    /**
     * 生成分享图，可设置监听
     */
    public static void buildShareImageWithListener(final Context mContext,
                                                   final ShareInfo shareInfo,
                                                   final int shareType,
                                                   final String data, final String remindText,
                                                   @Nullable final ImageResultListener listener) {

        // The start event is reported before validation, so it is counted even for requests that
        // fail at once.
        reportShareFrom("DEV_SHARE_IMAGE_START", shareType);
        // Needs a usable context, a ShareInfo and a background URL; otherwise the listener gets
        // "data invaild" and nothing is loaded.
        if (!AppContextHolder.isContextValid(mContext)
                 || shareInfo == null
                 || TextUtils.isEmpty(shareInfo.getShareBgUrl())) {
            deliverImageFailure("data invaild", listener);
            return;
        }
        // Scale example: a 2340-high screen is clamped to 1920, giving scale 1.0 and a 1080 x 1920
        // background request. A 1600-high screen gives scale 1600/1920 ≈ 0.833 and a request of
        // (int)(0.5625 * 1600) = 900 x 1600.
        int screenHeight = getClampedScreenHeight();
        double scale = screenHeight / (double) maxCanvasHeight;
        int bgWidth = (int) (aspectRatio * screenHeight);
        int bgHeight = screenHeight;
        RequestOptions options = new RequestOptions().override(bgWidth, bgHeight);
        GlideUtil.loadTargetWithOptions(mContext, shareInfo.getShareBgUrl(), options, new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap bgBitmap, @Nullable Transition<? super Bitmap> transition) {

                String shareQrCodeText = shareInfo.getShareQrCodeText();
                // With a sid, it is appended to the QR text as the xqid parameter; with an empty
                // sid the QR text is used unchanged.
                String code = TextUtils.isEmpty(shareInfo.getSid()) ? shareQrCodeText : UrlParamUtils.appendParam(shareQrCodeText, "xqid", shareInfo.getSid());
                // share type 4 also needs the user's avatar
                if (shareType == 4) {
                    // Composition then waits for the avatar load and starts from its callback,
                    // whether that load succeeds or fails.
                    loadAvatar(mContext, code, shareType, bgBitmap, shareInfo, data, scale, remindText, listener);
                } else {
                    // Other types compose at once with a null avatar, still from inside the
                    // background callback.
                    mergeAndSaveImage(mContext, code, shareType, bgBitmap, shareInfo, data, scale, remindText, null, listener);
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Without a background nothing is composed and the listener gets "background
                // error".
                deliverImageFailure("background error", listener);
            }
        });
    }

    /**
     * 获取头像
     */
    private static void loadAvatar(final Context mContext,
                                   final String code, final int shareType,
                                   final Bitmap bgBitmap,
                                   final ShareInfo shareInfo, final String data, final double scale, final String remindText,
                                   final ImageResultListener listener) {
        // The avatar is circle-cropped and requested at the scaled avatar size, e.g. (int)(86 *
        // 0.833) = 71 pixels square on a 1600-high screen.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .override((int) (avatarSize * scale), (int) (avatarSize * scale));
        SimpleTarget target = new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap avatarBitmap,
                                        @Nullable Transition<? super Bitmap> transition) {
                mergeAndSaveImage(mContext, code, shareType, bgBitmap, shareInfo, data, scale, remindText, avatarBitmap, listener);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed avatar load does not fail the share; the poster is composed with a null
                // avatar instead.
                mergeAndSaveImage(mContext, code, shareType, bgBitmap, shareInfo, data, scale, remindText, null, listener);
            }
        };
        // Without a signed-in user or a WeChat head image URL, the bundled default portrait is
        // loaded into the same target, so both paths end in mergeAndSaveImage.
        PlanetUser user = SessionManager.getInstance().getUser();
        String url = user != null ? user.getWechatHeadImgUrl() : "";
        if (TextUtils.isEmpty(url)) {
            GlideUtil.loadResourceTargetWithOptions(mContext, R.drawable.main_default_share_portrait, options, target);
        } else {
            GlideUtil.loadTargetWithOptions(mContext, url, options, target);
        }
    }

    /**
     * 合并图片，保存
     */
    private static void mergeAndSaveImage(final Context mContext,
                                          final String code, final int shareType,
                                          final Bitmap bgBitmap,
                                          final ShareInfo shareInfo, final String data, final double scale, final String remindText, final Bitmap avatarBitmap,
                                          final ImageResultListener listener) {

        // Checked again here because this is reached from asynchronous Glide callbacks; an empty
        // QR text leaves nothing to encode.
        if (TextUtils.isEmpty(code)
                 || bgBitmap == null
                 || shareInfo == null) {
            deliverImageFailure("data invaild", listener);
            return;
        }
        // Composition, compression and file writing run on Schedulers.io, and the result is
        // observed on the main thread, so listener callbacks run there.
        Observable<File> observable = Observable
                .create((ObservableOnSubscribe<File>) emitter -> {
                    // composePoster returns null when no QR code could be made, since both layout
                    // methods bail out on a missing QR bitmap.
                    Bitmap poster = composePoster(mContext, code, shareType, bgBitmap, data, scale, remindText, avatarBitmap);
                    // Quality 80 is passed to ImageUtils.compressQuality, and the returned bitmap,
                    // not the poster itself, is what gets written.
                    Bitmap temp = ImageUtils.compressQuality(poster, 80);
                    // The cache path comes from ShareHelper for this ShareInfo; the JPEG is first
                    // written to that path plus ".temp".
                    File tempFile = new File(ShareHelper.buildCachePath(shareInfo, ShareHelper.buildShareImageFileName(shareInfo))
                                                     + tempFileSuffix);
                    String path = tempFile.getAbsolutePath();
                    boolean saved = ImageUtils.saveBitmapAsJpeg(temp, path);
                    if (saved) {
                        File tempImage = new File(path);
                        File cacheImage = new File(ShareHelper.buildCachePath(shareInfo, ShareHelper.buildShareImageFileName(shareInfo)));
                        // The rename puts the finished JPEG at the cache path in one step. If it
                        // fails, a rename error event is reported with the share type.
                        boolean success = tempImage.renameTo(cacheImage);
                        if (success) {
                            emitter.onNext(cacheImage);
                        } else {
                            emitter.onNext(null);
                            reportShareEvent("DEV_SHARE_IMAGE_MERGE_ERROR_RENAME", "rename error", shareType);
                        }
                    } else {
                        emitter.onNext(null);
                        reportShareEvent("DEV_SHARE_IMAGE_MERGE_ERROR_SAVE", "save error", shareType);
                    }
                    // Both bitmaps are recycled after the save on either branch. An exception
                    // earlier in the block skips this and goes to onError instead.
                    ImageUtils.recycleBitmap(poster);
                    ImageUtils.recycleBitmap(temp);
                    emitter.onComplete();
                });
        // One value is emitted per subscription, so the listener hears once through onNext. The
        // Disposable is not stored, so callers have no handle to cancel the work.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(File mergeFile) {
                // A null file or a missing listener is routed to deliverImageFailure.
                deliverImageFile(mergeFile, listener);
            }

            @Override
            public void onError(Throwable e) {
                deliverImageFailure("merge error", listener);
                // On error the temp file for this ShareInfo is deleted if it exists and is
                // non-empty; an empty temp file is left in place.
                File tempFile = new File(ShareHelper.buildCachePath(shareInfo, ShareHelper.buildShareImageFileName(shareInfo)) + tempFileSuffix);
                if (tempFile.exists()
                        && tempFile.length() > 0) {
                    tempFile.delete();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Success needs both a file and a listener. A null file becomes a "merge error" failure, which
     * goes nowhere when the listener is null.
     */
    private static void deliverImageFile(File mergeFile, final ImageResultListener listener) {
        if (mergeFile != null && listener != null) {
            listener.onImageReady(mergeFile);
        } else {
            deliverImageFailure("merge error", listener);
        }
    }

    /**
     * Image failures reach the caller only when a listener exists; with null they are dropped
     * silently.
     */
    private static void deliverImageFailure(String msg, final ImageResultListener listener) {
        if (listener != null) {
            listener.onImageFail(msg);
        }
    }

    /**
     * 合成分享图
     */
    @Nullable
    private static Bitmap composePoster(final Context mContext,
                                        final String code, final int shareType,
                                        final Bitmap bg,
                                        final String data, final double scale, final String remindText, final Bitmap avatarBitmap) {
        // A missing QR code is only reported as an event here; composition still proceeds and the
        // layout method then returns null.
        Bitmap qrcode = createQrCodeBitmap(mContext, code, shareType, scale);
        if (qrcode == null) {
            reportShareEvent("DEV_SHARE_IMAGE_MERGE_ERROR_QRCODE", "qrcode error", shareType);
        }
        Bitmap mergeBitmap;
        // Type 2 gets the earn-code layout with its own QR size. Every other type uses the general
        // layout, which adds the remind block only for type 4.
        if (shareType == 2) {
            mergeBitmap = drawEarnCodePoster(mContext, qrcode, bg, data, scale);
        } else {
            mergeBitmap = drawPosterLayout(mContext, shareType, qrcode, bg, avatarBitmap, data, scale, remindText);
        }
        return mergeBitmap;
    }

    @Nullable
    private static Bitmap createQrCodeBitmap(final Context mContext, final String code, final int shareType, final double scale) {
        // Type 2 encodes at 260 with a 64 logo and scales to 246 * scale. Other types encode at
        // 420 with a 120 logo and scale to 420 * scale, e.g. 350 on a 1600-high screen.
        boolean isResource = shareType == 2;
        int qrsize = isResource ? qrCodeSizeCompact : qrCodeSize;
        Bitmap center = ImageUtils.decodeResourceBitmap(R.drawable.main_qrcode_logo, mContext);
        center = ImageUtils.scaleBitmap(center, isResource ? logoSizeSmall : logoSizeLarge, isResource ? logoSizeSmall : logoSizeLarge);
        Bitmap qrcode = QrCodeEncoder.encode2(code, qrsize, qrsize, center);
        qrcode = ImageUtils.scaleBitmap(qrcode, (int) (isResource ? qrCodeSizeSmall * scale : qrCodeSize * scale),
                (int) (isResource ? qrCodeSizeSmall * scale : qrCodeSize * scale));
        // The logo is only needed while encoding, so it is recycled once the QR bitmap exists.
        if (center != null) {
            ImageUtils.recycleBitmap(center);
        }
        return qrcode;
    }

    private static Bitmap drawPosterLayout(final Context mContext, final int shareType, final Bitmap qrcode, final Bitmap bg, final Bitmap avatarBitmap, final String data, final double scale, final String remindText) {
        // Returns null unless both the QR code and the background are present.
        if (qrcode == null || bg == null) {
            return null;
        }
        int qrcodeY = footerY;
        // Centres the QR code horizontally. A 900-wide background and a 350-wide code give a left
        // offset of (900 - 350) / 2 = 275, with the top at (int)(1128 * scale).
        int margin = (bg.getWidth() - qrcode.getWidth()) / 2;
        Bitmap mergePoster = ImageUtils.overlayBitmap(bg, qrcode, margin, (int) (qrcodeY * scale));
        PlanetUser user = SessionManager.getInstance().getUser();
        // The invite line is drawn only for a signed-in user with a non-empty invite code, and
        // never for share type 14.
        if (user != null && shareType != 14) {
            if (!TextUtils.isEmpty(user.getInviteCode())) {
                mergePoster = ImageUtils.addWatermarkText(mergePoster, mContext.getString(R.string.share_invite_format, user.getInviteCode()), colorWhite,
                        (int) (inviteTextX * scale), (int) (inviteTextY * scale),
                        "PingFangSC");
            }
        }

        // For type 4, price and reminder text are layered on top after the QR code and invite line
        // are already in place.
        if (shareType == 4) {
            mergePoster = drawRemindLayout(mContext, mergePoster, avatarBitmap, data, scale, remindText);
        }
        return mergePoster;
    }

    private static Bitmap drawRemindLayout(final Context mContext, final Bitmap mergePoster, final Bitmap avatarBitmap, final String data, final double scale, final String remindText) {
        Bitmap remindPrice = mergePoster;
        // An empty price is replaced by a single space, so a non-empty first line is always passed
        // to the two-line watermark.
        String dataPrice = TextUtils.isEmpty(data) ? " " : data;
        remindPrice = ImageUtils.addTwoLineWatermark(remindPrice, dataPrice, mContext.getString(R.string.unit_rmb),
                colorRed, (int) (priceX * scale), (int) (priceY * scale), (int) (remindBoxWidth * scale),
                (int) (remindBoxHeight * scale), "SFUI");
        // The name line and the fixed remind suffix come from application resources; remindText is
        // placed in front of that suffix.
        String nickName = AppContextHolder.getApplication().getString(R.string.share_remind_friend);
        remindPrice = ImageUtils.addTextWithIcon(nickName, remindText + AppContextHolder.getApplication().getString(R.string.share_remind_text), remindPrice, avatarBitmap, (int) (avatarSize * scale),
                (int) (remindY * scale), (int) (remindTextY * scale), colorGray, (int) (remindTextWidth * scale), "PingFangSC");
        return remindPrice;
    }

    /**
     * Earn-code layout for share type 2. A frame scaled to 300 * scale goes at (135, 1572) and the
     * QR code at (162, 1599), both scaled. The 246 code therefore sits 27 design pixels inside the
     * 300 frame on each side, (300 - 246) / 2 = 27; the price text in red follows.
     */
    public static Bitmap drawEarnCodePoster(final Context mContext,
                                            final Bitmap qrcode,
                                            final Bitmap bg,
                                            final String data, final double scale) {
        if (qrcode == null || bg == null) {
            return null;
        }
        Bitmap earnCode = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.main_share_earn_code_bg);
        Bitmap mergePoster = bg;
        // If the frame resource fails to decode, the QR code is drawn straight onto the
        // background.
        if (earnCode != null) {
            earnCode = ImageUtils.scaleBitmap(earnCode, (int) (earnCodeSize * scale), (int) (earnCodeSize * scale));
            mergePoster = ImageUtils.overlayBitmap(bg, earnCode, (int) (earnCodeX * scale), (int) (earnCodeY * scale));
        }
        mergePoster = ImageUtils.overlayBitmap(mergePoster, qrcode, (int) (qrCodeX * scale), (int) (qrCodeY * scale));
        String dataPrice = TextUtils.isEmpty(data) ? " " : data;
        Bitmap posterBitmap = ImageUtils.addTwoLineWatermark(mergePoster, dataPrice, mContext.getString(R.string.unit_rmb),
                colorPriceRed, (int) (priceBoxWidth * scale), (int) (priceBoxHeight * scale),
                (int) (earnPriceY * scale), (int) (bottomBoxHeight * scale), "SFUI");
        // The scaled frame is no longer needed once it has been drawn into the poster.
        ImageUtils.recycleBitmap(earnCode);
        return posterBitmap;
    }

    /**
     * 生成二维码
     */
    public static void generateQrCodeFile(final Context mContext,
                                          final String code, final int shareType, final double scale, final ImageResultListener listener) {
        // Needs a valid context, non-empty text and a listener; with a null listener the failure
        // call does nothing.
        if (!AppContextHolder.isContextValid(mContext)
                 || TextUtils.isEmpty(code)
                 || listener == null) {
            deliverImageFailure("data invaild", listener);
            return;
        }
        Observable<File> observable = Observable
                .create((ObservableOnSubscribe<File>) emitter -> {
                    // Uses the same QR sizing as posters, including the type 2 variant, and needs
                    // no ShareInfo.
                    Bitmap qrcode = createQrCodeBitmap(mContext, code, shareType, scale);
                    // The file name joins the user id and the hash of the QR text. Repeated
                    // requests for the same user and text overwrite one file: uid 42 and a text
                    // whose hashCode is -7 give "42_-7.jpg".
                    String path = AppDirs.getShareImagesDir()
                            + SessionManager.getInstance().getUid() + "_" + code.hashCode()
                            + ".jpg";
                    boolean saved = ImageUtils.saveBitmapAsJpeg(qrcode, path);
                    if (saved) {
                        emitter.onNext(new File(path));
                    } else {
                        emitter.onNext(null);
                    }
                    ImageUtils.recycleBitmap(qrcode);
                    emitter.onComplete();
                });

        // Encoding and writing run on io and results come back on the main thread; an error is
        // reported as "qrcode error".
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(File mergeFile) {
                deliverImageFile(mergeFile, listener);
            }

            @Override
            public void onError(Throwable e) {
                deliverImageFailure("qrcode error", listener);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Caps the height used for layout at maxCanvasHeight; shorter screens keep their own height.
     */
    private static int getClampedScreenHeight() {
        int height = DisplayUtils.getScreenHeight();
        return height >= maxCanvasHeight ? maxCanvasHeight : height;
    }

    /**
     * 保存图片到系统相册
     */
    public static void saveImageToGallery(final Context mContext, final String filePath, final SaveToGalleryListener listener) {
        // onSaveStart fires before any validation, so a caller sees a start even for a request
        // that then fails at once.
        if (listener != null) {
            listener.onSaveStart();
        }
        if (AppContextHolder.isContextValid(mContext) && !TextUtils.isEmpty(filePath)) {
            try {
                File oldImage = new File(filePath);
                String fileName = oldImage.getName();
                // The copy goes into the shared Pictures directory, which is created when missing.
                File dirFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                // A path with no name part, such as "/", cannot be saved and ends in onSaveFail.
                if (TextUtils.isEmpty(fileName)) {
                    if (listener != null) {
                        listener.onSaveFail();
                    }
                    return;
                }
                File newImage = new File(dirFile, fileName);
                // A copy with the same name may already be in the gallery. When the contents
                // differ by MD5 and the name has an extension, a random suffix is added, for
                // example "a.jpg" becomes "a_12345.jpg". In every other case the existing file is
                // overwritten.
                if (oldImage.exists() && newImage.exists() && !TextUtils.equals(Md5Utils.fileMd5(oldImage), Md5Utils.fileMd5(newImage)) && fileName.contains(".")) {
                    int index = fileName.lastIndexOf(".");
                    String name = fileName.substring(0, index);
                    String format = fileName.substring(index);
                    newImage = new File(dirFile, name + "_" + UUID.randomUUID().hashCode() + format);
                }
                Logger.d("copy image start");
                copyImageToGallery(mContext, oldImage, newImage, listener);
            } catch (Exception e) {
                if (listener != null) {
                    listener.onSaveFail();
                }
                e.printStackTrace();
            }
        } else {
            if (listener != null) {
                listener.onSaveFail();
            }
        }
    }

    /**
     * 文件拷贝
     */
    private static void copyImageToGallery(final Context mContext, final File oldFile, final File newFile, final SaveToGalleryListener listener) {
        // The copy runs on io and its outcome is handled on the main thread.
        if (mContext != null && oldFile != null && newFile != null) {
            Observable<Boolean> observable = Observable
                    .create((ObservableOnSubscribe<Boolean>) emitter -> {
                        String oldPath = oldFile.getAbsolutePath();
                        String newPath = newFile.getAbsolutePath();
                        // FileUtils.copyFile reports success as a boolean, so a failed copy
                        // reaches onNext as false rather than onError.
                        boolean isSuccess = FileUtils.copyFile(oldPath, newPath);
                        emitter.onNext(isSuccess);
                        emitter.onComplete();
                    });
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean isSuccess) {
                            if (isSuccess) {
                                Logger.d("copy image end");
                                // After a successful copy, a media scanner broadcast with a file
                                // Uri for the new file asks the system to index it so it shows in
                                // the gallery.
                                Uri uri = Uri.fromFile(newFile);
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                if (listener != null) {
                                    listener.onSaveSuccess();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onSaveFail();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (listener != null) {
                                listener.onSaveFail();
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Reports an event with no errorType entry, because the message passed on is empty.
     */
    public static void reportShareFrom(String devShareLink, final int shareFrom) {
        reportShareEvent(devShareLink, "", shareFrom);
    }

    /**
     * 上报事件
     */
    public static void reportShareEvent(String devShareLink, String msg, final int shareFrom) {
        // Each event carries the share source, API level, device model and a resolution string
        // such as "1080*2340". errorType is added only for a non-empty message.
        Map<String, String> extras = new HashMap<>();
        extras.put("shareFrom", shareFrom + "");
        extras.put("androidApi", Build.VERSION.SDK_INT + "");
        extras.put("model", RomInfoUtils.getModel());
        extras.put("resolution", DisplayUtils.getScreenWidth() + "*" + DisplayUtils.getScreenHeight() + "");
        if (!TextUtils.isEmpty(msg)) {
            extras.put("errorType", msg);
        }
        // Sent with the application context, so reporting does not depend on the caller's context
        // being alive.
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication(), devShareLink, extras);
    }
}
