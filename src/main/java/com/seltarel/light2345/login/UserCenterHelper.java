/*
 * Configures and drives the user-center SDK. init builds the login UI options, a configuration
 * that carries the stored cookie, uid and phone together with values from string resources, and a
 * callback that copies profile changes back into SessionManager and posts StatusEvents. Only after
 * all of that does it start the SDK. The remaining methods act on the same UserCenterSDK
 * singleton: they push the stored session into it, ask it to log in again with the stored cookie,
 * clear its account or report a business login result.
 */
package com.seltarel.light2345.login;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.event.StatusEvent;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.ChannelUtils;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.login.presenter.UpdateUserInfoPresenter;
import com.usercenter2345.UcInitCallBack;
import com.usercenter2345.UserCenterSDK;
import com.usercenter2345.UserInfoChangedCallback;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.UcLoginType;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 对接用户中心SDK
 */
public class UserCenterHelper {

	private static final String TAG = "UserCenterSdkHelper";

	/**
	 * 同步账户信息到SDK
	 */
	@Deprecated
	public static void updateAccount() {

		// The session values are read and pushed to the SDK on the computation scheduler when
		// subscribe() runs, which keeps the reads off the calling thread.
		Observable.create((ObservableOnSubscribe<Object>) observableEmitter -> {
			String phone = SessionManager.getInstance().getLoginPhone();
			String cookieUid = SessionManager.getInstance().getCookieUid();
			String sessionId = LoginSessionManager.getInstance().getCookie();
			UserCenterSDK.getInstance().updateAccount(phone, cookieUid, sessionId);
		})
				.subscribeOn(Schedulers.computation())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe();
	}

	public static void autoLogin() {
		final String cookieStr = LoginSessionManager.getInstance().getCookie();
		// The SDK is asked to log in automatically only when a cookie is stored.
		if (!TextUtils.isEmpty(cookieStr)) {
			UserCenterSDK.getInstance().autoLogin(AppContextHolder.getApplication2(), cookieStr);
		}
	}

	/**
	 * 清除SDK中的账户
	 */
	public static void removeAccount() {
		UserCenterSDK.getInstance().removeAccount();
	}

	/**
	 * Maps each partner package name to its signature, both read from string resources. Because
	 * this is a HashMap, two resources that share a package name would keep only the signature
	 * from the later put.
	 */
	private static HashMap<String, String> buildUnionLoginRules() {
		Application application = AppContextHolder.getApplication2();
		String browserPkg = application.getString(R.string.browser_package_name);
		String browserSign = application.getString(R.string.browser_sign);
		String gsqPkg = application.getString(R.string.gsq_package_name);
		String gsqSign = application.getString(R.string.gsq_sign);
		String tqwPkg = application.getString(R.string.tqw_package_name);
		String tqwSign = application.getString(R.string.tqw_sign);
		String wnlPkg = application.getString(R.string.wnl_package_name);
		String wnlSign = application.getString(R.string.wnl_sign);
		String xssPkg = application.getString(R.string.zhushou_package_name);
		String xssSign = application.getString(R.string.zhushou_sign);
		String searchPkg = application.getString(R.string.search_package_name);
		String searchSign = application.getString(R.string.search_sign);
		HashMap<String, String> map = new HashMap<>();
		map.put(gsqPkg, gsqSign);
		map.put(tqwPkg, tqwSign);
		map.put(xssPkg, xssSign);
		map.put(browserPkg, browserSign);
		map.put(wnlPkg, wnlSign);
		map.put(searchPkg, searchSign);

		return map;
	}

