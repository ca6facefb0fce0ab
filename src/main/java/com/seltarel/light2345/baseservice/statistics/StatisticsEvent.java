/*
 * Collects the string constants used as statistics event ids, map keys, page names and reason
 * texts, with no logic of its own. Top-level fields mix parameter keys, upper-case ids grouped by
 * prefix, DEV_ diagnostic ids and Chinese page and exposure names, while nested types group ids
 * and keys by feature. Fields in the nested interfaces are implicitly public static final, so they
 * are read the same way as the static fields of the nested classes, e.g.
 * StatisticsEvent.ImEvent.IM_LOGIN_SUCCESS. Only the string values leave the program, so renaming
 * a field changes nothing reported while editing a value does.
 */
package com.seltarel.light2345.baseservice.statistics;

/**
 * 统一埋点类
 */
public class StatisticsEvent {

    /**
     * Every field here ending in Key has a lower camel or snake case value, which sets these apart
     * from the mostly upper-case event ids further down.
     */
    public static final String errorKey = "error";//错误信息
    /**
     * deepLinkFromKey and deeplinkKey differ in both case and text ("deepLinkFrom" and
     * "deeplink"); string matching is case-sensitive, so each must be used exactly as written.
     */
    public static final String deepLinkFromKey = "deepLinkFrom";
    public static final String deeplinkKey = "deeplink";
    public static final String channelKey = "channel";   //渠道
    public static final String packageNameKey = "package_name";   //包名
    /**
     * This value is distinct from versionNameKey and originVersionNameKey below, so one map can
     * hold all three version entries without any of them overwriting another.
     */
    public static final String androidVersionNameKey = "android_version_name";   //安卓app版本号
    public static final String appNameKey = "appName";
    /**
     * The key "permission" is lower case, so it never equals any of the upper-case PERMISSION_*
     * event ids below even though the word matches.
     */
    public static final String permissionKey = "permission";   //权限名
    /**
     * "url" is also the value of UrlLoadEvent.H5_PARAM_URL, so putting both constants into one map
     * leaves a single entry holding whichever value was put last.
     */
    public static final String urlKey = "url";
    public static final String guideTypeKey = "guideType";//玩机技能引导层
    public static final String pageUrlKey = "pageUrl";
    /**
     * "from" and "deepLinkFrom" are separate keys, so both can sit in one map without colliding.
     */
    public static final String fromKey = "from";
    /***左滑浮窗***/
    public static final String floatPageKey = "floatPage";//当前页面
    public static final String floatActionKey = "floatAction";//当前介质
    public static final String floatTargetUrlKey = "floatTargetUrl";//跳转地址
    public static final String floatImageUrlKey = "floatImageUrl";//浮窗图片
    public static final String imageUrlKey = "imageUrl";//图片地址
    public static final String taskTurn = "task_turn";//任务汇总变量
    /**
     * The trailing underscore lets a suffix be appended directly: "TAB_" + "X" gives "TAB_X". On
     * its own this value is a prefix, not a complete id.
     */
    public static final String tabPrefix = "TAB_";//底部tab事件前缀
    /**
     * Each of the four permission groups (camera, storage, calendar and phone) uses the same five
     * suffixes: SUCCESS, ASK, NO, DIY_ASK and DIY_YES. There is no DIY_NO suffix in any group.
     */
    public static final String permissionCameraSuccess = "PERMISSION_CAMERA_SUCCESS";//访问相机权限通过
    public static final String permissionCameraAsk = "PERMISSION_CAMERA_ASK";//询问访问相机权限
    public static final String permissionCameraNo = "PERMISSION_CAMERA_NO";//访问相机权限—拒绝
    public static final String permissionCameraDiyAsk = "PERMISSION_CAMERA_DIY_ASK";//询问访问相机权限（自定义弹窗）
    public static final String permissionCameraDiyYes = "PERMISSION_CAMERA_DIY_YES";//访问相机权限—同意（自定义弹窗）
    public static final String permissionStorageSuccess = "PERMISSION_STORAGE_SUCCESS";//访问存储权限通过
    public static final String permissionStorageAsk = "PERMISSION_STORAGE_ASK";//询问访问存储权限
    public static final String permissionStorageNo = "PERMISSION_STORAGE_NO";//访问存储权限—拒绝
    public static final String permissionStorageDiyAsk = "PERMISSION_STORAGE_DIY_ASK";//询问访问存储权限（自定义弹窗）
    public static final String permissionStorageDiyYes = "PERMISSION_STORAGE_DIY_YES";//访问存储权限—同意（自定义弹窗）
    public static final String permissionCalendarSuccess = "PERMISSION_CALENDAR_SUCCESS";//日历权限通过
    public static final String permissionCalendarAsk = "PERMISSION_CALENDAR_ASK";//询问日历权限
    public static final String permissionCalendarNo = "PERMISSION_CALENDAR_NO";//日历权限—拒绝
    public static final String permissionCalendarDiyAsk = "PERMISSION_CALENDAR_DIY_ASK";//询问日历权限（自定义弹窗）
    public static final String permissionCalendarDiyYes = "PERMISSION_CALENDAR_DIY_YES";//日历权限—同意（自定义弹窗）
    public static final String permissionPhoneSuccess = "PERMISSION_PHONE_SUCCESS";//电话权限—通过
    public static final String permissionPhoneAsk = "PERMISSION_PHONE_ASK";//询问电话权限
    public static final String permissionPhoneNo = "PERMISSION_PHONE_NO";//电话权限—拒绝
    public static final String permissionPhoneDiyAsk = "PERMISSION_PHONE_DIY_ASK";//询问电话权限（自定义弹窗）
    public static final String permissionPhoneDiyYes = "PERMISSION_PHONE_DIY_YES";//电话权限—同意（自定义弹窗）
    public static final String fastInstall = "fast_install";
    /**
     * From here most ids take the form PREFIX_NN with a two-digit number. Numbering has gaps, as
     * in YQHY_01, 08, 09, 10, 15, 16 and 20, so only the numbers listed exist as constants.
     */
    public static final String hbEvent01 = "HB_01";//App首次启动
    public static final String yqhyEvent01 = "YQHY_01";//微信邀请—点击
    public static final String yqhyEvent08 = "YQHY_08";//保存图片按钮—点击
    public static final String yqhyEvent09 = "YQHY_09";//复制邀请码按钮—点击
    public static final String yqhyEvent10 = "YQHY_10";//我知道了按钮—点击
    public static final String yqhyEvent15 = "YQHY_15";//海报授权成功
    public static final String yqhyEvent16 = "YQHY_16";//钉钉
    public static final String yqhyEvent20 = "YQHY_20";//【海报兼容】领取收益码
    public static final String grzxEvent12 = "GRZX_12";//邀请—点击
    public static final String grzxEvent13 = "GRZX_13";//历史邀请—点击
    public static final String grzxEvent22 = "GRZX_22";//提现—点击
    public static final String grzxEvent23 = "GRZX_23";//提现专区—点击
    /**
     * GRZC_01 and the GRZX ids above differ by one letter, so a search on one prefix does not find
     * the other.
     */
    public static final String grzcEvent01 = "GRZC_01";
    public static final String syEvent14 = "SY_14";//中心火车票开车按钮—点击
    public static final String syEvent15 = "SY_15";
    public static final String syEvent16 = "SY_16";//底部tab—点击
    /**
     * SY_99 and SY_100 break the two-digit pattern. Sorting ids as text puts SY_100 before SY_14
     * because '0' sorts before '4' after the shared "SY_1", so sort by the number part when order
     * matters.
     */
    public static final String syEvent99 = "SY_99";//定时任务--成就领取流水
    public static final String syEvent100 = "SY_100";//定时任务上报
    public static final String syazEvent01 = "SYAZ_01";
    public static final String syqdEvent04 = "SYQD_04";
    public static final String swazEvent01 = "SWAZ_01";
    public static final String swxzEvent01 = "SWXZ_01";
    public static final String azscEvent01 = "AZSC_01";
    public static final String sjEvent01 = "SJ_01";
    public static final String sxEvent01 = "SX_01";
    public static final String xyqEvent01 = "XYQ_01";//信用卡评级—点击
    public static final String szEvent01 = "SZ_01";//邀请有礼按钮—点击
    public static final String szEvent02 = "SZ_02";//邀请记录按钮—点击
    public static final String szEvent03 = "SZ_03";//邀请赚钱页面—展现
    public static final String txEvent01 = "TX_01";//提现按钮—点击
    public static final String xxsmEvent01 = "XXSM_01";//帮助中心—点击
    /**
     * This has the same description as yqhyEvent08 but a different value, so the two button clicks
     * are counted under separate ids.
     */
    public static final String cjyqEvent01 = "CJYQ_01";//保存图片按钮—点击
    public static final String cjyqEvent02 = "CJYQ_02";//复制好友分享口令—点击
    public static final String cjyqEvent03 = "CJYQ_03";//返回按钮—点击
    /**
     * EWMYQ_01 to 04 form a consecutive run without descriptions, as do ECYD_01 to 06, BDZ_01 to
     * 06 and WXTX_09 to 12 below; each is identified only by its value.
     */
    public static final String ewmyqEvent01 = "EWMYQ_01";
    public static final String ewmyqEvent02 = "EWMYQ_02";
    public static final String ewmyqEvent03 = "EWMYQ_03";
    public static final String ewmyqEvent04 = "EWMYQ_04";
    public static final String ylEvent01 = "YL_01";//游戏打开上报（游戏链接）
    public static final String yqklEvent01 = "YQKL_01";//自定义领取_虚拟福利按钮—点击
    public static final String yqklEvent02 = "YQKL_02";//自定义领取_实物福利按钮—点击
    public static final String yqklEvent03 = "YQKL_03";//自定义领取_有赞商城按钮—点击
    public static final String zqEvent01 = "ZQ_01";//赚钱打开
    public static final String ydstEvent03 = "YDST_03";//冠军页面_邀请领奖
    public static final String ecydEvent01 = "ECYD_01";
    public static final String ecydEvent02 = "ECYD_02";
    public static final String ecydEvent03 = "ECYD_03";
    public static final String ecydEvent04 = "ECYD_04";
    public static final String ecydEvent05 = "ECYD_05";
    public static final String ecydEvent06 = "ECYD_06";
    public static final String bdzEvent01 = "BDZ_01";
    public static final String bdzEvent02 = "BDZ_02";
    public static final String bdzEvent03 = "BDZ_03";
    public static final String bdzEvent04 = "BDZ_04";
    public static final String bdzEvent05 = "BDZ_05";
    public static final String bdzEvent06 = "BDZ_06";
    public static final String wxtxEvent09 = "WXTX_09";
    public static final String wxtxEvent10 = "WXTX_10";
    public static final String wxtxEvent11 = "WXTX_11";
    public static final String wxtxEvent12 = "WXTX_12";
    /**
     * ZHAQ skips 02 and 05, so only 01, 03, 04 and 06 exist here.
     */
    public static final String zhaqEvent01 = "ZHAQ_01";
    public static final String zhaqEvent03 = "ZHAQ_03";
    public static final String zhaqEvent04 = "ZHAQ_04";
    public static final String zhaqEvent06 = "ZHAQ_06";
    public static final String gyEvent01 = "GY_01";
    public static final String gyEvent02 = "GY_02";
    public static final String hdyyEvent02 = "HDYY_02";
    public static final String hdyyEvent03 = "HDYY_03";
    public static final String rjtjEvent03 = "RJTJ_03";
    /**
     * This is the first value written in Chinese. Like withdrawPage through newInviteExposure, it
     * is a display-style name rather than an upper-case id, and it keeps its characters only if
     * javac reads this file in the encoding it was saved with.
     */
    public static final String aboutExposure = "关于展现";
    /**
     * DEEPLINK_INSTALLED is a prefix of DEEPLINK_INSTALLED_SJ, so startsWith on the shorter id
     * matches both, while equals matches only one.
     */
    public static final String deeplinkAll = "DEEPLINK_ALL";//全部deepLink
    public static final String deeplinkInstalled = "DEEPLINK_INSTALLED";//（解析）已安装deepLink
    public static final String deeplinkUninstalled = "DEEPLINK_UNINSTALLED";//（解析）未安装deepLink
    public static final String deeplinkOutside = "DEEPLINK_OUTSIDE";//外部点击（非点击本应用）
    public static final String deeplinkInstalledSj = "DEEPLINK_INSTALLED_SJ";
    /**
     * These two devKey values are upper case, while the three devKeyDownload values right after
     * are lower case; case-sensitive comparison means each must be used exactly as written.
     */
    public static final String devKeyAppErrorCode = "DEV_KEY_APP_ERROR_CODE";
    public static final String devKeyInstallType = "DEV_KEY_INSTALL_TYPE";
    public static final String devKeyDownloadUrl = "dev_key_download_url";
    public static final String devKeyDownloadPackageName = "dev_key_download_package_name";
    public static final String devKeyDownloadMessage = "dev_key_download_message";
    public static final String romNameKey = "romName";   //手机品牌
    public static final String romVersionKey = "romVersion";
    /**
     * versionNameKey and originVersionNameKey give two distinct keys, so one map can hold both
     * version strings without the second overwriting the first.
     */
    public static final String versionNameKey = "versionName";
    public static final String originVersionNameKey = "originVersionName";
    public static final String installTypeKey = "installType";//安装类型
    public static final String reasonKey = "reason";//原因
    public static final String phoneModelKey = "phoneModel";//机型key
    public static final String h5Event01 = "H5_01";//H5加载成功
    /**
     * The DEV_H5_RESOURCE_* ids cover INIT_SUCCESS and INIT_FAIL, UPDATE, DOWNLOAD_SUCCESS and
     * DOWNLOAD_FAIL, and ERROR. Their DOWNLOAD_START id sits further down among the apk ids, as
     * devH5ResourceDownloadStart.
     */
    public static final String devH5ResourceInitSuccess = "DEV_H5_RESOURCE_INIT_SUCCESS";//H5资源初始化成功
    public static final String devH5ResourceInitFail = "DEV_H5_RESOURCE_INIT_FAIL";//H5资源初始化失败
    public static final String devUnzipH5ResFailed = "DEV_UNZIP_H5_RES_FAILED";//H5资源解压失败
    public static final String devH5ResourceUpdate = "DEV_H5_RESOURCE_UPDATE";//H5资源更新
    public static final String devH5ResourceDownloadSuccess = "DEV_H5_RESOURCE_DOWNLOAD_SUCCESS";//H5资源下载成功
    public static final String devH5ResourceDownloadFail = "DEV_H5_RESOURCE_DOWNLOAD_FAIL";//H5资源下载失败
    public static final String devH5ResourceError = "DEV_H5_RESOURCE_ERROR";//H5资源验证
    public static final String devInterceptH5OfflineResFail = "DEV_INTERCEPT_H5OFFLINE_RES_FAIL";//H5拦截url路径转化失败信息，这一步文件丢失
    /**
     * This value starts with ERROR_ rather than DEV_, so filtering ids on the DEV_ prefix skips it
     * although it belongs with the H5 resource ids.
     */
    public static final String errorRenameH5OfflineRes = "ERROR_RENAME_H5OFFLINE_RES";//H5资源命名修改
    /**
     * The DEV_APK_* ids cover START, SUCCESS, FAIL, CANCEL, ALREADY and INSTALL.
     * DEV_DOWNLOAD_TO_APP_MARKET and DEV_DOWNLOAD_MOBILE_CANCEL lack the APK part, so a DEV_APK_
     * prefix filter misses those two.
     */
    public static final String devApkDownloadStart = "DEV_APK_DOWNLOAD_START";//更新apk  开始下载
    public static final String devApkDownloadSuccess = "DEV_APK_DOWNLOAD_SUCCESS";//静默更新apk 下载成功
    public static final String devH5ResourceDownloadStart = "DEV_H5_RESOURCE_DOWNLOAD_START";//更新H5资源  开始下载
    public static final String devApkDownloadFail = "DEV_APK_DOWNLOAD_FAIL";//静默更新apk 下载失败
    public static final String devApkDownloadCancel = "DEV_APK_DOWNLOAD_CANCEL";//静默更新apk 下载取消
    public static final String devApkDownloadAlready = "DEV_APK_DOWNLOAD_ALREADY";//静默更新apk 下载完成，弹框已展示
    public static final String devDownloadToAppMarket = "DEV_DOWNLOAD_TO_APP_MARKET";//静默更新apk 跳转应用市场或浏览器下载
    public static final String devDownloadMobileCancel = "DEV_DOWNLOAD_MOBILE_CANCEL";//静默更新apk 非WIFI弹框，取消
    /**
     * DEV_APK_INSTALL is a prefix of DEV_APK_INSTALL_SUCCESS_MAIN on the next line, so
     * startsWith(devApkInstall) matches both ids.
     */
    public static final String devApkInstall = "DEV_APK_INSTALL";//静默更新apk 安装
    public static final String devApkInstallSuccessMain = "DEV_APK_INSTALL_SUCCESS_MAIN";
    /**
     * Unlike the other DEV ids, this value is lower case, as is
     * PermissionRequestEvent.devPermissionRequest; the two differ only in their last word.
     */
    public static final String devPermissionException = "dev_permission_exception";//权限申请异常
    public static final String devWebviewUriError = "DEV_WEBVIEW_URI_ERROR";//URI加载错误
    /**
     * DEV_WEBVIEW_URI_ERROR is a prefix of this value, so a startsWith check on the shorter id
     * also matches this one.
     */
    public static final String devWebviewUriErrorUri = "DEV_WEBVIEW_URI_ERROR_URI";
    public static final String devHeadlineActivityFail = "DEV_HEADLINE_ACTIVITY_FAILE";
    public static final String devPushSuccess = "DEV_PUSH_SUCCESS";

