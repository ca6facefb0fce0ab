/*
 * Obtains OkHttp clients and typed service instances from the IHttpService provider at
 * "/net/service", caching it after the first successful lookup. createServiceForEnv first resolves
 * the main base URL for the current environment, then takes the same path as createService.
 * Without a provider, createOkHttpClient returns null and isHttpException returns false. Both
 * service factories throw a RuntimeException instead, so service creation never hands back null.
 */
package com.seltarel.light2345.baseservice.service;

import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.sdk.EnvSwitchSdkHelper;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpServiceHelper {
    /**
     * Set only when the route yields an IHttpService; otherwise it stays null and the lookup
     * repeats on the next call.
     */
    private static IHttpService httpService;

    public static OkHttpClient createOkHttpClient() {
        OkHttpClient okHttpClient = null;
        IHttpService service = getHttpService();
        if (service != null) {
            okHttpClient = service.createOkHttpClient();
        }
        return okHttpClient;
    }

    private static IHttpService getHttpService() {
        if (httpService == null) {
            Object service = ARouter.getInstance().build("/net/service").navigation();
            if (service instanceof IHttpService) {
                httpService = (IHttpService) service;
            }
        }
        return httpService;
    }

    public static <T> T createServiceForEnv(Class<T> service, Interceptor... interceptors) {
        // The base URL comes from H5UrlConfig and is rewritten by EnvSwitchSdkHelper for the
        // selected environment before any interceptors are applied.
        return createService(EnvSwitchSdkHelper.switchToEnvDomain(H5UrlConfig.getMainBaseUrl()), service, interceptors);
    }

    public static <T> T createService(String baseUrl, Class<T> service, Interceptor... interceptors) {
        IHttpService httpService = getHttpService();
        if (httpService != null) {
            return httpService.createService(baseUrl, service, interceptors);
        }
        throw new RuntimeException();
    }

    /**
     * Unlike createService, the caller supplies the whole OkHttpClient rather than extra
     * interceptors.
     */
    public static <T> T createExternalService(String baseUrl, Class<T> service, OkHttpClient okHttpClient) {
        IHttpService httpService = getHttpService();
        if (httpService != null) {
            return httpService.createExternalService(baseUrl, service, okHttpClient);
        }
        throw new RuntimeException();
    }

    public static boolean isHttpException(Throwable e) {
        IHttpService httpService = getHttpService();
        return httpService != null ? httpService.isHttpException(e) : false;
    }
}
