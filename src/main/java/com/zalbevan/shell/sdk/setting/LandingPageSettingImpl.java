package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;

public class LandingPageSettingImpl implements ILandingPageSetting {
}
