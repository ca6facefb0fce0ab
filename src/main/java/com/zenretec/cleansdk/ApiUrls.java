/*
 * Builds the base URL for this SDK's API from the environment that EnvSwitcher holds under
 * PROJECT_NAME, which CleanSdkInitializer.init registers. The scheme is chosen per call, and the
 * host depends on whether that environment is online.
 */
package com.zenretec.cleansdk;

import com.galdetix.env.EnvSwitcher;

public class ApiUrls {
    public static final String PROJECT_NAME = "libcleansdk";
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";

    /**
     * Defaults to the plain http scheme.
     */
    public static String getBaseUrl() {
        return getBaseUrl(false);
    }

    public static String getBaseUrl(boolean isHttps) {
        StringBuilder sb = new StringBuilder();
        String projectEnv = EnvSwitcher.getProjectEnv(PROJECT_NAME);

        String domain;

        if (EnvSwitcher.isOnline(projectEnv)) {
            // 线上环境域名和测试环境不一致
            domain = "host.example";
        } else {
            domain = "host." + projectEnv + ".example";
        }

        String prefix = isHttps ? HTTPS_PREFIX : HTTP_PREFIX;

        sb.append(prefix).append(domain);
        return sb.toString();
    }
}
