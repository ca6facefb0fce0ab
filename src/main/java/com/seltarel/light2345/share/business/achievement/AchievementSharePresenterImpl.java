/*
 * Builds an achievement share picture and hands the saved file to the share helper. startShare
 * counts how many of the five image URLs are present, and loadImages requests each present one
 * through GlideUtil. Each callback stores its bitmap in a field and advances loadedImageCount.
 * When that count reaches pendingImageCount, a QR code for shareUrl is made on an io thread, then
 * composeShareImage inflates a layout, fills it with the bitmaps and texts, and draws it to a
 * bitmap. That bitmap is written as a JPEG off the main thread and then shared, while each failure
 * path recycles the QR bitmap, hides the loading dialog and shows a toast.
 */
package com.seltarel.light2345.share.business.achievement;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.statistics.StatsShareStatisticsData;
import com.seltarel.light2345.baseservice.utils.AppDirs;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ImageUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.qrcode.QrCodeEncoder;
import com.seltarel.light2345.share.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * The state of a share run lives in fields (downloaded bitmaps, completion counters and the
 * cancelled flag), which startShare and the load callbacks update.
 */
public class AchievementSharePresenterImpl implements IAchievementSharePresenter {

    public static final String TAG = "AchievementSharePresenterImpl";

    /**
     * Used to load images and inflate the layout, and to show and hide the loading dialog when it
     * is a BaseActivity.
     */
    private Context context;
    private AchievementInfo achievementInfo;

    /**
     * Appended to the share images directory by getSavePath.
     */
    private String shareFileName = "share_achievement.jpg";
    /**
     * Built off the main thread in generateQrCode, drawn in composeShareImage, and recycled on
     * both the success and failure paths.
     */
    private Bitmap qrBitmap;

    /**
     * Number of completions needed before the QR step. It starts at one per image URL field and
     * startShare subtracts one per empty URL, so with empty bgImg and levelImg it becomes 3.
     */
    private int pendingImageCount = 5;
    /**
     * Counts successful loads and failed optional loads; onImageLoaded compares it with
     * pendingImageCount.
     */
    private int loadedImageCount = 0;
    /**
     * Set after the first failed required image, after which every load callback returns early, so
     * the count never reaches its target and no QR or share follows.
     */
    private boolean cancelled;

    /**
     * Factor applied to each requested image size, fixed once in the constructor by getScale.
     */
    private float scale;
    private final static float FULL_SCALE = 1.0f;
    private final static float SMALL_SCREEN_SCALE = 0.74F;

    /**
     * Screen width in pixels at or above which FULL_SCALE is used.
     */
    private final static int SCALE_WIDTH_THRESHOLD = 1080;

    /**
     * Each stays null if its URL was empty or an optional load failed, and composeShareImage then
     * leaves that view as inflated.
     */
    private Bitmap backgroundBitmap;
    private Bitmap avatarBitmap;
    private Bitmap levelBitmap;
    private Bitmap avatarBgBitmap;
    private Bitmap achievementBitmap;


    /**
     * Pixel sizes, each passed as both width and height. The image sizes are multiplied by scale,
     * but the QR and logo sizes are not.
     */
    private final static int QR_SIZE = 300;
    private final static int BG_WIDTH = 1080;
    private final static int LEVEL_SIZE = 60;
    private final static int AVATAR_SIZE = 120;
    private final static int AVATAR_BG_SIZE = 180;
    private final static int QR_LOGO_SIZE = 64;
    private final static int ACHIEVEMENT_IMAGE_SIZE = 420;

    /**
     * Lets loadImages store each loaded bitmap in its own field before the load is counted.
     */
    private interface ImageDownloadListener{
        void onResourceReady(Bitmap bitmap);
    }

    public AchievementSharePresenterImpl(Context context) {
        this.context = context;
        this.scale = getScale();
    }

    @Override
    public void startShare(AchievementInfo achievementInfo) {

        // Called with a null fourth argument before validation, so it runs even when the info is
        // rejected.
        StatsShareStatisticsData.setShareProperties("", "", null, null, "", null);

        // A null info, or one missing shareUrl or achImg, ends here before the dialog is shown.
        if (achievementInfo == null || achievementInfo.invalid()) {
            return;
        }
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoadingDialog();
        }

