// Stand-in for the maker's union-login SDK (com.union): the silent (background) login's callback.
package com.union.callback;

import com.usercenter2345.library1.model.User;

public interface ILoginInBackgroundCallBack {
    void onError();

    void onTimeOut();

    void onSuccess(String cookie, User user);

    void onLoginInBackgroundStart();
}
