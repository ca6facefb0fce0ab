// Stand-in for the maker's user-centre SDK (com.usercenter2345): the login page's callback.
package com.usercenter2345.callback;

import com.usercenter2345.library1.model.User;

public interface ILoginCallBack {
    void onLoginSuccess(String cookie, User user, int loginType, int resetPassword);

    void onTouristToLoginFail(int code, String msg);

    void onProtocolClick(String url);

    void onPrivacyClick(String url);

    void onOperatorProtocolClick(String operatorName, String url);

    void toFinishHostActivity();
}
