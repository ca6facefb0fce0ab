package com.seltarel.light2345.baseservice.arouter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.seltarel.light2345.baseservice.common.AppGlobals;

import java.net.URLEncoder;

/**
 * ARouter set-up and the small URL helpers the routes use.
 */
public class ArouterHelper {

    public static void init(Application application) {
        if (AppGlobals.isDebugLogEnabled) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        RouteTables.register();
        ARouter.init(application);
    }

    /**
     * Null when the uri has no such parameter or is not hierarchical.
     */
    public static String getQueryParam(Uri uri, String key) {
        try {
            return uri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static String buildMainUrl(int tab) {
        return RouterPaths.URI_SCHEME_HOST + RouterPaths.PATH_MAIN_ACTIVITY + "?tab=" + tab;
    }

    public static String encodeUrl(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The extra under which ARouter hands the routed activity its raw uri.
     */
    public static String getAppSecret() {
        return ARouter.RAW_URI;
    }

    public static void navigate(Context context, String url) {
        DeepLinkLauncher.getInstance().setSession(NavigationParams.builder().setContext(context).setPath(url).build());
    }

    /**
     * Opens the route's activity from the fragment, whose onActivityResult gets the result.
     */
    public static void navigateForResult(NavigationParams params, Fragment fragment) {
        Postcard postcard = ARouter.getInstance().build(Uri.parse(params.getPath()));
        LogisticsCenter.completion(postcard);
        Intent intent = new Intent(fragment.requireContext(), postcard.getDestination());
        intent.putExtras(postcard.getExtras());
        if (params.getOptions() != null) {
            intent.putExtras(params.getOptions());
        }
        fragment.startActivityForResult(intent, params.getRequestCode());
    }
}
