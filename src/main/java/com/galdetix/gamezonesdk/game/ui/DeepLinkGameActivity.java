package com.galdetix.gamezonesdk.game.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.feature.seriesgame.DeepLinkGameHandler;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.presenter.DeepLinkPresenter;
import com.galdetix.gamezonesdk.ui.base.BaseGameActivity;
import com.galdetix.gamezonesdk.util.HttpClient;
import com.galdetix.gamezonesdk.view.GameHost;

import java.util.HashMap;

/**
 * game://&lt;包名&gt;/deeplink?gameCode=..[&amp;extraData=..&amp;uiData=..&amp;isForceLogin=..]：按游戏代码向
 * 服务器查询游戏地址与系列游戏配置，再打开游戏
 */
public class DeepLinkGameActivity extends BaseGameActivity implements GameHost {
    public static final String GAME_URL_API = "https://www.minigame.example/amusement/externalApi/gameUrl";

    public View errorView;
    public View loadingView;
    public String gameUrl;
    public boolean forceLogin;
    public String extraData;
    public String uiData;
    /**
     * 等待登录后再加载游戏
     */
    public boolean waitingLogin;
    /** DeepLinkPresenter keeps its handler only weakly: the activity holds it */
    public final DeepLinkGameHandler gameUrlHandler = new DeepLinkGameHandler(this);

    @Override
    public void getOpenParmaFromIntent() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            mFirstGameCode = uri.getQueryParameter("gameCode");
            extraData = uri.getQueryParameter("extraData");
            uiData = uri.getQueryParameter("uiData");
            forceLogin = "1".equals(uri.getQueryParameter("isForceLogin"));
        }
        if (mFirstGameCode == null) {
            mFirstGameCode = "";
        }
        mCurShowGameCode = mFirstGameCode;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.game_sdk_activity_game;
    }

    @Override
    public void initView() {
        errorView = findViewById(R.id.fl_game_error);
        loadingView = findViewById(R.id.fl_game_loading);
        if (errorView != null) {
            errorView.setOnClickListener(v -> requestGameUrl());
        }
    }

    @Override
    public void initData() {
        requestGameUrl();
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void requestGameUrl() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("gameCode", mFirstGameCode);
        params.put("hostChannel", SdkConfig.getInstance().channel);
        params.put("passid", SdkConfig.getInstance().passId());
        params.put("cookieI", SdkConfig.getInstance().cookie());
        params.put("extraData", extraData == null ? "" : extraData);
        params.put("uiData", uiData == null ? "" : uiData);
        HttpClient.postForm(GAME_URL_API, params, new DeepLinkPresenter(gameUrlHandler));
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onLoadGameUrlFailed() {
        hideLoading();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return 可以直接加载游戏；需要强制登录而未登录时返回 false，showLogin 时拉起宿主登录
     */
    public boolean checkLogin(boolean showLogin, boolean forceLogin) {
        if (!forceLogin) {
            return true;
        }
        LoginCallback callback = SdkConfig.getInstance().loginCallback;
        if (callback != null && callback.isLogin()) {
            waitingLogin = false;
            return true;
        }
        waitingLogin = true;
        if (showLogin && callback != null) {
            callback.gotoLogin(this);
        }
        return false;
    }

    public void loadGameUrl(String url) {
        showFragment(composeUrl(url), mFirstGameCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (waitingLogin && gameUrl != null && checkLogin(false, forceLogin)) {
            updateUserCookie();
            loadGameUrl(gameUrl);
        }
    }
}
