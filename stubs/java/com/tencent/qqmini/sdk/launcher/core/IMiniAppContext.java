// Stand-in for the QQ mini-game SDK's running-app context (com.tencent.qqmini.sdk.launcher.core.IMiniAppContext).
package com.tencent.qqmini.sdk.launcher.core;

public interface IMiniAppContext {
}
