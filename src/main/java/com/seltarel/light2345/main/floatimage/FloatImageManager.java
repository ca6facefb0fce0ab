/*
 * Places one floating promotional image per slot in a page container. A server config drives it;
 * the config is cached in CacheUtil together with its version, a close count and the last close
 * time. saveFloatConfig stores a new version and resets the close counters. showFloatInSlot then
 * resolves the page type to a slot and compares the version tagged on any existing view. It
 * applies the close limits and inflates the view hidden. The view is revealed only when Glide
 * delivers the image and the view is still attached and not closed. Views are found by a
 * "float_tab_<slot>" tag.
 */
package com.seltarel.light2345.main.floatimage;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.AppGlobals;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.UrlParamUtils;
import com.seltarel.light2345.main.bean.FloatImageInfo;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.utils.RouteHelper;

import java.util.HashMap;
import java.util.List;

public class FloatImageManager {

    private static final String KEY_MAIN_FLOAT_LIST = "main_float_list";
    private static final String KEY_MAIN_FLOAT_VERSION = "main_float_version";
    private static final String KEY_MAIN_FLOAT_CLOSE_TIME = "main_float_close_time";
    private static final String KEY_MAIN_FLOAT_CLOSE_COUNT = "main_float_close_count";

    /**
     * 12 × 60 × 60 × 1000 = 43,200,000 ms must pass after a close before the float shows again.
     */
    private static final long FLOAT_RESET_COOLDOWN_MS = 12 * 60 * 60 * 1000L;
    /**
     * Once three closes are recorded, the float stays hidden until a new config version resets the
     * count.
     */
    private static final int FLOAT_MAX_CLOSE_COUNT = 3;

    public static void saveFloatConfig(HomePageInfo.FloatingWindowConfig data) {
        // A null config wipes the version, the counters and the list, so a later showFloatInSlot
        // call with null data finds an empty list and returns.
        if (data == null) {
            CacheUtil.putLong(KEY_MAIN_FLOAT_VERSION, 0);
            CacheUtil.putLong(KEY_MAIN_FLOAT_CLOSE_TIME, 0);
            CacheUtil.putInt(KEY_MAIN_FLOAT_CLOSE_COUNT, 0);
            CacheUtil.putString(KEY_MAIN_FLOAT_LIST, "");
            return;
        }

        long newVersion = data.configVersion;
        long oldVersion = CacheUtil.getLong(KEY_MAIN_FLOAT_VERSION, 0);

        // The same version leaves the cached list and the close counters untouched, so the close
        // limits carry over within one config.
        if (oldVersion == newVersion) {
            return;
        }

        String floatListJson = JsonUtils.toJsonString(data.getConfigList());
        // An empty serialization keeps the previous list, while the version and counters still
        // move to the new config.
        if (!TextUtils.isEmpty(floatListJson)) {
            CacheUtil.putString(KEY_MAIN_FLOAT_LIST, floatListJson);
        }

        // A new version resets the closes. For example, saved version 5 with 3 closes, then
        // version 6 arrives: the count becomes 0 and the float may show again at once.
        CacheUtil.putLong(KEY_MAIN_FLOAT_CLOSE_TIME, 0);
        CacheUtil.putInt(KEY_MAIN_FLOAT_CLOSE_COUNT, 0);
        CacheUtil.putLong(KEY_MAIN_FLOAT_VERSION, newVersion);
    }

    public static void removeFloatByPage(ViewGroup container, int pageType) {
        // Slot -1 only matters for page type 5, which uses the slot as given.
        removeFloatInSlot(container, pageType, -1);
    }

    public static void removeFloatInSlot(ViewGroup container, int pageType, int slot) {

        if (container == null) {
            return;
        }
        View floatView = container.findViewWithTag(getFloatTag(resolveFloatSlot(pageType, slot)));
        if (floatView != null) {
            // Marks the view closed before removing it, so a Glide callback still pending for it
            // will not make it visible.
            floatView.setTag(R.id.float_close, true);
            container.removeView(floatView);
        }
    }

