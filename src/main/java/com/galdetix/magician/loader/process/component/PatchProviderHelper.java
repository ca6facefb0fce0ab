/*
 * Maps content authorities to patch ContentProvider instances described in the provider map from
 * ComponentStore. injectAuthorities gathers the authorities of the patch providers that belong to
 * the current process and sets them, after a fixed prefix, on a proxy provider. getProvider
 * creates a target on first request by loading its class through the context's class loader and
 * attaching its ProviderInfo, then caches it per authority. The cache is shared by getProvider and
 * both memory methods, and all three synchronize on the helper.
 */
package com.galdetix.magician.loader.process.component;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.hotplug.component.ComponentStore;
import com.galdetix.magician.loader.ipc.ProcessEnvironment;
import com.galdetix.magician.loader.shareutil.ShareReflectUtil;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class PatchProviderHelper {
    private final String authorityPrefix;
    /**
     * Only successfully created providers are stored, so an unknown authority is looked up again
     * on each request.
     */
    private Map<String, ContentProvider> providerCache = new HashMap<>();

    PatchProviderHelper(String authorityPrefix) {
        this.authorityPrefix = authorityPrefix;
    }

    // Collects ";authority" entries of all patch providers that run in the current process.
    private String buildAuthorities() {
        Map<String, ProviderInfo> map = ComponentStore.getProviderMap();
        String processName = ProcessEnvironment.getProcessName();
        StringBuilder sb = new StringBuilder();
        for (String key : map.keySet()) {
            ProviderInfo info = map.get(key);
            // Providers whose process is not the current one are skipped. A null process name
            // throws, which the caller's catch absorbs.
            if (info != null && processName.equals(info.processName)) {
                sb.append(";");
                sb.append(info.authority);
            }
        }
        // With two matching providers "a" and "b" this returns ";a;b", in the map's iteration
        // order. With no match it returns an empty string.
        if (sb.length() > 0) {
            return sb.toString();
        }
        return "";
    }

    // Registers the patch authorities on the proxy provider through the hidden setAuthorities method.
    void injectAuthorities(ContentProvider provider) {
        try {
            String authorities = buildAuthorities();
            if (!ShareTinkerInternals.isNullOrNil(authorities)) {
                Method method = ShareReflectUtil.findMethod(provider, "setAuthorities",
                        String.class);
                // The semicolons from buildAuthorities make the prefix and each patch authority
                // separate entries.
                method.invoke(provider, authorityPrefix + authorities);
            }
        } catch (Throwable t) {
            // The error is logged and reported but not rethrown, so provider creation continues.
            MagicianLog.printErrStackTrace("PatchProviderHelper", t);
            ErrorReporter.report("PatchProviderHelper", t);
        }
    }

    synchronized ContentProvider getProvider(Uri uri) {
        // A null URI yields null, which the proxy turns into its -1 or null result.
        if (uri == null) {
            return null;
        }
        String authority = uri.getAuthority();
        ContentProvider provider = providerCache.get(authority);
        if (provider != null) {
            return provider;
        }
        provider = createProvider(authority);
        if (provider != null) {
            providerCache.put(authority, provider);
        }
        return provider;
    }

    private ContentProvider createProvider(String authority) {
        // Only authorities present in the provider map can be served; anything else returns null.
        ProviderInfo info = ComponentStore.getProviderMap().get(authority);
        if (info == null) {
            return null;
        }
        ContentProvider provider = null;
        try {
            Context context = RuntimeEnv.getInstance().getContext();
            // The class needs a public no-argument constructor, and attachInfo runs the new
            // provider's onCreate with the patch ProviderInfo.
            provider = (ContentProvider) context.getClassLoader().loadClass(info.name).newInstance();
            provider.attachInfo(context, info);
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("PatchProviderHelper", t);
        }
        return provider;
    }

    /**
     * Iterates only the cache, under the same lock as getProvider, so no provider is created here.
     */
    synchronized void trimLowMemory() {
        for (ContentProvider provider : providerCache.values()) {
            provider.onLowMemory();
        }
    }

    synchronized void trimMemory(int level) {
        for (ContentProvider provider : providerCache.values()) {
            provider.onTrimMemory(level);
        }
    }

}
