/*
 * Holds the SDK settings, filled either through the public fields after the no-argument
 * constructor or through Builder, whose build copies each builder field into a new instance.
 * SdkInitializer stores the instance in SDKConfig. From there WebViewPool.init reads poolSize and
 * the creator, and Logger gets isDebug. The builder does not apply the DEFAULT_ constants, so any
 * int left unset stays 0.
 */
package com.galdetix.fasth5;

import java.util.Arrays;
import java.util.List;

/**
 * SDK核心配置类
 */
public class FastH5Config {

    /**
     * 默认WebView池大小
     */
    public static final int DEFAULT_POOL_SIZE = 4;

    /**
     * 默认分配给WebView进行缓存H5资源使用的空间，12M
     */
    public static final int DEFAULT_CACHE_SIZE = 12 * 1024 * 1024;

    /**
     * 1M空间单位
     */
    public static final int DISK_CACHE_MB_UNIT = 1024 * 1024;

    /**
     * WebView池大小
     */
    public int poolSize;

    /**
     * 返回WebViewCreator接口
     */
    public FastWebViewCreator fastWebViewCreator;

    /**
     * 配置文件模板url列表
     */
    public List<String> configUrls;

    /**
     * assets离线资源包列表
     */
    public List<String> assetsPaths;

    /**
     * 是否为开发模式
     */
    public boolean isDebug;

    /**
     * 缓存大小
     */
    public int cacheSize;

    /**
     * Leaves the lists null, poolSize and cacheSize 0 and isDebug false until the fields are
     * assigned directly.
     */
    public FastH5Config() {
    }

    /**
     * The lists are passed by reference, so the config shares the builder's list objects.
     */
    private FastH5Config(Builder builder) {
        poolSize = builder.poolSize;
        cacheSize = builder.cacheSize;
        configUrls = builder.configUrls;
        setAssetsPaths(builder.assetsPaths);
        isDebug = builder.isDebug;
        fastWebViewCreator = builder.fastWebViewCreator;
    }

    public List<String> getAssetsPaths() {
        return assetsPaths;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public List<String> getConfigUrls() {
        return configUrls;
    }

    public FastWebViewCreator getFastWebViewCreator() {
        return fastWebViewCreator;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public void setAssetsPaths(List<String> assetsPaths) {
        this.assetsPaths = assetsPaths;
    }

    /**
     * Each setter returns the same builder for chaining, and a setter called twice keeps the last
     * value.
     */
    public static final class Builder {

        /**
         * WebView池大小
         */
        public int poolSize;

        /**
         * 返回WebViewCreator接口
         */
        public FastWebViewCreator fastWebViewCreator;

        /**
         * 配置文件模板url列表
         */
        public List<String> configUrls;

        /**
         * assets离线资源包列表
         */
        public List<String> assetsPaths;

        /**
         * 是否为开发模式
         */
        public boolean isDebug;

        /**
         * 缓存大小
         */
        public int cacheSize;

        /**
         * 设置离线资源包路径列表
         *
         * @param assetsPaths 资源路径列表
         * @return Builder对象
         */
        public Builder assetsPaths(String... assetsPaths) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, so add or remove
            // on it throws UnsupportedOperationException. Calling this with no arguments gives an
            // empty list, not null.
            this.assetsPaths = Arrays.asList(assetsPaths);
            return this;
        }

        /**
         * 创建FastH5Config实例方法
         *
         * @return SDK配置实例
         */
        public FastH5Config build() {
            return new FastH5Config(this);
        }

        /**
         * 设置缓存大小
         *
         * @param cacheSize 缓存大小
         * @return Builder对象
         */
        public Builder cacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * 设置H5配置文件模板URL集合
         *
         * @param configUrls 配置文件地址数组
         * @return Builder对象
         */
        public Builder configUrls(String... configUrls) {
            // Same fixed-size list semantics as assetsPaths.
            this.configUrls = Arrays.asList(configUrls);
            return this;
        }

        /**
         * 设置返回WebView的工厂类方法
         *
         * @param fastWebViewCreator WebView创建工厂类
         * @return Builder对象
         */
        public Builder fastWebViewCreator(FastWebViewCreator fastWebViewCreator) {
            this.fastWebViewCreator = fastWebViewCreator;
            return this;
        }

        /**
         * 是否为debug模式
         *
         * @param isDebug 是否为debug模式
         * @return Builder对象
         */
        public Builder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * 设置WebView池大小
         *
         * @param poolSize WebView池大小
         * @return Builder对象
         */
        public Builder poolSize(int poolSize) {
            // WebViewPool.init throws for values above 12, and a value of 0 or below makes the
            // LinkedBlockingQueue constructor throw. SdkInitializer catches either exception and
            // sets initFailed. For example, poolSize(4) pre-creates four views, while poolSize(13)
            // makes init fail.
            this.poolSize = poolSize;
            return this;
        }
    }
}
