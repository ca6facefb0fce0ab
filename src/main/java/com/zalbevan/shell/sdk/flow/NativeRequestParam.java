package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativeParam;

/**
 * 原生（自渲染）广告请求参数：广告场景id，多个用逗号分隔
 */
public class NativeRequestParam implements INativeParam {
    private final String senseId;

    private NativeRequestParam(Builder builder) {
        this.senseId = builder.senseId;
    }

    @Override
    public String getSenseId() {
        return senseId;
    }

    public static class Builder {
        private String senseId;

        public Builder setSenseId(String senseId) {
            this.senseId = senseId;
            return this;
        }

        public Builder setSubSenseIds(String subSenseIds) {
            this.senseId = subSenseIds;
            return this;
        }

        public NativeRequestParam build() {
            return new NativeRequestParam(this);
        }
    }
}
