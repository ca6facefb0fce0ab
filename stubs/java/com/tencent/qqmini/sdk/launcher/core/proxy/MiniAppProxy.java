// Stand-in for the QQ mini-game SDK's host-app proxy (com.tencent.qqmini.sdk.launcher.core.proxy.MiniAppProxy).
package com.tencent.qqmini.sdk.launcher.core.proxy;

public abstract class MiniAppProxy {
    /** The host's GDT (AMS) app id. */
    public abstract String getAmsAppId();
}
