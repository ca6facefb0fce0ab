// Stand-in for the maker's user-centre SDK (com.usercenter2345): holds the account; signs in a phone number or a WeChat auth code.
package com.usercenter2345;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.appcompat.widget.AppCompatImageView;

import com.union.callback.ILoginInBackgroundCallBack;
import com.union.model.UnionAccountModel;
import com.union.ui.UnionAuthorizationActivity;
import com.usercenter2345.activity.UCLoginActivity;
import com.usercenter2345.callback.ILoginCallBack;
import com.usercenter2345.config.UcDefaultConfig;
import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.User;
import com.usercenter2345.library1.util.MD5Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The account the app hands in (cookie, uid, phone) is kept here. A sign-in (a phone number from
 * the login page, or WeChat's auth code) gets a session cookie "I=i=UID&..." (what the user
 * centre's servers would answer) and goes through {@link #deliverLogin} to the open login page's
 * callback or to the waiting background logins.
 */
public class UserCenterSDK {

    public interface ImageLoaderListener {
        void loadImage(AppCompatImageView imageView, String url);
    }

    public interface AvatarCallback {
        void onResult(boolean status, String url);
    }

    private static final UserCenterSDK INSTANCE = new UserCenterSDK();

    private Application application;
    private UcDefaultConfig config;
    private ImageLoaderListener imageLoaderListener;
    private UserInfoChangedCallback userInfoChangedCallback;
    private ILoginCallBack loginCallBack;
    private final List<ILoginInBackgroundCallBack> unionCallBacks = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> loginPage = new WeakReference<>(null);
    private String phone;
    private String uid;
    private String cookie;
    private String avatarUrl;
    private String weChatAuthCode;
    private boolean userProtocolAccepted;
    private Boolean businessLoginResult;

    public static UserCenterSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application application, UcDefaultConfig config, UcInitCallBack callBack) {
        this.application = application;
        this.config = config;
        UserCenterConfig.MID = config.mid == null ? "" : config.mid;
        UserCenterConfig.KEY = config.key == null ? "" : config.key;
        UserCenterConfig.unionLoginEnable = config.unionLoginEnable;
        updateAccount(config.phone, config.uid, config.cookie);
        if (callBack != null) {
            callBack.initResult(1, "success");
        }
    }

    public void setImageLoaderListener(ImageLoaderListener listener) {
        this.imageLoaderListener = listener;
    }

    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        this.userInfoChangedCallback = callback;
    }

    public void setUserProtocolStatus(boolean accepted) {
        this.userProtocolAccepted = accepted;
    }

    public void updateAccount(String phone, String uid, String cookie) {
        this.phone = phone;
        this.uid = uid;
        this.cookie = cookie;
    }

    public void removeAccount() {
        updateAccount(null, null, null);
        avatarUrl = null;
    }

    /** Keeps the session the app still holds; the passport would refresh it. */
    public void autoLogin(Context context, String cookie) {
        this.cookie = cookie;
    }

    public void toLoginActivity(Context context, boolean isTourist, boolean showAnimation, boolean fromResume,
                                ILoginCallBack callBack) {
        this.loginCallBack = callBack;
        Intent intent = new Intent(context, UCLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Called by the login page when it opens. */
    public void onLoginPageShown(Activity page) {
        loginPage = new WeakReference<>(page);
    }

    public boolean isCurrentLoginPage(Activity activity) {
        return activity instanceof UCLoginActivity || activity instanceof UnionAuthorizationActivity;
    }

    public void hideLoginDialog() {
    }

    /** The login page stays open for another try. */
    public void enterNextLoginPage() {
    }

    public void finishLoginActivity() {
        Activity page = loginPage.get();
        if (page != null) {
            page.finish();
        }
        loginPage.clear();
        loginCallBack = null;
    }

    public void onBusinessLoginResult(boolean success, boolean result) {
        businessLoginResult = success && result;
    }

    /**
     * Sibling apps that are installed under the signature the union-login rules name (package ->
     * MD5 of its first signature).
     */
    public List<UnionAccountModel> getFilterAccountList() {
        List<UnionAccountModel> accounts = new ArrayList<>();
        if (application == null || config == null || config.unionLoginRules == null) {
            return accounts;
        }
        PackageManager pm = application.getPackageManager();
        for (Map.Entry<String, String> rule : config.unionLoginRules.entrySet()) {
            try {
                PackageInfo info = pm.getPackageInfo(rule.getKey(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = info.signatures;
                if (signatures != null && signatures.length > 0
                        && MD5Utils.strMD5(signatures[0].toCharsString()).equalsIgnoreCase(rule.getValue())) {
                    accounts.add(new UnionAccountModel(rule.getKey()));
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // not installed
            }
        }
        return accounts;
    }

    public void loginInBackground(Context context, ILoginInBackgroundCallBack callBack) {
        if (callBack == null) {
            return;
        }
        unionCallBacks.add(callBack);
        callBack.onLoginInBackgroundStart();
    }

    public void removeUnionCallBack(ILoginInBackgroundCallBack callBack) {
        unionCallBacks.remove(callBack);
    }

    /** What the user centre answers to a sign-in: hands the session to whoever is waiting. */
    public void deliverLogin(String cookie, User user, int loginType) {
        updateAccount(user == null ? null : user.getPhone(), uid, cookie);
        ILoginCallBack page = loginCallBack;
        if (page != null) {
            page.onLoginSuccess(cookie, user, loginType, 0);
        }
        for (ILoginInBackgroundCallBack callBack : unionCallBacks) {
            unionCallBacks.remove(callBack);
            callBack.onSuccess(cookie, user);
        }
    }

    /** WeChat's auth code signs in the WeChat user it was issued for (login type 4). */
    public void onWeChatAuthCode(String code) {
        weChatAuthCode = code;
        deliverLogin(sessionCookie("wx:" + code) + "&w=1", new User(null), 4);
    }

    /** The login page's phone number signs that user in (login type 2). */
    public void loginByPhone(String phone) {
        deliverLogin(sessionCookie(phone) + "&p=" + phone, new User(phone), 2);
    }

    /** The passport's session cookie; its uid is the same for the same account. */
    private String sessionCookie(String account) {
        uid = String.valueOf(Long.parseLong(MD5Utils.strMD5(account).substring(0, 12), 16));
        return "I=i=" + uid;
    }

    public void getAvatar(AvatarCallback callback, String originalAvatar) {
        boolean changed = avatarUrl != null && !avatarUrl.equals(originalAvatar);
        callback.onResult(changed, changed ? avatarUrl : originalAvatar);
    }

    /** The avatar page is the user centre's; nothing is changed here. */
    public void toChangeAvatar(Activity activity, String originalAvatar) {
        avatarUrl = originalAvatar;
    }

    public void toModifyNicknameActivity() {
    }

    public void toBindPhoneActivity(Activity activity) {
    }
}
