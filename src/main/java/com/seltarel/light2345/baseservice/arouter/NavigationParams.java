package com.seltarel.light2345.baseservice.arouter;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;

/**
 * One navigation request for DeepLinkLauncher: where to go, from which context, with what extras.
 */
public class NavigationParams {

    private Context context;
    private String path;
    private Bundle options;
    private int flags;
    private boolean interceptable;
    private boolean greenChannel;
    private boolean legacyPath;
    private int timeout;
    private int requestCode = -1;
    private int enterAnim = -1;
    private int exitAnim = -1;
    private NavigationCallback callback;

    public static Builder builder() {
        return new Builder();
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Bundle getOptions() {
        return options;
    }

    public void setOptions(Bundle options) {
        this.options = options;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isInterceptable() {
        return interceptable;
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    public void setGreenChannel(boolean greenChannel) {
        this.greenChannel = greenChannel;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public NavigationCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private final NavigationParams params = new NavigationParams();

        public Builder setContext(Context context) {
            params.context = context;
            return this;
        }

        public Builder setPath(String path) {
            params.path = path;
            return this;
        }

        public Builder setOptions(Bundle options) {
            params.options = options;
            return this;
        }

        public Builder setFlags(int flags) {
            params.flags = flags;
            return this;
        }

        public Builder setInterceptable(boolean interceptable) {
            params.interceptable = interceptable;
            return this;
        }

        /**
         * The request code of a navigation for result.
         */
        public Builder setLegacyTarget(int requestCode) {
            params.requestCode = requestCode;
            return this;
        }

        public Builder setLegacyPath(boolean legacyPath) {
            params.legacyPath = legacyPath;
            return this;
        }

        public Builder setTimeout(int timeout) {
            params.timeout = timeout;
            return this;
        }

        public Builder setCallback(NavigationCallback callback) {
            params.callback = callback;
            return this;
        }

        public NavigationParams build() {
            return params;
        }
    }
}
