package com.galdetix.business.dynamic.entity;

import com.galdetix.business.dynamic.imp.IDecryptService;

/**
 * How templates are set up: the asset folders shipped with the app (each with config.json and
 * template.zip), the remote config URL, whether setup also checks the remote config, and how an
 * encrypted config answer is decrypted.
 */
public class DynamicOptions {
    private final String[] assetPaths;
    private final String configUrl;
    private final boolean autoUpdate;
    private final IDecryptService decryptService;

    private DynamicOptions(Builder builder) {
        this.assetPaths = builder.assetPaths;
        this.configUrl = builder.configUrl;
        this.autoUpdate = builder.autoUpdate;
        this.decryptService = builder.decryptService;
    }

    public String[] getAssetPaths() {
        return assetPaths;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public IDecryptService getDecryptService() {
        return decryptService;
    }

    public static class Builder {
        private String[] assetPaths;
        private String configUrl;
        private boolean autoUpdate;
        private IDecryptService decryptService;

        public Builder setAssetPaths(String... assetPaths) {
            this.assetPaths = assetPaths;
            return this;
        }

        public Builder setConfigUrl(String configUrl) {
            this.configUrl = configUrl;
            return this;
        }

        public Builder setAutoUpdate(boolean autoUpdate) {
            this.autoUpdate = autoUpdate;
            return this;
        }

        public Builder setDecryptService(IDecryptService decryptService) {
            this.decryptService = decryptService;
            return this;
        }

        public DynamicOptions build() {
            return new DynamicOptions(this);
        }
    }
}
