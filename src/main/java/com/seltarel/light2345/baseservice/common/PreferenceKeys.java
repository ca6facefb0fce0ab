/*
 * Names the string keys under which the app stores its saved values, grouped loosely by feature.
 * Saved data is found by the string value, not by the field name: renaming a field is harmless,
 * but editing a string leaves data saved earlier under the old key unread. All values are
 * distinct, but they follow no single prefix rule, since some start with key_ and others do not.
 * Some keys are exact prefixes of others, such as first_launch_app and first_launch_app_time,
 * which is harmless for whole-key lookup. key_privacy_guide_dialog_720 is a separate full key, so
 * a value saved under the deprecated key_privacy_guide_dialog is not seen through it.
 */
package com.seltarel.light2345.baseservice.common;

public class PreferenceKeys {
    /**
     * Spelled without the key_ prefix, unlike the three keys after it.
     */
    public static final String adConfigData = "ad_config_data";
    public static final String cloudConfig = "key_cloud_config";
    /**
     * Differs from key_cloud_config above only by its suffix; the two are independent keys.
     */
    public static final String configList = "key_config_list";
    public static final String permissionConfig = "key_permission_config";
    /**
     * 是否开启了adConfig超时策略
     */
    public static final String adConfigRequestTimeout = "ad_config_request_timeout";
    /**
     * 记录保存图片路径
     */
    public static final String saveImg = "key_save_img";

    /**
     * 是否第一次启动app
     */
    public static final String firstLaunchApp = "first_launch_app";
    /**
     * 第一次启动时间 时间戳
     */
    public static final String firstLaunchAppTime = "first_launch_app_time";

    /**
     * 首次启动时间
     */
    public static final String firstStartTime = "first_start_time";

    /**
     * 是否展示退出弹窗
     */
    public static final String exitAppShowed = "exit_app_showed";

    /**
     * 上一次关闭退出弹窗的时间
     */
    public static final String exitAppTime = "key_exit_app_time";

    /**
     * 覆盖安装时间
     */
    public static final String installCoverTime = "key_install_cover_time";

    /**
     * app安装界面的 图标包含 数字标
     */
    public static final String userFirstInstall = "key_user_first_install";

    /**
     * app安装界面的 图标包含 数字标 用的图片
     */
    public static final String userFirstInstallLottieFile = "key_user_first_install_lottie_file";

    /**
     * 隐私协议弹窗
     */
    @Deprecated
    public static final String privacyGuideDialog = "key_privacy_guide_dialog";

    /**
     * 隐私协议弹窗
     */
    public static final String privacyGuideDialog720 = "key_privacy_guide_dialog_720";


    /**
     * Holds a height value; the reader and the writer must agree on its unit and type, since the
     * key records neither.
     */
    public static final String softKeyboardHeight = "key_soft_keyboard_height";

    /**
     * 首页定时器
     */
    public static final String scheduleReminderEvent = "key_schedule_reminder_event";

    /**
     * 首页定时器
     */
    public static final String scheduleReminder = "key_schedule_reminder";

    /**
     * 上一次启动时间
     */
    public static final String lastColdStartTime = "key_last_cold_start_time";

    /**
     * 广告展示次数
     */
    public static final String xqAdShowCount = "xq_ad_show_count";

    /**
     * 运营配置信息
     */
    public static final String operationConfigData = "operation_config_data";

    /**
     * 导航引导 当日是否显示
     */
    public static final String squareDailyGuide = "key_square_daily_guide";
    /**
     * 七日福利 首次展示
     */
    public static final String sevenWelfareOldFirstShow = "key_seven_welfare_old_first_show";
    /**
     * 七日福利 当日展示
     */
    public static final String sevenWelfareDailyShow = "key_seven_welfare_daily_show";

    /**
     * 签到激励视频播放次数
     */
    public static final String signRewardVideoPlayCount = "key_sign_reward_video_play_count";

    /**
     * 签到日期
     */
    public static final String signDate = "key_sign_date";
    /**
     * Shares the key_sign_reward_video_play_ stem with the count key above, but each is a separate
     * full key and is read and written on its own.
     */
    public static final String signRewardVideoPlayTime = "key_sign_reward_video_play_time";

    /**
     * 阶段福利
     */
    public static final String stageAwardRewardVideoPlayCount = "key_stage_award_reward_video_play_count";
    /**
     * Same pairing as the sign keys: play count and play time live under two independent keys.
     */
    public static final String stageAwardRewardVideoPlayTime = "key_stage_award_reward_video_play_time";