    /**
     * The six DEV_SHARE_IMAGE_* ids are one START id, one MERGE_SUCCESS id and four MERGE_ERROR
     * ids: plain, QRCODE, SAVE and RENAME.
     */
    public static final String devShareImageMergeError = "DEV_SHARE_IMAGE_MERGE_ERROR";//分享图片合并失败
    public static final String devShareImageMergeErrorQrcode = "DEV_SHARE_IMAGE_MERGE_ERROR_QRCODE";//分享图片二维码生成失败
    public static final String devShareImageMergeErrorSave = "DEV_SHARE_IMAGE_MERGE_ERROR_SAVE";//分享图片保存失败
    public static final String devShareImageMergeErrorRename = "DEV_SHARE_IMAGE_MERGE_ERROR_RENAME";//分享图片重命名失败
    public static final String devShareImageMergeSuccess = "DEV_SHARE_IMAGE_MERGE_SUCCESS";//分享图片合并成功
    public static final String devShareImageStart = "DEV_SHARE_IMAGE_START";//分享图片开始合并
    /**
     * KP_01 to 04 and FXS_08 to 10 below are consecutive runs within their prefixes.
     */
    public static final String kpEvent01 = "KP_01";//发现-有礼—点击
    public static final String kpEvent02 = "KP_02";//任务中心-有礼—点击
    public static final String kpEvent03 = "KP_03";
    public static final String kpEvent04 = "KP_04";//整点火车开车弹窗—点击领取
    public static final String fxsEvent08 = "FXS_08";//福袋页面—点击”放回福袋“按钮
    public static final String fxsEvent09 = "FXS_09";//M-分享素材海报—点击
    public static final String fxsEvent10 = "FXS_10";//M-分享素材海报—点击属性
    public static final String bzEvent01 = "BZ_01";//报钻—点击
    /**
     * Several of the Chinese values pair a page with an exposure form whose value is the page
     * value followed by 展现: withdrawPage and withdrawExposure, homePage and homeExposure, invite
     * and inviteExposure.
     */
    public static final String withdrawPage = "提现";//提现页面
    public static final String withdrawExposure = "提现展现";//提现展现
    public static final String myExposure = "我的展现";//我的展现
    public static final String personalAssetsExposure = "个人资产展现";//个人资产展现
    /**
     * myAssetsPage has no such pair: personalAssetsExposure is built from different text, so
     * stripping the suffix from it does not give this value.
     */
    public static final String myAssetsPage = "我的资产";//我的资产
    public static final String helpCenterExposure = "帮助中心展现";//帮助中心展现
    public static final String settingsExposure = "设置展现";//设置展现
    public static final String accountSecurityExposure = "账户安全展现";//账户安全展现
    public static final String h5Exposure = "H5展现";//H5展现
    public static final String homeExposure = "首页展现";//首页展现
    public static final String homePage = "首页";//首页
    public static final String earnMoneyExposure = "赚钱展现";//赚钱展现
    public static final String inviteExposure = "邀请展现";//邀请展现
    public static final String invite = "邀请";//邀请
    public static final String posterExposure = "海报展现";//海报展现
    public static final String newInviteExposure = "新邀请展现";//新邀请展现
    /**
     * 上报设备年限
     */
    public interface DeviceYearEvent {
        /**
         * "device_year" is the text of DEVICE_YEAR_PREFIX without its underscore, so
         * startsWith(DEVICE_YEAR) is true for DEVICE_YEAR, DEVICE_YEAR_PREFIX and
         * DEVICE_YEAR_TOTAL, but not for DEVICE_ANDROID_API or DEVICE_INFO.
         */
        String DEVICE_YEAR = "device_year";
        String DEVICE_ANDROID_API = "device_android_api";
        String DEVICE_INFO = "device_info";
        /**
         * A value built as DEVICE_YEAR_PREFIX + "x" gives "device_year_x", which shares this
         * prefix with DEVICE_YEAR_TOTAL, so startsWith(DEVICE_YEAR_PREFIX) also matches the total
         * id.
         */
        String DEVICE_YEAR_PREFIX = "device_year_";
        String DEVICE_YEAR_TOTAL = "device_year_total";
    }