    public static void showFloat(IFloatImage iFloatImage, ViewGroup container, HomePageInfo.FloatingWindowConfig data,
                                  int pageType) {
        showFloatInSlot(iFloatImage, container, data, pageType, -1);
    }

    public static void showFloatInSlot(IFloatImage iFloatImage, ViewGroup container, HomePageInfo.FloatingWindowConfig data,
                                  int pageType, int slot) {

        if (container == null) {
            return;
        }

        // A null iFloatImage skips the readiness check. A non-null one must report ready.
        if (iFloatImage != null && !iFloatImage.isDataReady()) {
            return;
        }

        int floatSlot = resolveFloatSlot(pageType, slot);
        String floatTag = getFloatTag(floatSlot);
        View localFloatView = container.findViewWithTag(floatTag);

        long newVersion;
        // With null data, the cached version is used for the comparison and the cached list is
        // read below.
        if (data == null) {
            newVersion = CacheUtil.getLong(KEY_MAIN_FLOAT_VERSION, 0);
        } else {
            newVersion = data.configVersion;
        }
        boolean changedOrInit = true;

        if (localFloatView != null) {
            // The version tag is written as a Long when the view is built, so this cast matches
            // it.
            long oldVersion = (long) localFloatView.getTag(R.id.float_version);
            // Matching versions keep the existing view. A different version removes it so a new
            // one is built.
            if (oldVersion == newVersion) {
                changedOrInit = false;
                // 版本没有改变
                if (AppGlobals.isNightMode) {
                    Logger.d(floatSlot + " float has not changed.");
                }
            } else {
                changedOrInit = true;
                container.removeView(localFloatView);
                if (AppGlobals.isNightMode) {
                    Logger.d(floatSlot + " float has changed.");
                }
            }
        }

        List<FloatImageInfo> floatList = null;
        if (data == null) {
            String floatListJson = CacheUtil.getString(KEY_MAIN_FLOAT_LIST);
            if (TextUtils.isEmpty(floatListJson)) {
                return;
            }
            floatList = JsonUtils.parseArray(floatListJson, FloatImageInfo.class);
        } else {
            floatList = data.getConfigList();
        }
        // The slot is matched against FloatImageInfo.getPageType(); for example, page type 2
        // resolves to slot 3 and picks the entry whose page type is 3.
        FloatImageInfo floatInfo = findFloatInfo(floatList, floatSlot);

        if (floatInfo == null) {
            return;
        }

        boolean allow = false;
        // For an unchanged view, the limits are checked again on every call, and the view is
        // removed once the state or the closes forbid it. Otherwise the existing view is kept as
        // it is.
        if (!changedOrInit) {
            allow = isFloatAllowed(floatInfo);
            if (!allow) {
                Logger.d(floatSlot + " float not allow.");
                if (localFloatView != null) {
                    container.removeView(localFloatView);
                    Logger.d(floatSlot + " float removeView.");
                }
                return;
            }
            if (localFloatView != null) {
                return;
            }
        } else if (data == null || CacheUtil.getLong(KEY_MAIN_FLOAT_VERSION, 0) == newVersion) {
            // 使用已保存的配置时才检查关闭次数与间隔
            allow = isFloatAllowed(floatInfo);
            // Fresh data whose version differs from the saved one skips this check and is always
            // built.
            if (!allow) {
                Logger.d(floatSlot + " float not allow.");
                return;
            }
        }

        Context context = container.getContext();
        // Built with no parent. addFloatView attaches it with layout params suited to the
        // container type.
        View floatView = View.inflate(context, R.layout.main_float_image, null);
        floatView.setTag(floatTag);
        // Stores the version so a later call can tell whether this view is current.
        floatView.setTag(R.id.float_version, newVersion);

        addFloatView(context, container, floatView);

        ImageView ivFloat = floatView.findViewById(R.id.iv_float);
        ivFloat.setOnClickListener(v -> {
            Logger.d(floatSlot + " float was clicked.");
            int floatAction = floatInfo.getAction();
            String nextTargetUrl = floatInfo.getLinkUrl();
            // Adds the page code, the location and the sid as query parameters before routing; for
            // example, page type 0 adds appPage "sy".
            nextTargetUrl = UrlParamUtils.appendParamToUrl(nextTargetUrl, "appPage", getPageCode(pageType));
            nextTargetUrl = UrlParamUtils.appendParamToUrl(nextTargetUrl, "appLocation", "yxjxf");
            nextTargetUrl = UrlParamUtils.appendParamToUrl(nextTargetUrl, "xqid", floatInfo.getSid());
            RouteHelper.routeRequest(NavigationParams.builder()
                    .setContext(context)
                    .setLegacyPath(true)
                    .setTimeout(floatAction)
                    .setPath(nextTargetUrl)
                    .build());

            String pageCode = getPageCode(pageType);
            // Unknown page types give an empty code and skip this statistic, but the SY_15 event
            // below is still sent.
            if (!TextUtils.isEmpty(pageCode)) {
                StatisticsBuilderImpl.create()
                        .module("yyw")
                        .page(pageCode)
                        .location("yxjxf")
                        .sid(floatInfo.getSid())
                        .event("dj")
                        .send();
            }

            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("floatPage", String.valueOf(pageType));
            eventParams.put("floatAction", String.valueOf(floatAction));
            eventParams.put("floatImageUrl", floatInfo.getImgUrl());
            eventParams.put("floatTargetUrl", nextTargetUrl);
            WlbStatisticsHelper.sendEvent(context, "SY_15", eventParams);
        });

        ImageView ivClose = floatView.findViewById(R.id.iv_float_close);

        // Enlarges the close button's touch area beyond its drawn bounds.
        DisplayUtils.expandTouchArea(ivClose, 10, 12, 12, 12);
        ivClose.setOnClickListener(v -> {
            Logger.d(floatSlot + " close float was clicked.");
            // 记录关闭次数时间
            recordFloatClosed(floatSlot);
            // 移除View
            floatView.setTag(R.id.float_close, true);
            container.removeView(floatView);
            Logger.d(floatSlot + " float removeView.");

            HashMap<String, String> eventParams = new HashMap<>();
            eventParams.put("floatPage", String.valueOf(pageType));
            eventParams.put("floatAction", String.valueOf(floatInfo.getAction()));
            eventParams.put("floatImageUrl", floatInfo.getImgUrl());
            eventParams.put("floatTargetUrl", floatInfo.getLinkUrl());
            WlbStatisticsHelper.sendEvent(context, "SY_16", eventParams);
        });

        // Starts GONE with the close flag false. Only the image callback below can reveal it.
        floatView.setVisibility(View.GONE);
        floatView.setTag(R.id.float_close, false);
        GlideUtil.loadDrawableWithCallback(context, floatInfo.getImgUrl(), drawable -> {
            // By the time Glide calls back, the view may have been removed or the load may have
            // failed; in either case it stays hidden.
            if (floatView == null
                    || !floatView.isAttachedToWindow()
                    || drawable == null) {
                Logger.d(floatSlot + " isAttachedToWindow=false.");
                return;
            }

            Logger.d(floatSlot + " isAttachedToWindow=true.");

            Object isCloseByUser = floatView.getTag(R.id.float_close);
            // A close flag of true, set by removeFloatInSlot or the close button, keeps the view
            // hidden.
            if (isCloseByUser != null) {
                boolean isClose = (boolean) isCloseByUser;
                if (isClose == false) {
                    floatView.setVisibility(View.VISIBLE);

                    String pageCode = getPageCode(pageType);
                    if (!TextUtils.isEmpty(pageCode)) {
                        StatisticsBuilderImpl.create()
                                .module("yyw")
                                .page(pageCode)
                                .location("yxjxf")
                                .sid(floatInfo.getSid())
                                .event("bg")
                                .send();
                    }

                    // The drawable from the callback is not set directly. A second load puts the
                    // image into the icon at its original size.
                    GlideUtil.loadImageOriginalSize(context, floatInfo.getImgUrl(), ivFloat);
                    Logger.d(floatSlot + " float show.");

                    HashMap<String, String> eventParams = new HashMap<>();
                    eventParams.put("floatPage", String.valueOf(pageType));
                    eventParams.put("floatAction", String.valueOf(floatInfo.getAction()));
                    eventParams.put("floatImageUrl", floatInfo.getImgUrl());
                    eventParams.put("floatTargetUrl", floatInfo.getLinkUrl());
                    WlbStatisticsHelper.sendEvent(context, "SY_14", eventParams);
                }
            }
        });
    }

