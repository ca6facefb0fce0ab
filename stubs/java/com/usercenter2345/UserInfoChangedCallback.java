// Stand-in for the maker's user-centre SDK (com.usercenter2345): told when the account's profile changes.
package com.usercenter2345;

public interface UserInfoChangedCallback {
    void onAvatarChanged();

    void onNicknameChanged(String nickname);

    void onPhoneChanged(String phone);

    void onEmailChanged(String email);

    void onPasswordChanged();
}
