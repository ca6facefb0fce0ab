/*
 * Holds one parsed resource configuration: a base URL, optional CDN base URLs, a charset,
 * exact-match resources and pattern routers. parse uses opt lookups, so missing keys become empty
 * strings, empty lists or a cdnIndex of -1 instead of errors. CacheController reads the result
 * both to match requests and to warm the cache.
 */
package com.galdetix.fasth5.internal.cloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudConfig2 {

    /**
     * Prefix for relative item URLs whose cdnIndex is -1. When it is empty, CacheController
     * ignores the whole config.
     */
    public String baseUrl;
    public String charset;
    public List<ResourceItem> resources;
    public List<RouterItem> routers;
    /**
     * Alternative prefixes addressed by position through an item's cdnIndex. They also count as
     * URL roots when deciding whether a request belongs to this config.
     */
    public List<String> cdnUrls;

    /**
     * jsonObject must be non-null. The three lists are always created, never null. An array entry
     * that is not an object yields null from optJSONObject, and the item parse then throws
     * NullPointerException.
     */
    public static CloudConfig2 parse(JSONObject jsonObject) {
        CloudConfig2 config = new CloudConfig2();
        jsonObject.optString("lastModified");
        config.baseUrl = jsonObject.optString("baseUrl");
        config.resources = new ArrayList<>();
        config.routers = new ArrayList<>();
        config.cdnUrls = new ArrayList<>();
        // Becomes "" when absent. cacheResources later passes this string to String.getBytes as a
        // charset name.
        config.charset = jsonObject.optString("charset");
        JSONArray cdnArray = jsonObject.optJSONArray("cdnUrls");
        if (cdnArray!=null){
            for (int i = 0; i < cdnArray.length(); i++) {
                // Order is kept because items point into this list by index.
                config.cdnUrls.add(cdnArray.optString(i));
            }
        }

        JSONArray jsonArray2 = jsonObject.optJSONArray("routers");
        if (jsonArray2!=null){
            for (int i = 0; i < jsonArray2.length(); i++) {
                config.routers.add(RouterItem.parse(jsonArray2.optJSONObject(i)));
            }
        }

        JSONArray jsonArray = jsonObject.optJSONArray("resources");
        if (jsonArray != null) {
            for (int j = 0; j < jsonArray.length(); j++) {
                ResourceItem item = ResourceItem.parse(jsonArray.optJSONObject(j));
                config.resources.add(item);
            }
        }
        return config;
    }

    public String getCharset() {
        return charset;
    }

    public List<String> getCdnUrls() {
        return cdnUrls;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public List<ResourceItem> getResources() {
        return resources;
    }

    public List<RouterItem> getRouters() {
        return routers;
    }

    /**
     * Exact-match entry. url may be absolute or relative to baseUrl or a CDN entry, and md5 is the
     * cache key.
     */
    public static class ResourceItem {

        public String url;
        public String md5;
        public int cdnIndex;

        public ResourceItem(String url, String md5, int cdnIndex) {
            this.url = url;
            this.md5 = md5;
            this.cdnIndex = cdnIndex;
        }

        /**
         * A missing url or md5 becomes "", which CacheController skips. cdnIndex defaults to -1,
         * meaning baseUrl.
         */
        public static ResourceItem parse(JSONObject jsonObject) {
            ResourceItem item = new ResourceItem(
                    jsonObject.optString("url"),
                    jsonObject.optString("md5"),
                    jsonObject.optInt("cdnIndex",-1));
            return item;
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

    }

    /**
     * Pattern entry. regx is appended to the base to match requests, url is what gets prefetched,
     * and content is an optional inline body.
     */
    public static class RouterItem {

        public String url;
        public String regx;
        /**
         * When non-empty, this is written to the cache directly instead of downloading url.
         */
        public String content;
        public String md5;
        public int cdnIndex;

        public RouterItem(String url, String regx, String content, String md5, int cdnIndex) {
            this.url = url;
            this.regx = regx;
            this.content = content;
            this.md5 = md5;
            this.cdnIndex = cdnIndex;
        }

        public static RouterItem parse(JSONObject jsonObject) {
            RouterItem item = new RouterItem(
                    jsonObject.optString("url"),
                    jsonObject.optString("regx"),
                    jsonObject.optString("content"),
                    jsonObject.optString("md5"),
                    jsonObject.optInt("cdnIndex",-1));
            return item;
        }

        public String getContent() {
            return content;
        }

        public String getMd5() {
            return md5;
        }

        public String getRegx() {
            return regx;
        }

        public String getUrl() {
            return url;
        }

    }
}
