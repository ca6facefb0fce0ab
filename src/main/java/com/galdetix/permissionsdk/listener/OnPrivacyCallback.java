package com.galdetix.permissionsdk.listener;

public interface OnPrivacyCallback {
    void onDisagreeClick();

    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onAgreeClick();

    void onPrivacyAndProtocolAgreed();

    void onError();
}
