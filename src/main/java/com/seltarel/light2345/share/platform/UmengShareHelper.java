/*
 * Bridges the app's share objects to the Umeng social SDK. initSdk initialises Umeng once and sets
 * the QQ credentials and file providers. share2 maps shareId to a SHARE_MEDIA through
 * ShareLauncher.toUmengMedia, then turns the object into text, image, web or mini-program media
 * according to shareType, and starts a ShareAction whose callback comes from createShareListener.
 * That callback reports each outcome to the ShareListener under the original shareId and then
 * calls the FinishListener; for mini-program shares it first reapplies the WeChat configuration
 * that share2 changed. Host activities must pass their results to handleActivityResult and call
 * release2 when they are done.
 */
package com.seltarel.light2345.share.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.seltarel.light2345.baseservice.bean.ShareObject;
import com.seltarel.light2345.baseservice.callback.ShareListener;
import com.zensanor.commonlib.util.ReflectUtils;
import com.seltarel.light2345.share.bean.ShareImageObject;
import com.seltarel.light2345.share.bean.ShareMiniObject;
import com.seltarel.light2345.share.bean.ShareTextObject;
import com.seltarel.light2345.share.bean.ShareWebObject;
import com.seltarel.light2345.share.util.ImageCompressUtil;
import com.seltarel.light2345.share.util.StartActivityHelper;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;

public class UmengShareHelper{
    /**
     * 小程序分享结束后恢复微信相关配置
     */
    private static void resetMiniProgramState(Context context, ShareObject shareObject) {
        // Runs on every finished, failed or cancelled share, but only objects of type 104 that
        // really are ShareMiniObject change the WeChat configuration, so other shares leave it
        // alone. The context comes from the SDK and may be null, in which case nothing happens.
        if (context != null && shareObject != null && shareObject.shareType == 104) {
            if (shareObject instanceof ShareMiniObject) {
                // Always passes true, whatever value share2 used for this share, so the
                // configuration returns to one fixed state after every mini-program share.
                ShareLauncher.applyWeChatConfig((Application) context.getApplicationContext(), true);
            }
        }
    }

