package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ISplashPageSetting;

public class SplashPageSettingImpl implements ISplashPageSetting {
}
