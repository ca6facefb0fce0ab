package com.galdetix.gamezonesdk.game.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.R;
import com.galdetix.gamezonesdk.ui.base.BaseGameActivity;

import org.json.JSONObject;

/**
 * 打开一个游戏地址的游戏页；附加 json 中带 gameCode 和 isSeriesGame=1 时显示系列游戏列表
 */
public class GameActivity extends BaseGameActivity {
    public static final String KEY_EXTRA_URL = "key_url";
    public static final String KEY_EXTRA_LANDSCAPE = "key_landscape";

    public String mUrl;
    public boolean mLandscape;

    public static void show(String url, boolean isFullscreen, int backStyle, Context context, String jsonData) {
        show(url, isFullscreen, true, false, true, backStyle, false, context, jsonData);
    }

    public static void show(String url, boolean isFullscreen, int backStyle, boolean isLandscape, Context context, String jsonData) {
        show(url, isFullscreen, true, false, true, backStyle, isLandscape, context, jsonData);
    }

    public static void show(String url, boolean isFullscreen, boolean needHead, boolean statusBarCover, boolean darkTxt,
                            int backStyle, Context context, String jsonData) {
        show(url, isFullscreen, needHead, statusBarCover, darkTxt, backStyle, false, context, jsonData);
    }

    private static void show(String url, boolean isFullscreen, boolean needHead, boolean statusBarCover, boolean darkTxt,
                             int backStyle, boolean isLandscape, Context context, String jsonData) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra(KEY_EXTRA_URL, url);
        intent.putExtra(KEY_EXTRA_FULL_SCREEN, isFullscreen);
        intent.putExtra(KEY_EXTRA_SHOW_TITLE_BAR, needHead);
        intent.putExtra(KEY_EXTRA_STATUS_BAR_COVER, statusBarCover);
        intent.putExtra(KEY_EXTRA_DEEP_STATUS_BAR_COLOR, darkTxt);
        intent.putExtra(KEY_EXTRA_BACK_STYLE, backStyle);
        intent.putExtra(KEY_EXTRA_LANDSCAPE, isLandscape);
        intent.putExtra(KEY_EXTRA_JSON_DATA, jsonData);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void getOpenParmaFromIntent() {
        Intent intent = getIntent();
        mUrl = intent.getStringExtra(KEY_EXTRA_URL);
        isFullScreen = intent.getBooleanExtra(KEY_EXTRA_FULL_SCREEN, true);
        mHasTitleBar = intent.getBooleanExtra(KEY_EXTRA_SHOW_TITLE_BAR, true);
        mStatusBarCover = intent.getBooleanExtra(KEY_EXTRA_STATUS_BAR_COVER, false);
        mDeepStatusBarColor = intent.getBooleanExtra(KEY_EXTRA_DEEP_STATUS_BAR_COLOR, true);
        mBackStyle = intent.getIntExtra(KEY_EXTRA_BACK_STYLE, 0);
        mLandscape = intent.getBooleanExtra(KEY_EXTRA_LANDSCAPE, false);
        String json = intent.getStringExtra(KEY_EXTRA_JSON_DATA);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject data = new JSONObject(json);
                mFirstGameCode = data.optString("gameCode");
                mIsSeriesGame = data.optInt("isSeriesGame") == 1;
                mSwitchConfirm = data.optInt("isSwitchConfirm") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.game_sdk_activity_game;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        tryLoadSeriesGame();
        showFragment(composeUrl(mUrl), mFirstGameCode);
        if (mLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
    }
}