    public static View findFloatView(ViewGroup container, int pageType, int slot) {
        if (container == null) {
            return null;
        }
        // Returns null when the container is null or no child carries the slot's tag.
        return container.findViewWithTag(getFloatTag(resolveFloatSlot(pageType, slot)));
    }

    private static String getFloatTag(int floatSlot) {
        return "float_tab_" + floatSlot;
    }

    // 页面类型 5 使用调用方传入的位置，未知类型原样返回
    private static int resolveFloatSlot(int pageType, int slot) {
        // For example: pageType 0 gives slot 1, 3 gives 4, 5 with slot 7 gives 7, and 9 gives 9.
        switch (pageType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 5:
                return slot;
            default:
                return pageType;
        }
    }

    private static void addFloatView(Context context, ViewGroup container, View floatView) {
        // Both supported parents place the float at the bottom right with a 15 dp bottom margin.
        if (container instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = DisplayUtils.dpToPx(context, 15.0F);
            container.addView(floatView, lp);
        } else if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            lp.bottomMargin = DisplayUtils.dpToPx(context, 15.0F);
            container.addView(floatView, lp);
        } else if (AppGlobals.isNightMode) {
            // With other container types and isNightMode false, the view is not added, so it never
            // attaches and the image callback never shows it.
            throw new UnsupportedOperationException("not supported parent view, " + container);
        }
    }

    private static void recordFloatClosed(int pageType) {
        // The counters are single keys shared by all slots, so a close in one slot counts against
        // every other slot.
        CacheUtil.putLong(KEY_MAIN_FLOAT_CLOSE_TIME, System.currentTimeMillis());
        int count = CacheUtil.getInt(KEY_MAIN_FLOAT_CLOSE_COUNT, 0) + 1;
        CacheUtil.putInt(KEY_MAIN_FLOAT_CLOSE_COUNT, count);
    }

    private static boolean isFloatAllowed(FloatImageInfo data) {
        // State 2 blocks the float whatever the counters say.
        if (data.getState() == 2) {
            return false;
        }

        int closeCount = CacheUtil.getInt(KEY_MAIN_FLOAT_CLOSE_COUNT, 0);
        if (closeCount >= FLOAT_MAX_CLOSE_COUNT) {
            return false;
        }

        long lastCloseTime = CacheUtil.getLong(KEY_MAIN_FLOAT_CLOSE_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // For example, with no close recorded, lastCloseTime is 0 and this passes. After a close 5
        // hours ago it fails until 12 hours have passed.
        return currentTime - lastCloseTime >= FLOAT_RESET_COOLDOWN_MS;
    }

    private static FloatImageInfo findFloatInfo(List<FloatImageInfo> list, int pageType) {
        // When several entries share a page type, the first match wins.
        if (list == null || list.isEmpty()) {
            return null;
        }

        for (FloatImageInfo info : list) {
            if (info.getPageType() == pageType) {
                return info;
            }
        }
        return null;
    }

    private static String getPageCode(int pageType) {
        // The code is used for statistics and for the appPage parameter. Unknown types return "".
        switch (pageType) {
            case 0:
                return "sy";
            case 1:
                return "zq";
            case 2:
                return "yq";
            case 3:
                return "grzx";
            case 5:
                return "ty";
            default:
                return "";
        }
    }
}
