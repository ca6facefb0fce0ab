package com.seltarel.light2345.baseservice.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 唤起包管理器的工具类
 */
public class IntentLauncher {

    /**
     * 根据uri或者网址跳转
     * @param context
     * @param uri
     * @return 是否跳转成功
     */
    public static boolean openUri(@NonNull final Context context, @NonNull final Uri uri) {
        // The parameters are marked NonNull, but null is still checked and returns false rather
        // than throwing.
        if (context == null || uri == null) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
        return false;
    }

    /**
     * 根据网址跳转
     * @param context
     * @param uriStr 网址
     * @return 是否跳转成功
     */
    public static boolean openUri(@NonNull final Context context, @NonNull final String uriStr) {
        if (context == null || TextUtils.isEmpty(uriStr)) {
            return false;
        }
        return openUri(context, Uri.parse(uriStr));
    }

    /**
     * 根据包名跳转
     * @param pkgName         包名
     * @param componentName   Activity名
     * @return 是否跳转成功
     */
    public static boolean launchPackage(String pkgName, String componentName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }

        try {
            // The application context is used, so NEW_TASK is required before starting an
            // activity.
            Context app = AppContextHolder.getApplication2();
            Intent intent;
            if (!TextUtils.isEmpty(componentName)) {
                intent = new Intent();
                intent.setClassName(pkgName, componentName);

            } else {
                // With no component name the package's launch intent is copied; a package without
                // one throws here and the method returns false.
                intent = new Intent(app.getPackageManager().getLaunchIntentForPackage(pkgName));
            }

            // MATCH_ALL resolves the intent before launch, so a component that cannot be found,
            // or one that is not exported, returns false instead of being started.
            final int queryFlag = PackageManager.MATCH_ALL;
            android.content.pm.ResolveInfo resolveInfo = app.getPackageManager().resolveActivity(intent, queryFlag);
            if (resolveInfo != null && resolveInfo.activityInfo != null && resolveInfo.activityInfo.exported) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 根据包名跳转
     * @param pkgName   包名
     * @return 是否跳转成功
     */
    public static boolean launchPackage(String pkgName) {
        return launchPackage(pkgName, null);
    }


}