    /**
     * Unlike the nested interfaces, PathEvent is a static nested class; its fields are read as
     * StatisticsEvent.PathEvent.pathLost and need no outer instance.
     */
    public static class PathEvent {
        public static final String pathException = "path_exception";//路由异常上报
        public static final String pathLost = "path_lost";//路由丢失上报
        public static final String degradeFail = "degrade_fail";//降级上报
    }

    /**
     * 分享图片合并失败原因
     */
    public static class ShareImageErrorEvent {
        /**
         * These values contain spaces and read as reason text, unlike the underscore-joined ids
         * above, so a comparison must match the space exactly: "merge error" never equals
         * "merge_error".
         */
        public static final String mergeError = "merge error";
        public static final String saveError = "save error";
        public static final String qrcodeError = "qrcode error";
        public static final String renameError = "rename error";
        /**
         * dataInvalid and backgroundError have no DEV_SHARE_IMAGE_MERGE_ERROR_* counterpart among
         * the top-level ids, unlike the merge, save, qrcode and rename reasons.
         */
        public static final String dataInvalid = "data invaild";
        public static final String backgroundError = "background error";
    }

    /**
     * 广告配置请求事件
     */
    public static class AdConfigEvent {
        /**
         * 激励视频失败结果
         */
        public static final String adConfigResult = "ad_config_result";

