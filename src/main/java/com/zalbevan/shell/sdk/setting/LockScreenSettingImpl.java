package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ILockScreenSetting;

/**
 * Lock screen (or charge screen) switch: state 1 on, 2 off; type 1 charging, 2 not.
 */
public class LockScreenSettingImpl implements ILockScreenSetting {
    private final int state;
    private final int type;

    private LockScreenSettingImpl(SettingBuilder builder) {
        this.state = builder.state;
        this.type = builder.type;
    }

    public int getState() {
        return state;
    }

    public int getType() {
        return type;
    }

    public static class SettingBuilder {
        private int state;
        private int type;

        public SettingBuilder setState(int state) {
            this.state = state;
            return this;
        }

        public SettingBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public LockScreenSettingImpl build() {
            return new LockScreenSettingImpl(this);
        }
    }
}
