package permission.sdk.core.util;

import android.content.Context;

import permission.dialog.PermissionSpUtils;

/**
 * 用户是否已同意隐私协议
 */
public class PrivacyAgreementStore {

    private static final String KEY_AGREED = "privacy_agreement_agreed_key";

    public static boolean isAgreed(Context context) {
        return PermissionSpUtils.getBoolean(KEY_AGREED, false);
    }

    public static void setAgreed(Context context) {
        PermissionSpUtils.setBoolean(KEY_AGREED, true);
    }
}