        /**
         * 激励视频请求失败
         */
        public static final String adConfigRequestFailed = "ad_config_request_failed";

        /**
         * 激励视频请求成功
         */
        public static final String adConfigRequestSuccess = "ad_config_request_success";

        /**
         * 激励广告请求失败错误信息
         */
        public static final String adConfigRequestErrorMsg = "ad_config_request_error_msg";

        /**
         * 激励视频广告请求
         */
        public static final String devAdConfigRequest = "dev_ad_config_request";

        /**
         * 激励视频时间
         */
        public static final String adConfigTime = "ad_config_time";
    }

    /**
     * 权限申请事件
     */
    public static class PermissionRequestEvent {
        /**
         * 申请权限失败结果
         */
        public static final String permissionResult = "permission_result";

        /**
         * 申请权限失败
         */
        public static final String permissionRequestFailed = "permission_request_failed";

        /**
         * 申请权限成功
         */
        public static final String permissionRequestSuccess = "permission_request_success";

        /**
         * 申请权限失败错误信息
         */
        public static final String permissionRequestErrorMsg = "permission_request_error_msg";

        /**
         * 申请权限请求
         */
        public static final String devPermissionRequest = "dev_permission_request";

        /**
         * 申请权限时间
         */
        public static final String permissionTime = "permission_time";
    }