	private static SpannableString buildLoginSpannableText(Context context) {
		String phoneText = context.getString(R.string.login_sdk_title_hint1);
		String appName = context.getString(R.string.app_name);
		String loginText = context.getString(R.string.login_sdk_title_hint2);
		// The text is phoneText, then appName, then two spaces, then loginText.
		SpannableString spannableString = new SpannableString(phoneText + appName + "  " + loginText);
		// 自定义样式
		ForegroundColorSpan darkColorSpan = new ForegroundColorSpan(Color.parseColor("#662929"));
		ForegroundColorSpan orangeColorSpan = new ForegroundColorSpan(Color.parseColor("#ff5040"));
		// The first +2 covers the two spaces and the second +2 covers the first two characters of
		// loginText, which therefore stay dark. For example, lengths of 4 and 3 give darkEnd 11:
		// dark is [0,11), orange is [11,14) and bold is [0,14). loginText needs at least five
		// characters, or setSpan throws IndexOutOfBoundsException.
		int darkEnd = phoneText.length() + appName.length() + 2 + 2;
		spannableString.setSpan(darkColorSpan, 0, darkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(orangeColorSpan, darkEnd, darkEnd + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// 加粗
		StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
		spannableString.setSpan(boldSpan, 0, darkEnd + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	private static List<Enum<UcLoginType>> buildLoginTypes() {
		// The order here, WeChat and then phone, is the order handed to setLoginType.
		List<Enum<UcLoginType>> loginTypes = new ArrayList<>();// 通用登录列表
		loginTypes.add(UcLoginType.WX); // 微信登录
		loginTypes.add(UcLoginType.PHONE); // 手机号登录
		return loginTypes;
	}

	/**
	 * 初始化SDK
	 */
	public static void init(Application application) {

		// The SDK hands image loading to Glide through GlideUtil.
		UserCenterSDK.getInstance().setImageLoaderListener((appCompatImageView, url) -> GlideUtil.loadImageFromView(url, appCompatImageView));
		UcDefaultConfig.UiOption option = new UcDefaultConfig.UiOption()
				.setButtonResName("common_50_btn1_bg_selector")
				.setButtonTextColor(Color.WHITE)
				.setLoginSpannableText(buildLoginSpannableText(application))
				.setIconResName("app_logo")
				.setNeedLoginBackIcon(true)
				.setPhoneNumColor(Color.parseColor("#222222"))
				.setTitleAlignLeft(false)
				.setLoginBackgroundResource(R.drawable.login_bg);

		UserCenterConfig.TRUST_ALL = false;  // 只信任受信任的ssl证书

		// The current stored session goes into setUserInfo, so the SDK starts with the account the
		// app already holds.
		final String cookieStr = LoginSessionManager.getInstance().getCookie();
		final String phoneNumStr = SessionManager.getInstance().getLoginPhone();
		final String cookieUidStr = SessionManager.getInstance().getCookieUid();
		final String midStr = application.getString(R.string.userCenter_mid);
		final String keyStr = application.getString(R.string.userCenter_key);
		String appChannel = ChannelUtils.getChannel();
		String wxId = AppContextHolder.getApplication2().getString(R.string.userCenter_wechat_appId);
		String aliAuthkey = application.getString(R.string.userCenter_ali_login_key);
		HashMap<String, String> unionLoginRule = buildUnionLoginRules();
		List<Enum<UcLoginType>> loginTypes = buildLoginTypes();
		UcDefaultConfig config = new UcDefaultConfig()
				.setLogEnable(AppGlobals.isDebug)
				.setUserCenterInfo(midStr, keyStr)
				.setUnionLoginRules(unionLoginRule)
				.setAppChannel(appChannel)
				.setUnionLoginEnable(true)
				.setQuietLoginEnable(true)
				.setFastVerifyEnable(true)
				.setUserInfo(cookieStr, cookieUidStr, phoneNumStr)
				.setNeedRequestPermission(false)
				.setLoginType(loginTypes) // 通用登录列表
				.setWeChatId(wxId) // 微信appid
				.setAliPhoneAuthSecret(aliAuthkey) // 阿里登录key
				.setAutoRequest(true)
				.setUiOptions(option);

		// The callback is registered before init runs, so it is already in place when the SDK
		// starts.
		UserCenterSDK.getInstance().setUserInfoChangedCallback(new UserInfoChangedCallback() {
			@Override
			public void onAvatarChanged() {
				PlanetUser user = SessionManager.getInstance().getUser();
				String originalAvatar = user != null ? user.getHeadImgUrl() : "";
				// The SDK receives the current avatar URL, and only a successful status stores the
				// returned URL in the session and posts the event.
				UserCenterSDK.getInstance().getAvatar((status, originUrl) -> {
					if (status) {
						SessionManager.getInstance().setHeadImgUrl(originUrl);
						EventBusUtils.post(new StatusEvent(4));
					}
				}, originalAvatar);
			}

			@Override
			public void onNicknameChanged(String nickname) {
				EventBusUtils.post(new StatusEvent(5));
			}

			@Override
			public void onPhoneChanged(String phone) {
				// 手机号改变后更新用户信息
				SessionManager.getInstance().saveLoginPhone(phone);
				// The phone is saved first, so the user info refresh that follows runs with the
				// new number.
				UpdateUserInfoPresenter.getInstance().updateUserInfo(3);
			}

			@Override
			public void onEmailChanged(String email) {

			}

			@Override
			public void onPasswordChanged() {

			}
		});

		// The init result and a refused permission are only logged, and nothing here retries or
		// blocks on failure.
		UserCenterSDK.getInstance().init(application, config, new UcInitCallBack() {
			@Override
			public void initResult(int isSuccess, String message) {
				Logger.t(TAG).d("init sdk initResult code : " + isSuccess + " message : " + message);
			}

			@Override
			public void permissionRefused() {
				Logger.t(TAG).d("init sdk,permissionRefused");
			}
		});
	}

	/**
	 * 通知SDK本次业务登录结果
	 */
	public static void notifyBusinessLoginResult(boolean success, boolean result) {
		// Both flags are passed to the SDK unchanged.
		UserCenterSDK.getInstance().onBusinessLoginResult(success, result);
	}
}
