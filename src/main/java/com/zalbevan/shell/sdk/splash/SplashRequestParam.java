/*
 * Holds the inputs of one splash ad request as an immutable ISplashRequestParam, built by chaining
 * Builder setters and calling build. The constructor copies the plain fields and also serialises a
 * JSON ext string. The build time and the double-splash flag therefore reach the loader as text
 * rather than through separate getters.
 */
package com.zalbevan.shell.sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;

import org.json.JSONObject;

public class SplashRequestParam implements ISplashRequestParam {
    private final String adSenseId;
    private final Activity activity;
    private final ViewGroup container;
    private final int containerHeight;
    private final int containerWidth;
    private final View skipView;
    private final int timeout;
    private final String ext;

    /**
     * Reads only the builder, not this object's fields, so its position in the constructor does
     * not matter. The result has the form {"startTime":<ms>,"doubleSplash":true}; if put throws,
     * the stack trace is printed and any keys already added are still returned.
     */
    private String genExtObject(Builder builder) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Stamped when build runs, so the start time is the moment the param was built, not
            // when loading began; building early and loading later widens that gap.
            jsonObject.put("startTime", System.currentTimeMillis());
            jsonObject.put("doubleSplash", builder.doubleSplash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public int getContainerHeight() {
        return containerHeight;
    }

    @Override
    public int getContainerWidth() {
        return containerWidth;
    }

    @Override
    public String getExt() {
        return ext;
    }

    @Override
    public View getSkipView() {
        return skipView;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    private SplashRequestParam(Builder builder) {
        this.activity = builder.activity;
        this.container = builder.container;
        this.skipView = builder.skipView;
        this.containerWidth = builder.containerWidth;
        this.containerHeight = builder.containerHeight;
        this.adSenseId = builder.adSenseId;
        this.timeout = builder.timeout;
        // Unlike the other values, ext is computed here rather than copied, so each build call on
        // the same builder yields a fresh startTime.
        this.ext = genExtObject(builder);
    }

    public static class Builder {
        private Activity activity;
        private String adSenseId;
        /**
         * Width, height and timeout default to 0 and are never checked, so a caller that skips
         * setContainerSize or setTimeout passes zeros through to the loader.
         */
        private int containerHeight;
        private int containerWidth;
        private ViewGroup container;
        private View skipView;
        /**
         * Only written into the ext JSON; the built param has no getter for it.
         */
        private boolean doubleSplash;
        private int timeout;

        public SplashRequestParam build() {
            return new SplashRequestParam(this);
        }

        /**
         * 设置上下文Activity
         * @param activity 上下文Activity
         * @return 开屏广告请求参数构造选项
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 设置广告位ID
         * @param adSenseId 广告位ID
         * @return 开屏广告请求参数构造选项
         */
        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * 设置容器
         * @param container 容器
         * @return 开屏广告请求参数构造选项
         */
        public Builder setContainer(ViewGroup container) {
            this.container = container;
            return this;
        }

        /**
         * 设置容器大小
         * @param width 容器宽度
         * @param height 容器高度
         * @return 开屏广告请求参数构造选项
         */
        public Builder setContainerSize(int width, int height) {
            this.containerWidth = width;
            this.containerHeight = height;
            return this;
        }

        /**
         * 是否使用双开屏
         * @param value 是否使用双开屏
         * @return 开屏广告请求参数构造选项
         */
        public Builder setDoubleSplash(boolean value) {
            this.doubleSplash = value;
            return this;
        }

        /**
         * 设置跳过按钮
         * @param skipView 跳过按钮
         * @return 开屏广告请求参数构造选项
         */
        public Builder setSkipView(View skipView) {
            this.skipView = skipView;
            return this;
        }

        /**
         * 设置开屏广告的超时时间
         * @param timeout 开屏广告的超时时间
         * @return 开屏广告构造器
         */
        public Builder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }


    }
}