    /**
     * 起屏相关事件
     */
    public static class LaunchEvent {

        /**
         * 闪屏广告的统计
         */
        public static final String launchAd = "launch_ad";

        /**
         * 从桌面直接进入登录页
         */
        public static final String appToLoginMain = "app_to_login_main";

        /**
         * 从桌面直接进入登录页,如果有广告,这次起身,会出现闪屏广告
         */
        public static final String appToLoginMainWithAd = "app_to_login_main_with_ad";

        /**
         * 从桌面直接进入首页,如果有广告,这次起身,会出现闪屏广告
         */
        public static final String appToMainWithAd = "app_to_main_with_ad";

        /**
         * 从桌面直接进入首页,如果没有广告,这次起身,不会出现闪屏广告
         */
        public static final String appToMainWithoutAd = "app_to_main_without_ad";

        /**
         * 从桌面热启动,直接进入登录页
         */
        public static final String launchToLoginMainHot = "launch_to_login_main_hot";

        /**
         * 从桌面热启动,直接进入登录页,如果有广告,这次起身,会出现闪屏广告
         */
        public static final String launchToLoginMainHotWithAd = "launch_to_login_main_hot_with_ad";

        /**
         * 从桌面启动
         */
        public static final String appToLaunch = "app_to_launch";

        /**
         * 从桌面启动,有广告
         */
        public static final String launchToMainHotAd = "launch_to_main_hot_ad";

