/*
 * Configures and opens the About page provided by AppInfoManager. openAboutPage first runs a
 * one-time setup on the application context. The setup sets the title, slogans and logo and
 * installs four menu rows: version, service phone, user protocol and privacy. It also registers
 * the rows' click handlers and a hidden logo gesture that opens DebugInfoActivity. Later calls
 * skip setup because of the initialized flag and go straight to the page.
 */
package com.seltarel.light2345.personal.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zensanor.appInfo.AppInfoManager;
import com.zensanor.appInfo.bean.InfoItem;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.personal.DebugInfoActivity;
import com.seltarel.light2345.sdk.UpgradeHelper;

import java.util.ArrayList;

/**
 * 关于我们页 帮助类
 */
public class AboutPageHelper {

    private static final String VERSION_KEY = "version";
    private static final String PROTOCOL_KEY = "protocol";
    private static final String PRIVACY_KEY = "privacy";

    private final static String EMPTY_STRING = "";

    /**
     * Set only after setup completes, so a setup that fails for lack of resources is retried on
     * the next open.
     */
    private static boolean initialized;

    public static void openAboutPage(Context context) {
        // Setup uses the application context, which the click handlers capture and keep; the
        // passed context is only used to enter the page.
        if (context == null || !initAboutPage(context.getApplicationContext())) {
            return;
        }
        AppInfoManager.enterAppInfoPage(context);
    }

    private static boolean initAboutPage(Context context) {
        if (initialized) {
            return true;
        }
        if (context.getResources() == null){
            return false;
        }
        Resources resources = context.getResources();
        AppInfoManager.getSettingsBuilder(context)
                .initDefaultSettings(context)
                .setStatusBarHighLight(true)
                .setTitleBarText(resources.getString(R.string.about))
                .setSlogan(resources.getString(R.string.about_company))
                .setSubSlogan(resources.getString(R.string.app_slogan))
                .setLogoDrawableResId(R.drawable.main_about_logo);

        // Rows appear in insertion order, and each key must match a case in the click listener
        // below or its click falls to the empty default.
        ArrayList<InfoItem> menuList = new ArrayList<>();

        // Read once so the same number is both shown in the row and dialed on click.
        String servicePhoneNum = resources.getString(R.string.about_service_phone_num);
        menuList.add(new InfoItem(VERSION_KEY,//key
                resources.getString(R.string.about_app_version),//name
                "",//icon url
                AppGlobals.appVersionName,//status text
                true,
                true));
        menuList.add(new InfoItem("tel",//key
                resources.getString(R.string.about_service_phone),//name
                "",//icon url
                servicePhoneNum,//status text
                true,
                true));
        menuList.add(new InfoItem(PROTOCOL_KEY,//key
                resources.getString(R.string.about_user_protocol),//name
                "",//icon url
                EMPTY_STRING,//status text
                true,
                true));
        menuList.add(new InfoItem(PRIVACY_KEY,//key
                resources.getString(R.string.about_user_privacy),//name
                "",//icon url
                EMPTY_STRING,//status text
                true,
                true));
        AppInfoManager.initMenuList(menuList);

        // Keys arrive as Object and are cast to String; version checks for updates, tel opens the
        // dialer, and protocol and privacy hand their H5 URLs to DeepLinkLauncher.
        AppInfoManager.setMenuClickListener((view, itemPos, key) -> {
            switch ((String) key) {
                case VERSION_KEY:
                    WlbStatisticsHelper.sendEvent(context, "");
                    UpgradeHelper.checkUpdate(context, true);
                    break;
                case "tel":
                    WlbStatisticsHelper.sendEvent(context, "");
                    dialPhone(context, servicePhoneNum);
                    break;
                case PROTOCOL_KEY:
                    DeepLinkLauncher.getInstance()
                            .setSession(NavigationParams.builder()
                                    .setContext(context)
                                    .setPath(H5UrlConfig.PROTOCOL_URL)
                                    .build());
                    break;
                case PRIVACY_KEY:
                    DeepLinkLauncher.getInstance()
                            .setSession(NavigationParams.builder()
                                    .setContext(context)
                                    .setPath(H5UrlConfig.PRIVACY_URL)
                                    .build());
                    break;
                default:
            }
        });
        // Holds the uptimes of the last five logo clicks, oldest first; each click shifts the
        // array left and stores the new time at the end. The debug page opens when the oldest of
        // the five is within 3000 ms of now: clicks at 0, 500, 1000, 1500 and 2000 ms give 0 >=
        // 2000 - 3000 and open it, while a fifth click at 3500 ms gives 0 >= 500 and does not.
        long[] mHits = new long[5];
        AppInfoManager.setLogoClickListener(view -> {
            System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
            mHits[mHits.length - 1] = SystemClock.uptimeMillis();
            if (mHits[0] >= (SystemClock.uptimeMillis() - DOUBLE_CLICK_WINDOW_MS)) {
                Intent intent = new Intent(context, DebugInfoActivity.class);
                // The captured context is the application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        initialized = true;
        return true;
    }

    /**
     * 拨打电话（直接打开系统默认的拨号界面，并且不会关闭之前的页面）
     *
     * @param phoneNum 电话号码
     */
    private static void dialPhone(Context context,String phoneNum) {
        if (context == null || TextUtils.isEmpty(phoneNum)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            // Checking for an activity that handles ACTION_DIAL first means a device without a
            // dialer does nothing instead of throwing.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**3秒内点击5次进入调试页*/
    private static final long DOUBLE_CLICK_WINDOW_MS = 3000L;
    /**触发调试页进入点击次数*/
    private static final int CLICK_COUNT_THRESHOLD = 5;

}
