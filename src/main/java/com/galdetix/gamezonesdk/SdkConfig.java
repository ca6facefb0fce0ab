package com.galdetix.gamezonesdk;

import android.text.TextUtils;

import com.galdetix.gamezonesdk.bean.AppVersionInfo;
import com.galdetix.gamezonesdk.bean.GameSDKConfig;
import com.galdetix.gamezonesdk.bean.LoginInfo;
import com.galdetix.gamezonesdk.bean.PublicUserInfo;
import com.galdetix.gamezonesdk.bean.UIConfig;
import com.galdetix.gamezonesdk.core.addiction.AddictionDialogManager;
import com.galdetix.gamezonesdk.feature.report.ReportSession;
import com.galdetix.gamezonesdk.game.DailyTaskDialogListener;
import com.galdetix.gamezonesdk.game.LoginCallback;
import com.galdetix.gamezonesdk.game.ShareProcessor;
import com.galdetix.gamezonesdk.game.WxAuthorizeProcessor;
import com.galdetix.gamezonesdk.util.StringCodec;
import com.galdetix.gamezonesdk.view.DeviceInfoProvider;
import com.galdetix.gamezonesdk.view.GameStateListener;

/**
 * SDK 运行时配置：宿主经 GameSDK / GameSDKConfig 写入，SDK 各处从这里读取
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();

    public boolean debug;
    /**
     * 宿主渠道（hostId），请求参数 hostChannel 与游戏地址参数 channelc 都取它
     */
    public String channel = "";
    /**
     * 游戏服务器地址；为空时使用代码中写的地址，否则替换其中游戏服务器的 scheme://host[:port]
     */
    public String serverBaseUrl = System.getProperty("gamezone.server.base");
    public String userAgent;
    public int groupChatStatus;
    public boolean stepEnabled;
    public UIConfig uiConfig;
    public LoginCallback loginCallback;
    public DeviceInfoProvider deviceInfoProvider;
    public AppVersionInfo appVersionInfo;
    public GameStateListener gameStateListener;
    public DailyTaskDialogListener dailyTaskListener;
    public ShareProcessor shareProcessor;
    public WxAuthorizeProcessor wxAuthorizeProcessor;
    public GameSDKConfig.Installer installer;
    public AddictionDialogManager addictionDialogManager = new AddictionDialogManager();
    public ReportSession reportSession = new ReportSession();

    private SdkConfig() {
        // 时长上报的防沉迷结果交给当前显示的游戏页：两者共用一个弹窗栈
        reportSession.views = addictionDialogManager.dialogViews;
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 当前登录用户的 passId，未登录为 ""
     */
    public String passId() {
        PublicUserInfo info = loginCallback != null && loginCallback.isLogin() ? loginCallback.getPublicUserInfo() : null;
        return info == null || info.getPassId() == null ? "" : info.getPassId();
    }

    /**
     * 登录 cookie 中 I= 之后部分的 Base64，未登录为 ""
     */
    public String cookie() {
        LoginInfo info = loginCallback != null ? loginCallback.getLoginInfo() : null;
        String cookie = info == null ? null : info.getCookie();
        return TextUtils.isEmpty(cookie) ? "" : StringCodec.encodeAfterMarker(cookie);
    }
}
