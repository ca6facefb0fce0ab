// Stand-in for the maker's user-centre SDK (com.usercenter2345): the SDK's start-up settings.
package com.usercenter2345.config;

import android.text.SpannableString;

import com.usercenter2345.library1.model.UcLoginType;

import java.util.HashMap;
import java.util.List;

public class UcDefaultConfig {
    public boolean logEnable;
    public String mid;
    public String key;
    public HashMap<String, String> unionLoginRules = new HashMap<>();
    public String appChannel;
    public boolean unionLoginEnable;
    public boolean quietLoginEnable;
    public boolean fastVerifyEnable;
    public String cookie;
    public String uid;
    public String phone;
    public boolean needRequestPermission;
    public List<Enum<UcLoginType>> loginTypes;
    public String weChatId;
    public String aliPhoneAuthSecret;
    public boolean autoRequest;
    public UiOption uiOption;

    public UcDefaultConfig setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public UcDefaultConfig setUserCenterInfo(String mid, String key) {
        this.mid = mid;
        this.key = key;
        return this;
    }

    public UcDefaultConfig setUnionLoginRules(HashMap<String, String> rules) {
        this.unionLoginRules = rules;
        return this;
    }

    public UcDefaultConfig setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public UcDefaultConfig setUnionLoginEnable(boolean enable) {
        this.unionLoginEnable = enable;
        return this;
    }

    public UcDefaultConfig setQuietLoginEnable(boolean enable) {
        this.quietLoginEnable = enable;
        return this;
    }

    public UcDefaultConfig setFastVerifyEnable(boolean enable) {
        this.fastVerifyEnable = enable;
        return this;
    }

    public UcDefaultConfig setUserInfo(String cookie, String uid, String phone) {
        this.cookie = cookie;
        this.uid = uid;
        this.phone = phone;
        return this;
    }

    public UcDefaultConfig setNeedRequestPermission(boolean need) {
        this.needRequestPermission = need;
        return this;
    }

    public UcDefaultConfig setLoginType(List<Enum<UcLoginType>> loginTypes) {
        this.loginTypes = loginTypes;
        return this;
    }

    public UcDefaultConfig setWeChatId(String weChatId) {
        this.weChatId = weChatId;
        return this;
    }

    public UcDefaultConfig setAliPhoneAuthSecret(String secret) {
        this.aliPhoneAuthSecret = secret;
        return this;
    }

    public UcDefaultConfig setAutoRequest(boolean autoRequest) {
        this.autoRequest = autoRequest;
        return this;
    }

    public UcDefaultConfig setUiOptions(UiOption uiOption) {
        this.uiOption = uiOption;
        return this;
    }

    /** How the login page looks. */
    public static class UiOption {
        public String buttonResName;
        public int buttonTextColor;
        public SpannableString loginSpannableText;
        public String iconResName;
        public boolean needLoginBackIcon;
        public int phoneNumColor;
        public boolean titleAlignLeft;
        public int loginBackgroundResource;

        public UiOption setButtonResName(String name) {
            this.buttonResName = name;
            return this;
        }

        public UiOption setButtonTextColor(int color) {
            this.buttonTextColor = color;
            return this;
        }

        public UiOption setLoginSpannableText(SpannableString text) {
            this.loginSpannableText = text;
            return this;
        }

        public UiOption setIconResName(String name) {
            this.iconResName = name;
            return this;
        }

        public UiOption setNeedLoginBackIcon(boolean need) {
            this.needLoginBackIcon = need;
            return this;
        }

        public UiOption setPhoneNumColor(int color) {
            this.phoneNumColor = color;
            return this;
        }

        public UiOption setTitleAlignLeft(boolean left) {
            this.titleAlignLeft = left;
            return this;
        }

        public UiOption setLoginBackgroundResource(int resId) {
            this.loginBackgroundResource = resId;
            return this;
        }
    }
}
