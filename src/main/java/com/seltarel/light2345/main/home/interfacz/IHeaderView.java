/*
 * Contract for the home page header: set up by type and root view, refreshed from HomePageInfo,
 * and updating the shown avatar, nickname, amount and user info.
 */
package com.seltarel.light2345.main.home.interfacz;

import android.view.View;

import com.seltarel.light2345.main.bean.HomePageInfo;

public interface IHeaderView {
    String getAccountForbiddenStr();

    void handlerRefreshData(HomePageInfo homePageInfo);

    void init(int type);

    void initViews(View rootView);

    void onHiddenChangedUpdate(boolean hidden);

    void requestData();

    void setUserAmountText(String amount);

    void updateAvatar();

    void updateNickname();

    void updateUserInfo();
}
