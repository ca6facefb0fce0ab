package com.galdetix.env;

/**
 * Settings of the environment switcher: the theme of its settings page.
 */
public class EnvSwitcherConfig {
    final int themeResId;
    final boolean lightStatusBar;

    private EnvSwitcherConfig(Builder builder) {
        this.themeResId = builder.themeResId;
        this.lightStatusBar = builder.lightStatusBar;
    }

    public static class Builder {
        private int themeResId;
        private boolean lightStatusBar;

        /** Theme of the settings page; lightStatusBar draws dark status bar icons over it. */
        public Builder provideFeedbackTheme(int themeResId, boolean lightStatusBar) {
            this.themeResId = themeResId;
            this.lightStatusBar = lightStatusBar;
            return this;
        }

        public EnvSwitcherConfig build() {
            return new EnvSwitcherConfig(this);
        }
    }
}
