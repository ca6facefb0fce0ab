package com.galdetix.permissionsdk.listener;

public interface OnPrivacyCallback {
    void onDisagreeClick();

    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onPrivacyAndProtocolAgreed();

    void onError();
}
