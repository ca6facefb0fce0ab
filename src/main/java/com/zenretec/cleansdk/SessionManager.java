/*
 * Process-wide holder for a session token, created lazily on the first getInstance call with
 * double-checked locking. The token stays null until setToken is called.
 */
package com.zenretec.cleansdk;

public class SessionManager {
    private static SessionManager INSTANCE = null;

    private String token;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (SessionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SessionManager();
                }
            }
        }
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