        /**
         * 从起屏界面直接进入首页
         */
        public static final String launchToMainHot = "launch_to_main_hot";

        /**
         * 从创建到可以交互的时间
         */
        public static final String launchCreateToResume = "launch_create_to_resume";

        /**
         * 时间
         */
        public static final String timeKey = "time";

        /**
         * 从起屏进入的权限弹窗
         */
        public static final String launchPermission = "launch_permission";

    }

    /**
     * IM服务相关事件
     */
    public interface ImEvent {
        /**
         * 初始化失败
         */
        String IM_INIT_EXCEPTION = "im_init_exception";

        /**
         * 首次初始化数据成功
         */
        String IM_LOGIN_SUCCESS = "im_login_success";

        /**
         * 首次初始化数据失败
         */
        String IM_LOGIN_FAIL = "im_loging_fail";

        /**
         * 登录过期
         */
        String IM_USER_SIG_EXPIRED = "im_user_sig_expired";

        /**
         * 退出登录成功
         */
        String IM_OFFLINE_SUCCESS = "im_offline_success";

        /**
         * 退出登录失败
         */
        String IM_OFFLINE_FAIL = "im_offline_fail";

        /**
         * 获取usersig 成功
         */
        String IM_GET_SIG_SUCCESS = "im_get_sig_success";

