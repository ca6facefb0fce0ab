/*
 * Keeps the signed-in user and login details in one process-wide instance. The user is parsed
 * lazily from the cached user_info JSON and written back by each setter, while the getters return
 * "" or false when no user is stored. The last login phone and the cookie uid are also filled on
 * first read and kept in fields. clear drops only the in-memory copies, so the next read reloads
 * them from storage.
 */
package com.seltarel.light2345.baseservice.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.core.network.CacheKeyCrypto;
import com.seltarel.light2345.baseservice.http.cookie.LoginSessionManager;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.CacheUtil;

public class SessionManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SessionManager instance;
    private PlanetUser user;

    private String cookieUid;
    private String loginPhone;

    private boolean loggedOut;

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public String getLoginPhone() {
        // clear sets loginPhone to "", which TextUtils.isEmpty treats like null, so the next call
        // reloads it from storage.
        if (TextUtils.isEmpty(loginPhone)) {
            // The old entry sits in the default store in encrypted form; it is decrypted, deleted
            // and rewritten as plain text in the getMainRemoveMmkv store under the same key, so
            // this path runs once per old entry.
            if (CacheUtil.contains("login_success_phone")) {
                // 旧数据为加密存储，解密后迁移到新的存储位置
                loginPhone = CacheKeyCrypto.decrypt(CacheUtil.getString("login_success_phone"), "<PHONE_CACHE_KEY>");
                CacheUtil.remove("login_success_phone");
                CacheUtil.putString(CacheUtil.getMainRemoveMmkv(), "login_success_phone", loginPhone);
            } else {
                loginPhone = CacheUtil.getString(CacheUtil.getMainRemoveMmkv(), "login_success_phone", "");
            }
        }
        return loginPhone == null ? "" : loginPhone;
    }

    /**
     * 设置头像
     */
    public void setHeadImgUrl(String headImgUrl) {
        PlanetUser user = getUser();
        if (user != null) {
            user.setHeadImgUrl(headImgUrl);
            saveUser(user);
        }
    }

    /**
     * The flag lives only in memory, and clear turns it back off.
     */
    public void markLoggedOut() {
        this.loggedOut = true;
    }

    /**
     * 获取token
     */
    public String getToken() {
        PlanetUser user = getUser();
        if (user != null) {
            return user.getToken();
        }
        return "";
    }

    /**
     * 邀请码
     */
    public String getInviteCode() {
        PlanetUser user = getUser();
        if (user != null) {
            return user.getInviteCode();
        }
        return "";
    }

    /**
     * 是否绑定微信
     */
    public boolean isBindWechat() {
        PlanetUser user = getUser();
        if (user == null) {
            return false;
        }
        return user.isBindWechat();
    }


    /**
     * 获取用户
     */
    public PlanetUser getUser() {
        // While user is null, each call re-reads and re-parses user_info, so a missing profile
        // costs a cache read every time.
        if (user != null) {
            return user;
        }

        loadUser();
        return user;
    }

    /**
     * 获取微信头像
     */
    public String getWechatHeadImgUrl() {
        PlanetUser user = getUser();
        if (user == null) {
            return "";
        }
        return user.getWechatHeadImgUrl();
    }

    public String getCookieUid() {
        if (TextUtils.isEmpty(cookieUid)) {
            String str = LoginSessionManager.getInstance().getCookie();
            if (!TextUtils.isEmpty(str)) {
                // Trace: cookie I=i=1001&n=abc loses I= to give i=1001&n=abc, splits on &, and the
                // first part containing i= yields 1001; if no part matches, cookieUid keeps its
                // previous value.
                str = str.replace("I=", "");
                String[] arrays = str.split("&");
                if (arrays != null && str.length() > 0) {
                    for (String item : arrays) {
                        if (!TextUtils.isEmpty(item)) {
                            if (item.contains("i=")) {
                                cookieUid = item.replace("i=", "");
                                break;
                            }
                        }
                    }
                }
            }
        }
        return cookieUid;
    }

    public String getNickname() {
        PlanetUser user = getUser();
        if (user == null) {
            return "";
        }
        return user.getNickname();
    }

    public void loadUser() {
        user = JsonUtils.parseObject(CacheUtil.getString("user_info"), PlanetUser.class);
    }

    /**
     * 用户id
     */
    public String getUid() {
        if (getUser() != null) {
            return getUser().getUid();
        }
        return "";
    }

    /**
     * 用户手机号
     *
     * @return 手机号
     */
    public String getPhone() {
        if (getUser() != null) {
            return getUser().getPhone();
        }
        return "";
    }

    public boolean saveLoginPhone(String phone) {
        // An empty phone clears only the field and leaves the stored value, so the next
        // getLoginPhone reloads it; the return value says whether a save happened.
        this.loginPhone = null;
        if (!TextUtils.isEmpty(phone)) {
            this.loginPhone = phone;
            CacheUtil.putString(CacheUtil.getMainRemoveMmkv(), "login_success_phone", this.loginPhone);
            return true;
        }
        return false;
    }

    public void setImUserSign(String sign) {
        PlanetUser user = getUser();
        if (user != null) {
            user.setImUserSign(sign);
            saveUser(user);
        }
    }

    public String getWechatNickname() {
        PlanetUser user = getUser();
        return user == null ? "" : user.getWechatNickname();
    }

    public boolean isLoggedOut() {
        return loggedOut;
    }

    public void setNickname(String nickname) {
        PlanetUser user = getUser();
        if (user != null) {
            user.setNickname(nickname);
            saveUser(user);
        }
    }

    public String getImUserSign() {
        PlanetUser user = getUser();
        return user == null ? "" : user.getImUserSign();
    }

    public String getImMainPageUrl() {
        PlanetUser user = getUser();
        return user == null ? "" : user.getImMainPageUrl();
    }

    /**
     * 修改用户状态
     *
     * @param state 用户状态
     */
    public void setUserState(int state) {
        // getUser fills the user field, so the following lines work on the same object it
        // returned.
        if (getUser() != null) {
            user.setUserState(state);
            CacheUtil.putString("user_info", JSON.toJSONString(user));
        }
    }

    /**
     * A null user is ignored, so this cannot erase the stored profile.
     */
    public void saveUser(PlanetUser user) {
        if (user != null) {
            this.user = user;
            CacheUtil.putString("user_info", JSON.toJSONString(user));
        }
    }

    /**
     * 清除内存中的用户信息
     */
    public void clear() {
        // Only memory is reset; user_info and the stored phone remain, so later getters reload
        // them.
        user = null;
        loginPhone = "";
        cookieUid = "";
        loggedOut = false;
    }
}
