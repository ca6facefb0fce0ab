/*
 * Keeps the login cookie in a lazily created singleton that holds an in-memory copy backed by
 * CacheUtil under one key. Reads fill the copy from the cache when it is empty. Writes and clears
 * update both the copy and the cache.
 */
package com.seltarel.light2345.baseservice.http.cookie;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.CacheUtil;

public class LoginSessionManager {
    private static final String LOGIN_SUCCESS_COOKIE = "login_success_cookie";
    /**
     * An empty value means not yet loaded, so a stored empty cookie is looked up again on every
     * read.
     */
    private String cookie = "";

    private static volatile LoginSessionManager instance;

    public static LoginSessionManager getInstance() {
        if (instance == null) {
            synchronized (LoginSessionManager.class) {
                if (instance == null) {
                    instance = new LoginSessionManager();
                }
            }
        }
        return instance;
    }

    public String getCookie() {
        if (TextUtils.isEmpty(cookie)) {
            cookie = CacheUtil.getString(LOGIN_SUCCESS_COOKIE, "");
        }
        return cookie;
    }

    public void clearCookie() {
        cookie = "";
        CacheUtil.remove(LOGIN_SUCCESS_COOKIE);
    }

    /**
     * A null cookie makes the next getCookie reread the cache, since TextUtils.isEmpty treats null
     * as empty.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
        CacheUtil.putString(LOGIN_SUCCESS_COOKIE, cookie);
    }
}