        /**
         * 获取usersig 失败
         */
        String IM_GET_SIG_FAIL = "im_get_sig_fail";

        /**
         * 获取三方用户信息成功
         */
        String IM_GET_THIRD_TOKEN_SUCCESS = "im_get_third_token_success";

        /**
         * 获取三方用户信息失败
         */
        String IM_GET_THIRD_TOKEN_FAIL = "im_get_third_token_fail";

        /**
         * 设置离线推送成功
         */
        String IM_SET_OFFLINE_CONFIG_SUCCESS = "im_set_offline_config_success";

        /**
         * 设置离线推送失败
         */
        String IM_SET_OFFLINE_CONFIG_FAIL = "im_set_offline_config_fail";

        /**
         * 失败详情
         */
        String IM_DETAIL = "im_fail_detail";

        /**
         * 通知息屏
         */
        String IM_BACKGROUND_NOTIFICATION="im_background_notification";

    }

    /**
     * mob广告事件
     */
    public interface MobAdsEvent {

        /**
         * api调用异常
         */
        String RT_API_FAIL = "mob_rt_api_fail";

        /**
         * Every value in MobAdsEvent starts with "mob_rt_", so that one prefix selects the whole
         * group. NOTIFY has both a failure and a success id, while API and CONTEXT have only a
         * failure id.
         */
        String RT_CONTEXT_FAIL = "mob_rt_context_fail";