        // Kept for the later callbacks, which read shareUrl, achName and the texts.
        this.achievementInfo = achievementInfo;

        StatsShareStatisticsData.setShareProperties("", "", null, achievementInfo.achName, "", null);

        // Each empty URL lowers the expected count because loadImages skips that image and no
        // callback will count it.
        if (TextUtils.isEmpty(this.achievementInfo.bgImg)){
            this.pendingImageCount--;
        }

        if (TextUtils.isEmpty(this.achievementInfo.achImg)){
            this.pendingImageCount--;
        }

        if (TextUtils.isEmpty(this.achievementInfo.userAvatarImg)){
            this.pendingImageCount--;
        }

        if (TextUtils.isEmpty(this.achievementInfo.wechatAvatarImg)){
            this.pendingImageCount--;
        }

        if (TextUtils.isEmpty(this.achievementInfo.levelImg)){
            this.pendingImageCount--;
        }

        // 加载图片
        loadImages();
    }

    /**
     * 下载图片
     */
    private void loadImages() {

        //加载背景图
        if (!TextUtils.isEmpty(this.achievementInfo.bgImg)) loadImage(false, "", this.achievementInfo.bgImg, BG_WIDTH, false, new ImageDownloadListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                backgroundBitmap = bitmap;
            }
        });

        //加载成就图
        if (!TextUtils.isEmpty(this.achievementInfo.achImg)) loadImage(true, "", this.achievementInfo.achImg, ACHIEVEMENT_IMAGE_SIZE, false, new ImageDownloadListener() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                achievementBitmap = bitmap;
            }
        });

       //加载带边框的用户头像大图
       if (!TextUtils.isEmpty(this.achievementInfo.userAvatarImg)) loadImage(true, "avatarBg", this.achievementInfo.userAvatarImg, AVATAR_BG_SIZE, false, new ImageDownloadListener() {
           @Override
           public void onResourceReady(Bitmap bitmap) {
               avatarBgBitmap = bitmap;
           }
       });

       //加载微信头像
       if (!TextUtils.isEmpty(this.achievementInfo.wechatAvatarImg)) loadImage(false, "avatar", this.achievementInfo.wechatAvatarImg, AVATAR_SIZE, true, new ImageDownloadListener() {
           @Override
           public void onResourceReady(Bitmap bitmap) {
               avatarBitmap = bitmap;
           }
       });

       //加载等级标签
       if (!TextUtils.isEmpty(this.achievementInfo.levelImg)) loadImage(false, "level", this.achievementInfo.levelImg, LEVEL_SIZE, false, new ImageDownloadListener() {
           @Override
           public void onResourceReady(Bitmap bitmap) {
               levelBitmap = bitmap;
           }
       });
    }

    /**
     * @description: 加载图片
     * @param required：是否必须
     * @param imageKey: 标识
     * @param url：图片url
     * @param resId：图片宽高
     * @param isCircle：是否圆角
     */
    private void loadImage(final boolean required, final String imageKey, final String url, final int resId, final boolean isCircle, final ImageDownloadListener callback) {

        // Requests a square of resId times scale, truncated, so AVATAR_BG_SIZE 180 at 0.74 gives
        // 133 px. In loadImages, the achievement image and the framed user avatar are passed as
        // required, and a failure of either one cancels the run.
        GlideUtil.loadBitmapWithCallback(context, url, (int) ((float) resId * scale), (int) ((float) resId * scale), isCircle, new GlideUtil.LoadBitmapCallback() {
            @Override
            public void onResourceReady(Bitmap bitmap) {

                // After a required failure, late results are dropped uncounted.
                if (cancelled) {
                    return;
                }

                if (callback != null) {
                    callback.onResourceReady(bitmap);
                }

                // Counted after the bitmap is stored, so composeShareImage sees it when this was
                // the last completion.
                loadedImageCount++;
                onImageLoaded();
            }

            @Override
            public void onLoadFailed() {

                if (cancelled) {
                    return;
                }

                // cancelled is set after the report, so only the first required failure shows the
                // toast and later callbacks stop at the check above.
                if (required) {
                    if (!cancelled) {
                        onDownloadFailed(imageKey, url);
                        cancelled = true;
                    }
                } else {
                    if (AppGlobals.isNightMode) Logger.t(TAG).d("downloadFail, unnecessary url=" + url);
                    // A failed optional image still counts, so the share continues without it.
                    loadedImageCount++;
                    onImageLoaded();
                }
            }
        });
    }

    private void onImageLoaded() {

        // Equality fires once, on the final expected completion; with 3 expected images it fires
        // on the third callback.
        if (loadedImageCount == pendingImageCount) {
            generateQrCode(achievementInfo.shareUrl);
        }
    }

    // 屏宽小于1080的设备，图片尺寸按0.74缩放
    private float getScale() {
        // A width of 1080 or 1440 px gives 1.0, while 720 px gives 0.74.
        int screenWidth = DisplayUtils.getScreenWidth();
        return screenWidth >= SCALE_WIDTH_THRESHOLD ? FULL_SCALE : SMALL_SCREEN_SCALE;
    }

    /**
     * 生成二维码
     */
    private void generateQrCode(final String url) {

        // The QR code is built on an io thread, and its result is observed on the main thread,
        // where the views are composed.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {

                qrBitmap = createQrBitmap(url);

                if (qrBitmap != null) {

                    Logger.t(TAG).d("qrBitmap success");

                    emitter.onNext(true);

                } else {

                    Logger.t(TAG).d("qrBitmap success");

                    emitter.onNext(false);
                }

                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {

                // false means createQrBitmap returned null. It is sent to this observer's own
                // onError, which reports a save failure.
                if (result) {
                    composeShareImage();
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {

                onSaveFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 合成分享图片
     */
    public void composeShareImage() {
        // Parent container that lets the inflated view be measured and laid out without being
        // attached to a window.
        LinearLayout llShare = new LinearLayout(context);

        // Fixed 360 dp width, so the picture layout does not follow the screen width.
        int width = DisplayUtils.dpToPx(context, 360.0F);
        View achievementShareView = LayoutInflater.from(context).inflate(R.layout.main_view_achievement, null);
        llShare.addView(achievementShareView, new LinearLayout.LayoutParams(width, -2));

        //设置成就图片
        ImageView ivAchievement = achievementShareView.findViewById(R.id.iv_achievement);
        // A null bitmap leaves the image as defined in the layout.
        if(achievementBitmap != null) ivAchievement.setImageBitmap(achievementBitmap);

        //设置成就描述
        TextView tvAchievementInfo = achievementShareView.findViewById(R.id.tv_achievement_info);
        tvAchievementInfo.setText(achievementInfo.achInfo);

        //设置背景图片
        ImageView ivBackground = achievementShareView.findViewById(R.id.iv_background);
        if(backgroundBitmap != null) ivBackground.setImageBitmap(backgroundBitmap);

        //设置分享描述
        TextView tvShareInfo = achievementShareView.findViewById(R.id.tv_share_info);
        tvShareInfo.setText(achievementInfo.shareDesc);

        //设置微信头像
        ImageView ivAvatar = achievementShareView.findViewById(R.id.iv_avatar);
        if(avatarBitmap != null) ivAvatar.setImageBitmap(avatarBitmap);

        //设置带边框的用户头像大图
        ImageView ivAvatarBg = achievementShareView.findViewById(R.id.iv_avatar_bg);
        if(avatarBgBitmap != null) ivAvatarBg.setImageBitmap(avatarBgBitmap);

        //设置用户昵称
        TextView tvNickname = achievementShareView.findViewById(R.id.tv_nickname);
        tvNickname.setText(achievementInfo.username);

        //设置等级标签
        ImageView ivLevel = achievementShareView.findViewById(R.id.iv_level);
        if(levelBitmap != null){
            ivLevel.setImageBitmap(levelBitmap);
        }else {
            // The level tag is hidden, rather than left empty, when its bitmap is missing.
            ivLevel.setVisibility(View.GONE);
        }

        ImageView ivQrCode = achievementShareView.findViewById(R.id.iv_qrcode);
        // On the path from generateQrCode, qrBitmap is non-null here.
        ivQrCode.setImageBitmap(qrBitmap);

        // Both specs are UNSPECIFIED so the layout reports its natural height. layout then fixes
        // the width at 360 dp, and the bitmap is sized from the measured values.
        llShare.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        llShare.layout(0, 0, width, llShare.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(llShare.getMeasuredWidth(),
                llShare.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        llShare.draw(canvas);
        canvas.save();
        canvas.restore();

        //画完保存出来
        if (bitmap != null) {
            // The bitmap passes to saveBitmap, which recycles it after writing.
            saveBitmap(bitmap, getSavePath());
        } else {
            onSaveFailed();
        }
    }

    /**
     * Ends the run after a QR failure or a failed write, when the composed bitmap, if one was
     * made, has already been recycled in saveBitmap.
     */
    private void onSaveFailed() {

        recycleQrBitmap();

        if (achievementInfo != null) {
            StatsShareStatisticsData.setShareProperties("", "", null, achievementInfo.achName, "", null);
        }

        Logger.t(TAG).d("saveFail");
        hideLoading();
        ToastUtils.showToast(R.string.achievement_share_fail);
    }

    /**
     * 创建包含图片的二维码
     */
    @Nullable
    private Bitmap createQrBitmap(String url) {

        // The logo is decoded, scaled to 64 px, embedded in the 300 px code by encode2, and
        // recycled once encode2 returns.
        Bitmap logo = ImageUtils.decodeResourceBitmap(R.drawable.main_qrcode_logo, context);
        logo = ImageUtils.scaleBitmap(logo, QR_LOGO_SIZE, QR_LOGO_SIZE);
        Bitmap qrBitmap = QrCodeEncoder.encode2(url, QR_SIZE, QR_SIZE, logo);
        // The encoded result is scaled again to 300 px square.
        qrBitmap = ImageUtils.scaleBitmap(qrBitmap, QR_SIZE, QR_SIZE);
        if (logo != null) {
            ImageUtils.recycleBitmap(logo);
        }

        return qrBitmap;
    }

    /**
     * Same path on every run. shareSavedPicture rebuilds it to find the file that saveBitmap
     * wrote.
     */
    private String getSavePath() {
        return AppDirs.getShareImagesDir() + shareFileName;
    }

    /**
     * 异步保存bitmap到本地，并在保存完成后在主线程反馈给调用者
     */
    private void saveBitmap(final Bitmap bitmap, final String savePath) {

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {

                // Emits the write result, then recycles the composed bitmap whether or not the
                // write worked.
                emitter.onNext(ImageUtils.saveBitmapAsJpeg(bitmap, savePath));
                ImageUtils.recycleBitmap(bitmap);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean result) {

                // false goes to this observer's onError, so a failed write also ends in
                // onSaveFailed.
                if (result) {
                    Logger.t(TAG).d("savePic success");
                    shareSavedPicture();
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable e) {

                onSaveFailed();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 分享保存的图片
     */
    private void shareSavedPicture() {

        // The QR bitmap is not needed once the picture is on disk.
        recycleQrBitmap();
        hideLoading();

        String sharePicturePath = getSavePath();
        File savedPictureFile = new File(sharePicturePath);

        ShareHelper.create(context).shareImage(3, savedPictureFile);

        // Two calls are made, the first with the achievement name and then one with null in the
        // same position.
        if (achievementInfo != null) {
            StatsShareStatisticsData.setShareProperties("", "", null, achievementInfo.achName, "", null);
            StatsShareStatisticsData.setShareProperties("", "", null, null, "", null);
        }
    }

    private void hideLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoadingDialog();
        }
    }

    /**
     * 下载分享图片失败时会回调这里
     */
    private void onDownloadFailed(String imageKey, String url) {

        // Reached from the first failed required image. The imageKey is "avatarBg" for the framed
        // avatar and empty for the achievement image, and it is passed in the fourth position
        // after the achievement name.
        recycleQrBitmap();

        if (achievementInfo != null) {
            StatsShareStatisticsData.setShareProperties("", "", null, achievementInfo.achName, "", null);
            StatsShareStatisticsData.setShareProperties("", "", null, imageKey, "", null);
        }

        // The URL is logged only when AppGlobals.isNightMode is set.
        if (AppGlobals.isNightMode) {
            Logger.t(TAG).d("downloadFail, url=" + url);
        }

        hideLoading();
        ToastUtils.showToast(R.string.achievement_share_fail);
    }

    /**
     * Called at every end of a run, on success and on failure.
     */
    private void recycleQrBitmap() {
        ImageUtils.recycleBitmap(qrBitmap);
    }
}
