/*
 * Holds the inputs of a reward video request as an immutable IRewardVideoRequestParam. A caller
 * chains Builder setters, then build copies the builder's current values into the final fields.
 * Nothing is validated, so unset fields stay null or 0.
 */
package com.zalbevan.shell.sdk.rewardvideo;

import android.app.Activity;

import com.zalbevan.protocol.sdk.rewardvideo.IRewardVideoRequestParam;

/**
 * 激励视频广告请求参数
 */
public class RewardVideoRequestParam implements IRewardVideoRequestParam {

    private final Activity activity;
    private final String adSenseId;
    private final int loadMode;
    private final int playPolicy;

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getLoadMode() {
        return loadMode;
    }

    @Override
    public int getPlayPolicy() {
        return playPolicy;
    }

    /**
     * Copies the values rather than keeping the builder, so changing or reusing the Builder after
     * build does not affect params already built.
     */
    private RewardVideoRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.loadMode = builder.loadMode;
        this.playPolicy = builder.playPolicy;
        this.activity = builder.activity;
    }

    /**
     * Always returns the empty string; unlike the splash param, which serialises JSON here, this
     * type carries no extra data.
     */
    @Override
    public String getExt() {
        return "";
    }

    public static class Builder {
        private Activity activity;
        private String adSenseId;
        /**
         * Both loadMode and playPolicy default to 0 when their setters are never called; activity
         * and adSenseId default to null.
         */
        private int loadMode = 0;
        private int playPolicy = 0;

        /**
         * 生成参数
         * @return 激励视频广告请求参数
         */
        public RewardVideoRequestParam build() {
            return new RewardVideoRequestParam(this);
        }

        /**
         * 设置播放策略
         * @param playPolicy 播放策略
         * @return 激励视频广告请求参数构造选项
         */
        public Builder setPlayPolicy(int playPolicy) {
            this.playPolicy = playPolicy;
            return this;
        }

        /**
         * 设置上下文Activity
         * @param activity 上下文Activity
         * @return 激励视频广告请求参数构造选项
         */
        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /**
         * 设置广告位ID
         * @param adSenseId 广告位ID
         * @return 激励视频广告请求参数构造选项
         */
        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * 设置加载模式
         * @param loadMode 加载模式
         * @return 激励视频广告请求参数构造选项
         */
        public Builder setLoadMode(int loadMode) {
            this.loadMode = loadMode;
            return this;
        }

    }
}
