/*
 * String constants that identify bridge calls by name; nearly every value is jsCallJava followed
 * by a capitalized action, and the field name is that action in camel case. All are compile-time
 * constants, so Java copies the literals into every class that reads them, and a changed value
 * only reaches those classes after they are recompiled. Comparing Java strings with equals is
 * case-sensitive, so the exact spelling of each value, not of its field, is what has to match.
 */
package com.seltarel.light2345.webview.jsbridge2;

public class JsBridgeMethods {

    /**
     * The field name is the value without the jsCallJava prefix and with a lower-case first
     * letter, so feedback holds jsCallJavaFeedback.
     */
    public static final String feedback = "jsCallJavaFeedback";
    public static final String report = "jsCallJavaReport";

    /**
     * These are five separate share names with five different values, so code keyed on one of them
     * does not match calls sent under another.
     */
    public static final String share = "jsCallJavaShare";
    public static final String activityShare = "jsCallJavaActivityShare";
    public static final String inviteFriends = "jsCallJavaInviteFriends";
    public static final String shareIncome = "jsCallJavaShareIncome";
    public static final String commonShare = "jsCallJavaCommonShare";

    public static final String getPermissionState = "jsCallJavaGetPermissionState";
    public static final String openPermissionSetting = "jsCallJavaOpenPermissionSetting";

    public static final String saveData = "jsCallJavaSaveData";
    public static final String removeData = "jsCallJavaRemoveData";
    public static final String getData = "jsCallJavaGetData";

    public static final String closeWebview = "jsCallJavaCloseWebview";
    public static final String reLogin = "jsCallJavaReLogin";

    public static final String userInfo = "jsCallJavaUserInfo";

    // 保存图片
    public static final String saveImage = "jsCallJavaSaveImage";

    public static final String openScan = "jsCallJavaOpenScan";

    public static final String encryptString = "jsCallJavaEncryptString";

    public static final String updateUserInfo = "jsCallJavaUpdateUserInfo";

    public static final String decryptString = "jsCallJavaDecryptString";

    public static final String defenderInfo = "jsCallJavaDefenderInfo";

    /**
     * 获取设备信息接口
     */
    public static final String getDeviceInfo = "jsCallJavaGetDeviceInfo";

    public static final String jumpModifyAvatar = "jsCallJavaJumpModifyAvatar";

    public static final String jumpModifyNickname = "jsCallJavaJumpModifyNickname";

    public static final String jumpEarning = "jsCallJavaJumpEarning";

    public static final String getGrowUp = "jsCallJavaGetGrowUp";
    public static final String growUpShowResult = "jsCallJavaGrowUpShowResult";

    public static final String getDialogData = "jsCallJavaGetDialogData";
    public static final String dialogShowResult = "jsCallJavaDialogShowResult";
    public static final String gotoAuthorize = "jsCallJavaGotoAuthorize";
    public static final String gotoMainGuide = "jsCallJavaGotoMainGuide";

    public static final String openSignHint = "jsCallJavaOpenSignHint";
    public static final String signHintTask = "jsCallJavaSignHintTask";

    // 打开系统通知权限
    public static final String openNotification = "jsCallJavaOpenNotification";

    public static final String isOpenCalendarPermission = "jsCallJavaIsOpenCalendarPermission";

    // 返回事件
    public static final String handleBack = "jsCallJavaHandleBack";

    public static final String closeAndNewWindow = "jsCallJavaCloseAndNewWindow";

    /**
     * Unlike the other values, this one has no jsCallJava prefix and writes APP in capitals, so
     * the field name does not reveal the exact text; compare against the constant rather than a
     * retyped literal.
     */
    public static final String handleStartAppHomeActivity = "handleStartAPPHomeActivity";

    public static final String closeDialog = "jsCallJavaCloseDialog";

    public static final String copy = "jsCallJavaCopy";

    public static final String showDialog = "jsCallJavaShowDialog";

    public static final String showTemplateAd = "jsCallJavaShowTemplateAd";

    public static final String loadTemplateAd = "jsCallJavaLoadTemplateAd";
    public static final String removeTemplateAd = "jsCallJavaRemoveTemplateAd";

    public static final String getAd = "jsCallJavaGetAd";

