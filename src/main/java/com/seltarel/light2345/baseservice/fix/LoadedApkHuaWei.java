package com.seltarel.light2345.baseservice.fix;

import android.app.Application;

import com.seltarel.light2345.baseservice.utils.BrandUtil;
import com.zensanor.commonlib.util.ReflectUtils;

import java.util.List;

/**
 * 华为手机限制每个应用注册的广播数量（超出即崩溃 "Register too many Broadcast Receivers"）,
 * 白名单内的应用不受限: 把本应用加入 LoadedApk.mReceiverResource 的白名单
 */
public class LoadedApkHuaWei {

    @SuppressWarnings("unchecked")
    public static void fix(Application app) {
        if (app == null || !BrandUtil.isTargetBrand()) {
            return;
        }
        try {
            Object loadedApk = ReflectUtils.on(app).field("mLoadedApk").get();
            Object receiverResource = ReflectUtils.on(loadedApk).field("mReceiverResource").get();
            if (receiverResource == null) {
                return;
            }
            Object whiteList = ReflectUtils.on(receiverResource).field("mWhiteList").get();
            String packageName = app.getPackageName();
            if (whiteList instanceof List) {
                List<String> list = (List<String>) whiteList;
                if (!list.contains(packageName)) {
                    list.add(packageName);
                }
            } else if (whiteList instanceof String[]) {
                String[] old = (String[]) whiteList;
                String[] list = new String[old.length + 1];
                System.arraycopy(old, 0, list, 0, old.length);
                list[old.length] = packageName;
                ReflectUtils.on(receiverResource).set("mWhiteList", list);
            }
        } catch (Throwable ignored) {
            // not an EMUI build with the receiver limit
        }
    }
}
