/*
 * Holds string key names for permission dialog settings and flags. showPermissionGuideKey is read
 * as a boolean by PermissionStatistics.init to choose between first-launch and normal-launch event
 * names.
 */
package permission.dialog;

public class PermissionKeys {

    public static final String needReloadDataKey = "sp_need_reload_data";

    /**
     * Read with a default of true, so before anything is stored the launch counts as the first one
     * for statistics.
     */
    public static final String showPermissionGuideKey = "show_permission_guide_key";
    public static final String showResultAfterRequestKey = "show_result_after_request_key";

    public static final String sdkVersionKey = "sp_sdk_version_key";

    public static final String permissionDialogFirstShowKey = "permission_dialog_first_show_key";

    public static final String requestPermissionCountKey = "request_permission_count_key";

    public static final String permissionDialogFromSettingFirstShowKey = "permission_dialog_from_setting_first_show_key";

    public static final String isFirstShow = "is_first_show";
    /**
     * 权限弹窗隐私协议是否显示
     */
    public static final String showPrivacyAgreementKey = "show_privacy_agreement_key";

}
