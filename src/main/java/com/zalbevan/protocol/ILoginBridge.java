package com.zalbevan.protocol;

public interface ILoginBridge {
    String KEY = "key_login_bridge";

    void login(String userId, boolean isTourist);

    void logout();
}