    //分组
    public static final String groupMemberTipsRooms = "key_group_member_tips_rooms";
    /**
     * A different key from groupMemberTipsRooms; the two share only the key_group_ stem.
     */
    public static final String groupHistoryRooms = "key_group_history_rooms";
    // 上一次广告展示时间
    public static final String lastAdShowTime = "last_ad_show_time";
    /**
     * Has no key_ prefix, like the insert_screen_ keys that follow it.
     */
    public static final String insertScreenConfig = "insert_screen_config";
    /**
     * 插屏广告上次展示时间
     */
    public static final String insertScreenLastShowTime = "insert_screen_last_show_time";
    /**
     * 插屏广告展示次数
     */
    public static final String insertScreenShowCount = "insert_screen_show_count";
    /**
     * 环境状态
     */
    public static final String envStatus = "env_status";

    /**
     * 通知点击状态
     */
    public static final String clickNotificationStatus = "key_click_notification_status";
    /**
     * Sits beside clickNotificationStatus but is its own key; the two are read and written
     * independently.
     */
    public static final String clickNotificationCoin = "key_click_notification_coin";
    /**
     * This key and reportUidStatus share the key_report_ stem with reportOrchardInfo and
     * reportDefenseDate further down, yet all four are distinct keys.
     */
    public static final String reportRegisterStatus = "key_report_register_status";
    public static final String reportUidStatus = "key_report_uid_status";
    /**
     * Written as is_from_market_install, with no key_ prefix.
     */
    public static final String isFromMarketInstall = "is_from_market_install";
    /**
     * Apm 内存是否开启打印
     */
    public static final String apmMemorySwitch = "key_apm_memory_switch";

    /**
     * 内存打印开启时间
     */
    public static final String apmMemorySaveDay = "key_apm_memory_save_day";

    /**
     * 成长值弹窗是否弹过
     */
    public static final String growthDialogAppear = "key_growth_dialog_appear";

    /**
     * 第一次启动到登录操作成功
     */
    public static final String hasLoginSuccess = "has_login_success";
    /**
     * 上一次app数据导入操作状态
     */
    public static final String importDataStatus = "import_data_status";

    /**
     * 游戏中心是否点过排序导航栏
     */
    public static final String clickSortNavigation = "key_click_sort_navigation";

    //自定义悬浮气泡 -------
    public static final String navBubbleType = "key_nav_bubble_type";
    /**
     * This key and the next three share the main_float_ stem and have no key_ prefix, unlike
     * navBubbleType just above them.
     */
    public static final String mainFloatVersion = "main_float_version";
    public static final String mainFloatList = "main_float_list";
    public static final String mainFloatCloseTime = "main_float_close_time";
    /**
     * The close count and the close time above are separate keys.
     */
    public static final String mainFloatCloseCount = "main_float_close_count";
    /**
     * Returns to the key_ prefix style after the main_float_ group.
     */
    public static final String contactDialog = "key_contact_dialog";
    /**
     * 果园信息上报
     */
    public static final String reportOrchardInfo = "key_report_orchard_info";
    /**
     * 首页动态是否被点开过
     */
    public static final String closedDynamic = "key_closed_dynamic";
    /**
     * 文库里面 点击下载后 提示要不要加标签
     */
    public static final String showAddLabelHint = "key_show_add_label_hint";
    //上次展示的app相关信息
    public static final String lastAppInfo = "key_last_app_info";

    /**
     * 引导请求时间戳
     */
    public static final String guideRequestTimestamp = "key_guide_request_timestamp";

    /**
     * 分组 在线数 缓存一个 key
     */
    public static final String groupSaveDay = "key_group_save_day";

    /**
     * 防诈骗 上传 包列表 当前日期
     */
    public static final String reportDefenseDate = "key_report_defense_date";

    /**
     * 运营位弹窗展示次数
     */
    public static final String operatorDialogShowNumber = "operator_dialog_show_number";
    /**
     * 运营位弹窗展示时间
     */
    public static final String operatorDialogShowTime = "operator_dialog_show_time";

    /**
     * 用户信息
     */
    public static final String userInfo = "user_info";
    /**
     * 登录成功的cookie
     */
    public static final String loginSuccessCookie = "login_success_cookie";
    /**
     * 登录成功的手机号
     */
    public static final String loginSuccessPhone = "login_success_phone";

    /**
     * 通讯录剪贴板 friend 上次拿到的hash
     */
    public static final String clipboardFriendLastHash = "clipboard_friend_last_hash";
    /**
     * 通讯录剪贴板 邀请码排重
     */
    public static final String clipboardInviteCode = "clipboard_invite_code";
    /**
     * 广告展示次数
     */
    public static final String allAdShowCount = "all_ad_show_count";
    /**
     * Sibling of all_ad_show_count under its own key; xq_ad_show_count, earlier in the class, is a
     * third separate key with a similar name.
     */
    public static final String adListShowCount = "ad_list_show_count";


    /**
     * 运营位
     */
    public static final String clickOperateBanner = "key_click_operate_banner";

    /**
     * 步数
     */
    public static final String walkStep = "key_walk_step";

    /**
     * 激励广告历史
     */
    public static final String rewardAdHistory = "reward_ad_history";
}