        String RT_NOTIFY_FAIL = "mob_rt_notify_fail";

        String RT_NOTIFY_SUCCESS = "mob_rt_notify_success";
    }

    /**
     * H5页面加载事件
     */
    public interface UrlLoadEvent {
        /**
         * The two page ids are upper case, while the three parameter keys after them are lower
         * camel case, so ids and keys cannot be confused by value.
         */
        String DEV_H5_PAGE_FINISH = "DEV_H5_PAGE_FINISH";
        String DEV_H5_PAGE_START = "DEV_H5_PAGE_START";
        /**
         * "time" is also the value of LaunchEvent.timeKey, so a map filled through both constants
         * holds a single time entry, whichever was put last.
         */
        String H5_PARAM_TIME = "time";
        String H5_PARAM_URL = "url";
        /**
         * "urlTime" is separate from "url" and "time", so it can sit in the same map as both
         * without colliding.
         */
        String H5_PARAM_URL_AND_TIME = "urlTime";
    }

    /**
     * H5白屏相关事件
     */
    public interface BlankScreenEvent {

        /**
         * 白屏视觉上(忽略预加载页面)
         */

        String BLANK = "blank";

        /**
         * 任何原因进入了长时间空白页
         */
        String BLANK_SCENE = "blank_scene";

        /**
         * 觉得正常加载过程中空白页面,网页加载中也有可能是白的
         */
        String BLANK_SCENE_LOAD = "blank_scene_load";

        /**
         * 长时间(两秒)停留于 空白页面
         */
        String BLANK_SCENE_PAGE_STARTED = "blank_scene_page_started";

        /**
         * 长时间(两秒)停留于 空白页面--->已完成跳转
         */
        String BLANK_SCENE_PAGE_FINISHED = "blank_scene_finished";

        /**
         * 触发长时间白屏,所在的URL
         */

        String BLANK_URL = "blank_url";

        /**
         * 容错页面拉起
         */
        String BLANK_FAULT_TOLERANT_SHOW = "blank_fault_tolerant_show";

        /**
         * 容错页面点击重新加载页面(可能两个,a白屏到b白屏,这是从容错页面点击重新加载本页面)
         */
        String BLANK_RELOAD = "blank_reload";

        /**
         * 重新加载,正常加载
         */
        String BLANK_RELOAD_SUCESS = "blank_reload_success";

        /**
         * 重新加载,仍然加载失败
         */
        String BLANK_RELOAD_FAIL = "blank_reload_fail";

        /**
         * 刷新:上一个白屏页面;进入上个有效页面,或者白屏页面. 里面有容错页面,点击重新加载上个页面
         */
        String BLANK_RETRY = "blank_retry";

        /**
         * 不是从容错页面进入的页面,刷新重新加载页面
         */
        String BLANK_RETRY_SUCESS = "blank_retry_success";

        /**
         * 刷新,仍然加载失败(如果在容错页面重新进入,那应该是进入到了A空白页面,又点击了容错页面重新刷新,看一下卡了几次)
         */
        String BLANK_RETRY_FAIL = "blank_retry_fail";

        /**
         * 长时间(两秒)停留于 空白页面--->未完成跳转, 上报次数,然后停留页面跳转, 上传停留页面和次数
         */
        String BLANK_DETAIL = "blank_detail";

    }
}
