package com.zalbevan.shell.sdk.setting;

import com.zalbevan.protocol.sdk.setting.ISensitiveSetting;

public class SensitiveSettingImpl implements ISensitiveSetting {
    private final int state;

    private SensitiveSettingImpl(Builder builder) {
        this.state = builder.state;
    }

    public int getState() {
        return state;
    }

    public static class Builder {
        private int state;

        public Builder setState(int state) {
            this.state = state;
            return this;
        }

        public SensitiveSettingImpl build() {
            return new SensitiveSettingImpl(this);
        }
    }
}