    public static final String customNavRightButton = "jsCallJavaCustomNavRightButton";

    public static final String handleTrialTaskClick = "jsCallJavaHandleTrialTaskClick";
    public static final String handleTrialTaskShow = "jsCallJavaHandleTrialTaskShow";

    public static final String encryptionCash = "jsCallJavaEncryptionCash";

    // 保存下载相关信息
    public static final String saveDownloadInfo = "jsCallJavaSaveDownloadInfo";

    public static final String handleAdClick = "jsCallJavaHandleAdClick";
    public static final String handleAdShow = "jsCallJavaHandleAdShow";

    // 监听物理返回键
    public static final String listenBack = "jsCallJavaListenBack";

    // 调用软键盘
    public static final String invokeSoftKeyboard = "jsCallJavaInvokeSoftKeyboard";

    public static final String canShowInstallSuccessDialog = "jsCallJavaCanShowInstallSuccessDialog";
    public static final String signCalendarStatus = "jsCallJavaSignCalendarStatus";
    /**
     * This String field does not clash with the inherited Activity.startActivity method, because
     * Java keeps field and method names apart. It is a separate name from newStartActivity, which
     * holds a different value.
     */
    public static final String startActivity = "jsCallJavaStartActivity";
    public static final String newStartActivity = "jsCallJavaNewStartActivity";
    public static final String shareAchievement = "jsCallJavaShareAchievement";

    // 查询APP
    public static final String queryApp = "jsCallJavaQueryAPP";

    public static final String trialCenterInfo = "jsCallJavaTrialCenterInfo";
    public static final String openGameCenter = "jsCallJavaOpenGameCenter";

    public static final String gestureControl = "jsCallJavaGestureControl";
    public static final String completeNewbieBonus = "jsCallJavaCompleteNewbieBonus";

    public static final String withdraw = "jsCallJavaWithdraw";

    // 设置底部导航Tab可见性
    public static final String setMainTabVisibility = "jsCallJavaSetMainTabVisibility";

    public static final String appVersionCode = "jsCallJavaAppVersionCode";

    public static final String imagesPreview = "jsCallJavaImagesPreview";

    public static final String toMarketDetail = "jsCallJavaToMarketDetail";

    public static final String preDownload = "jsCallJavaPreDownload";

    public static final String cancelAccountError = "jsCallJavaCancelAccountError";
    public static final String cancelAccountSuccess = "jsCallJavaCancelAccountSuccess";

    public static final String activePull = "jsCallJavaActivePull";

    /**
     * This shares its simple name with JsonKeys.networkType but holds jsCallJavaNetworkType
     * instead of networkType, so static imports of both classes make the bare name ambiguous.
     * Qualify it with the class name.
     */
    public static final String networkType = "jsCallJavaNetworkType";

    public static final String imageDialog = "jsCallJavaImageDialog";

    public static final String closeGrowUp = "jsCallJavaCloseGrowUp";

    public static final String saveStateList = "jsCallJavaSaveStateList";

    public static final String notificationStatus = "jsCallJavaNotificationStatus";

    public static final String refreshHomeInfor = "jsCallJavaRefreshHomeInfor";
    public static final String clearCurrentCalendarData = "jsCallJavaClearCurrentCalendarData";
    public static final String like = "jsCallJavaLike";
    public static final String deleteDynamic = "jsCallJavaDeleteDynamic";

    public static final String calendarSwitch = "jsCallJavaCalendarSwitch";

    public static final String launchWChatMiniProgram = "jsCallJavaLaunchWChatMiniProgram";

    public static final String getCalendarRemindStatus = "jsCallJavaGetCalendarRemindStatus";

    public static final String requestCalendarPermission = "jsCallJavaRequestCalendarPermission";

    /**
     * The value keeps the field's own spelling, jsCallJavaStatiscs, and matching only succeeds
     * with exactly that text.
     */
    public static final String statiscs = "jsCallJavaStatiscs";

    /**
     * JsonKeys.isTourist holds the plain string isTourist, while this holds jsCallJavaIsTourist.
     * The two are not interchangeable despite the shared field name.
     */
    public static final String isTourist = "jsCallJavaIsTourist";
    public static final String chatHello ="jsCallJavaChatHello";


}
