/*
 * Builds the web page addresses the app opens by joining a prefix and a host, both read from
 * string resources, with fixed paths. Everything is computed once during class initialization, so
 * the resource values are captured the first time any member is touched and later changes are not
 * seen. Most pages share the /h5/app/index.html entry and differ only in the route after '#'.
 */
package com.seltarel.light2345.baseservice.common;

import com.seltarel.light2345.baseservice.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

public class H5UrlConfig {
    /**
     * Static initializers run in textual order, so these three fields must stay above the URL
     * constants; placed below them, the base-URL methods would join nulls and produce strings
     * starting with "nullnull". Application context must also be available from AppContextHolder
     * when this class is first used.
     */
    private final static String prefix = AppContextHolder.getApplication2().getString(R.string.prefix);
    private final static String mainHost = AppContextHolder.getApplication2().getString(R.string.main_host);
    private final static String cdnHost = AppContextHolder.getApplication2().getString(R.string.cdn_host);

    public static String getCdnBaseUrl() {
        return prefix + cdnHost;
    }

    /**
     * For example, agree40Url is prefix + cdnHost + "/agreement/p_9/agree_40.html" and so points
     * at the CDN host, while the URLs below use mainHost.
     */
    public static final String agree40Url = getCdnBaseUrl() + "/agreement/p_9/agree_40.html";//专享计划
    public static final String agree39Url = getCdnBaseUrl() + "/agreement/p_9/agree_39.html";//新手赚钱计划

    public final static String getMainBaseUrl() {
        return prefix + mainHost;
    }

    public static final String moneyTutorialUrl = getMainBaseUrl() + "/h5/app/index.html#/moneyTutorial";
    public static final String feedbackUrl = getMainBaseUrl() + "/h5/app/index.html#/feedback";
    public static final String myAssetsUrl = getMainBaseUrl() + "/h5/app/index.html#/myassets";
    public static final String makeMoneyUrl = getMainBaseUrl() + "/h5/app/index.html#/makemoney";
    public static final String inviteIndexUrl = getMainBaseUrl() + "/h5/app/index.html#/inviteIndex";
    public static final String inviteQrcodeUrl = getMainBaseUrl() + "/h5/app/index.html#/invite/qrcode";
    public static final String writeoffUrl = getMainBaseUrl() + "/h5/app/index.html#/writeoff";
    public static final String userCenterUrl = getMainBaseUrl() + "/h5/app/index.html#/userCenter";
    public static final String profitDetailUrl = getMainBaseUrl() + "/h5/app/index.html#/readProfitDetail";
    public static final String preloadUrl = getMainBaseUrl() + "/h5/app/index.html#/preload";
    //启动图下发 多加一个参数 from=gy
    public static final String preloadGyUrl = getMainBaseUrl() + "/h5/app/index.html#/preload?from=gy";

    public static final String adSettingUrl = getMainBaseUrl() + "/h5/app/index.html#/adsetting";
    public static final String withdrawUrl = getMainBaseUrl() + "/h5/app/index.html#/withdraw";
    /**
     * Uses the /h5/friends/ entry page instead of /h5/app/.
     */
    public static final String newFriendsUrl = getMainBaseUrl() + "/h5/friends/index.html#/newFriends";
    public static final String myTagsUrl = getMainBaseUrl() + "/h5/app/index.html#/myTags";
    public static final String userInformationUrl = getMainBaseUrl() + "/h5/app/index.html#/userInformation";
    public static final String userGradeUrl = getMainBaseUrl() + "/h5/app/index.html#/userGrade";
    public static final String PROTOCOL_URL = getMainBaseUrl() + "/h5/app/index.html#/protocol";//用户协议
    public static final String PRIVACY_URL = getMainBaseUrl() + "/h5/app/index.html#/privacy";//隐私政策

}
