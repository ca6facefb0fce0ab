/*
 * Describes the parameters of one ad load request. The getters supply the slot, timeout, request
 * count, container views, skip options, orientation and deep-link support. The constants give the
 * numeric codes and string key names that those values and extra options are expressed in. This
 * interface only declares the keys and never reads them.
 */
package com.zalbevan.protocol.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ICloudLoadParam {
    /**
     * ad type
     */
    int TYPE_BANNER = 1;
    int TYPE_INTERACTION_AD = 2;
    int TYPE_SPLASH = 3;
    int TYPE_CACHED_SPLASH = 4;
    int TYPE_FEED = 5;
    /**
     * Numbering jumps from 5 to 7 and 6 has no constant here, so a switch or range check over
     * these type codes should not assume they run without gaps.
     */
    int TYPE_REWARD_VIDEO = 7;
    int TYPE_FULL_SCREEN_VIDEO = 8;
    int TYPE_DRAW_FEED = 9;

    /**
     * orientation
     */
    int VERTICAL = 1;
    int HORIZONTAL = 2;

    /**
     * download confirm
     */
    int DOWNLOAD_TYPE_NO_POPUP = 0;
    int DOWNLOAD_TYPE_POPUP = 1;

    /**
     * splash button type
     */
    int SPLASH_BUTTON_TYPE_FULL_SCREEN = 1; //全屏扭
    int SPLASH_BUTTON_TYPE_DOWNLOAD_BAR = 2;//下载条

    String KEY_SHOW_LIMIT_CLICK = "key_show_limit_click";
    String KEY_SHOW_DOWNLOAD_DIALOG = "key_show_download_dialog";
    String KEY_SDK_SPLASH_DOUBLE = "key_sdk_splash_double";

    String KEY_AD_STYLE = "ad_style";
    String KEY_TITLE = "title";
    String KEY_ACTION = "action";
    String KEY_LABEL = "label";
    String KEY_ORIENTATION = "orientation";
    String KEY_DOWNLOAD_TYPE = "download_type";
    String KEY_SPLASH_BUTTON_TYPE = "splash_button_type";

    String KEY_WIDTH = "width";
    String KEY_HEIGHT = "height";

    String KEY_USER_ID = "user_id";
    String KEY_TOKEN = "token";
    String KEY_CATEGORY = "category";
    String KEY_NATIVE_AD_TYPE = "native_ad_type";
    String KEY_ACCEPTED_IMG_WIDTH = "accepted_img_width";
    String KEY_ACCEPTED_IMG_HEIGHT = "accepted_img_height";
    String KEY_ACCEPTED_EXPRESS_WIDTH = "accepted_express_width";
    String KEY_ACCEPTED_EXPRESS_HEIGHT = "accepted_express_height";

    /**
     * Unlike the other keys, this key's string value is written in upper case and equals its own
     * constant name.
     */
    String KEY_SDK_CHANNEL = "KEY_SDK_CHANNEL";

    Context getContext();

    String getSlotId();

    int getTimeout();

    int getRequestCount();

    ViewGroup getContainer();

    boolean isShowSkipButton();

    View getSkipContainer();

    int getAutoPlayPolicy();

    int getOrientation();

    String getExpandParam();

    boolean isSupportDeepLink();
}