    /**
     * 初始化三方 sdk
     */
    public static void initSdk(Application application, String qqId, String qqKey, String fileProvider) {
        // Umeng's own init runs once per process. Later calls skip it but still overwrite the QQ
        // and file-provider settings below, so the values from the last call win.
        if (!UMConfigure.getInitStatus()) {
            UMConfigure.init(application, null, null, UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        PlatformConfig.setQQZone(qqId, qqKey);
        PlatformConfig.setQQFileProvider(fileProvider);
        PlatformConfig.setWXFileProvider(fileProvider);
    }

    /**
     * The host activity's onActivityResult must call this so the SDK receives the results of
     * shares that return that way. A null activity is ignored.
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            return;
        }
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false both when the target app is missing and when shareId has no Umeng platform, so
     * callers cannot tell these two cases apart.
     */
    public static boolean isAppInstalled(Activity activity, int shareId) {
        if (activity == null) {
            return false;
        }
        SHARE_MEDIA media;
        media = ShareLauncher.toUmengMedia(shareId);
        if (media == null) {
            return false;
        }
        return UMShareAPI.get(activity).isInstall(activity, media);
    }

    /**
     * None of the early exits below calls the ShareListener or the FinishListener. The cases are a
     * null object, a null activity, an unmapped shareId, empty text, a failed class check, and an
     * unknown shareType or imageType. A caller waiting on a callback hears nothing in these cases.
     */
    public static void share2(Activity activity,
                              ShareObject shareObject,
                              ShareListener shareListener,
                              StartActivityHelper.FinishListener finishListener) {
        if (shareObject == null) {
            return;
        }
        int shareId = shareObject.shareId;
        SHARE_MEDIA media;
        if (activity == null) {
            return;
        }
        media = ShareLauncher.toUmengMedia(shareId);
        if (media == null) {
            return;
        }
        // This is built before the content checks. It only runs once it is handed to a
        // ShareAction, so an aborted share never triggers it.
        UMShareListener umShareListener = createShareListener(finishListener, shareListener, shareId, shareObject);
        switch (shareObject.shareType) {
            case 100:
                // Type 100 is handled only when the object is a ShareTextObject. Any other class
                // falls through to break and nothing is shared.
                boolean isShareText = shareObject instanceof ShareTextObject;
                if (isShareText) {
                    ShareTextObject shareTextObject = (ShareTextObject) shareObject;
                    String content = shareTextObject.getText();
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    new ShareAction(activity)
                            .withText(content)
                            .setPlatform(media)
                            .setCallback(umShareListener)
                            .share();
                }
                break;
            case 101:
                boolean isShareImage = shareObject instanceof ShareImageObject;
                if (isShareImage) {
                    ShareImageObject shareImageObject = (ShareImageObject) shareObject;
                    // The image object checks its own content. When that check fails the share
                    // stops without any callback.
                    if (!shareImageObject.isContentAvailable()) {
                        return;
                    }
                    UMImage image = null;
                    UMImage thumb = null;
                    // imageType selects the source field: 1 reads imageFile, 2 reads imagePath, 3
                    // reads imageUrl, and 4 reads bitmap with imagePath as a fallback. Any other
                    // value leaves image null, and the share aborts below.
                    switch (shareImageObject.imageType) {
                        case 1:
                            image = new UMImage(activity, shareImageObject.imageFile);
                            // The thumbnail is the copy recompressed as JPEG. If the file is
                            // missing or cannot be decoded, compression returns null and the
                            // original file serves as its own thumbnail.
                            Bitmap compressBitmap = ImageCompressUtil.compressToSizeLimit(ImageCompressUtil.decodeFromFile(shareImageObject.imageFile));
                            if (compressBitmap == null) {
                                thumb = new UMImage(activity, shareImageObject.imageFile);
                            } else {
                                thumb = new UMImage(activity, compressBitmap);
                            }
                            break;
                        case 3:
                            image = new UMImage(activity, shareImageObject.imageUrl);
                            // A remote image is not compressed locally, so the same URL serves as
                            // both the image and the thumbnail.
                            thumb = new UMImage(activity, shareImageObject.imageUrl);
                            break;
                        case 2:
                            String shareContentPath = shareImageObject.imagePath;

                            File contentFile = new File(shareContentPath);
                            image = new UMImage(activity, contentFile);

                            // The path string is decoded again rather than contentFile. If
                            // decoding or compression fails, the full file doubles as the
                            // thumbnail, as in case 1.
                            Bitmap bitmap = ImageCompressUtil.decodeFromPath(shareImageObject.imagePath);
                            Bitmap thumbBitmap = ImageCompressUtil.compressToSizeLimit(bitmap);
                            if (thumbBitmap == null) {
                                thumb = new UMImage(activity, contentFile);
                            } else {
                                thumb = new UMImage(activity, thumbBitmap);
                            }
                            break;
                        case 4:
                            Bitmap shareContent = shareImageObject.bitmap;
                            if (shareContent == null) {
                                // When no bitmap was supplied, the image is decoded from imagePath
                                // instead.
                                shareContent = ImageCompressUtil.decodeFromPath(shareImageObject.imagePath);
                            }
                            UMImage shareContentImage = new UMImage(activity, shareContent);
                            image = shareContentImage;
                            Bitmap thumbContent = ImageCompressUtil.compressToSizeLimit(shareContent);
                            // If compression yields nothing, the thumbnail falls back to the file
                            // at imagePath. With no path, the image is shared without a thumbnail.
                            if (thumbContent == null) {
                                if (!TextUtils.isEmpty(shareImageObject.imagePath)) {
                                    thumb = new UMImage(activity, new File(shareImageObject.imagePath));
                                }
                            } else {
                                thumb = new UMImage(activity, thumbContent);
                            }
                            break;
                        default:
                            break;
                    }
                    // image can be null here only through the default branch, because each known
                    // imageType always assigns it.
                    if (image == null) {
                        return;
                    }
                    if (thumb != null) {
                        image.setThumb(thumb);
                    }
                    // Both settings apply to the shared image: they tell the SDK to scale it and
                    // encode it as PNG when it compresses.
                    image.compressStyle = UMImage.CompressStyle.SCALE;
                    image.compressFormat = Bitmap.CompressFormat.PNG;

                    new ShareAction(activity)
                            .setPlatform(media)
                            .withMedia(image)
                            .setCallback(umShareListener)
                            .share();
                }
                break;
            case 103:
                boolean isShareWeb = shareObject instanceof ShareWebObject;
                if (isShareWeb) {
                    ShareWebObject shareWebObject = (ShareWebObject) shareObject;
                    UMImage image = null;

                    // UMWeb is built around shareIconUrl. An empty title or description is
                    // replaced by a single space, so the SDK always receives non-empty text.
                    UMWeb web = new UMWeb(shareWebObject.shareIconUrl);
                    web.setTitle(TextUtils.isEmpty(shareWebObject.shareTitle) ? " " : shareWebObject.shareTitle);
                    File shareIconFile = shareWebObject.shareIconFile;
                    // The thumbnail comes from the decoded local icon file first, otherwise from
                    // an image loaded from shareLinkUrl, and otherwise there is none.
                    if (shareIconFile != null) {
                        Bitmap bitmap = ImageCompressUtil.decodeFromPath(shareIconFile.getPath());
                        image = new UMImage(activity, bitmap);
                    } else if (!TextUtils.isEmpty(shareWebObject.shareLinkUrl)) {
                        image = new UMImage(activity, shareWebObject.shareLinkUrl);
                    }
                    if (image != null) {
                        web.setThumb(image);
                    }
                    web.setDescription(TextUtils.isEmpty(shareWebObject.shareContent) ? " " : shareWebObject.shareContent);

                    new ShareAction(activity)
                            .setPlatform(media)
                            .withMedia(web)
                            .setCallback(umShareListener)
                            .share();
                }
                break;
            case 104:
                boolean isShareMini = shareObject instanceof ShareMiniObject;
                if (isShareMini) {
                    // Before the media is built, the WeChat config is switched according to
                    // isNotReleaseType(), and applyMiniProgramType sets the Config mini-program
                    // type. Both are static settings that outlive this call. resetMiniProgramState
                    // reapplies the WeChat config with true when the share ends.
                    ShareMiniObject shareMiniObject = (ShareMiniObject) shareObject;
                    //动态（预览）小程序
                    ShareLauncher.applyWeChatConfig(
                            activity.getApplication(),
                            shareMiniObject.isNotReleaseType()
                    );
                    UMMin umMin = new UMMin(shareMiniObject.shareLinkUrl);
                    applyMiniProgramType(shareMiniObject.wxIdForMini);

                    umMin.setThumb(new UMImage(activity, shareMiniObject.shareDescription));
                    umMin.setTitle(shareMiniObject.shareTitle);
                    umMin.setDescription(shareMiniObject.shareIconUrl);
                    umMin.setPath(shareMiniObject.miniPath);
                    umMin.setUserName(shareMiniObject.miniUserName);
                    new ShareAction(activity)
                            .withMedia(umMin)
                            .setPlatform(media)
                            .setCallback(umShareListener)
                            .share();
                }
                break;
            default:
                break;
        }
    }

    /**
     * wxIdForMini selects the type: 1 calls Config.setMiniTest and 2 calls Config.setMiniPreView.
     * Any other value, including 0 and negative numbers, writes 0 into Config's static field a
     * through reflection; the null target makes the write static.
     */
    private static void applyMiniProgramType(int wxIdForMini) {
        if (wxIdForMini == 1) {
            //测试小程序
            Config.setMiniTest();
        } else if (wxIdForMini == 2) {
            //预览小程序
            Config.setMiniPreView();
        } else {
            //a=0，正式
            ReflectUtils.setFieldValue(Config.class, null, "a", 0);
        }
    }

    /**
     * shareId and shareObject are captured, so callbacks report the caller's id rather than the
     * SHARE_MEDIA value. Each ending callback restores the mini-program state first, then notifies
     * the ShareListener, then calls the FinishListener. onStart only notifies.
     */
    private static UMShareListener createShareListener(StartActivityHelper.FinishListener finishListener,
                                                      ShareListener shareListener,
                                                      int shareId,
                                                      ShareObject shareObject) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
                if (shareListener != null) {
                    shareListener.onStart(shareId);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                // The Umeng callback supplies no Context, so the SDK's ContextUtil provides one.
                // resetMiniProgramState accepts a null context.
                resetMiniProgramState(ContextUtil.getContext(), shareObject);
                if (shareListener != null) {
                    shareListener.onResult(shareId);
                }
                if (finishListener != null) {
                    finishListener.finish();
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable t) {
                resetMiniProgramState(ContextUtil.getContext(), shareObject);
                if (shareListener != null) {
                    // The Umeng callback carries no numeric error code, so 0 is passed along with
                    // the Throwable.
                    shareListener.onError(shareId, 0, t);
                }
                if (finishListener != null) {
                    finishListener.finish();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                resetMiniProgramState(ContextUtil.getContext(), shareObject);
                if (shareListener != null) {
                    shareListener.onCancel(shareId);
                }
                if (finishListener != null) {
                    finishListener.finish();
                }
            }
        };
    }

    /**
     * Releases what UMShareAPI holds for this activity. A null activity is ignored.
     */
    public static void release2(Activity activity) {
        if (activity == null) {
            return;
        }
        UMShareAPI.get(activity).release();
    }

}
