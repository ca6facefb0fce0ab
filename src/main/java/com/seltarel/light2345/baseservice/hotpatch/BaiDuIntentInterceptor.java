/*
 * Marks intents aimed at a component whose class name contains "WeActivity" so their extras are
 * read with a class loader taken reflectively from an SDK class. onInterceptor does the match and,
 * when the value read is a DexClassLoader, sets it with setExtrasClassLoader and returns true;
 * otherwise it returns false. onResetIntentClassloader uses the same name match but changes
 * nothing and only reports whether the intent is one of these.
 */
package com.seltarel.light2345.baseservice.hotpatch;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.galdetix.magician.api.MagicIntentInterceptor;
import com.orhanobut.logger.Logger;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;

public class BaiDuIntentInterceptor implements MagicIntentInterceptor {
    // Reads the SDK's static class loader field via reflection.
    private static Object getBdClassLoader() {
        // Any failure to load the class, find the field or read it is caught and printed, and the
        // method then returns null, which onInterceptor treats as no loader.
        try {
            Class<?> clz = BaiDuIntentInterceptor.class.getClassLoader().loadClass("com.we.sdk.e");
            Field declaredBaseClassLoader = clz.getDeclaredField("m");
            declaredBaseClassLoader.setAccessible(true);
            return declaredBaseClassLoader.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean onInterceptor(Intent intent, ClassLoader loader) {
        Log.e("Magician.HookMaster","BaiDuIntentInterceptor - onInterceptor start");
        if (intent == null || intent.getComponent() == null) {
            Logger.t("Magician.HookMaster").d("BaiDuIntentInterceptor - onInterceptor intent == null || intent.getComponent() == null");
            return false;
        }

        ComponentName bdSdkActivity = intent.getComponent();
        // The match is a substring test, so a class name such as "a.b.WeActivityProxy" also
        // qualifies.
        if (bdSdkActivity != null && !TextUtils.isEmpty(bdSdkActivity.getClassName())
                && bdSdkActivity.getClassName().contains("WeActivity")) {
            Object classloader = getBdClassLoader();
            // A null or non-DexClassLoader value falls through to the log below and a false
            // result.
            if (classloader instanceof DexClassLoader) {
                intent.setExtrasClassLoader((DexClassLoader) classloader);
                Logger.t("Magician.HookMaster").d("BaiDuIntentInterceptor - onInterceptor - return true");
                return true;
            }
            Logger.t("Magician.HookMaster").d("BaiDuIntentInterceptor - getBdClassLoader=null");
        }
        return false;
    }

    @Override
    public boolean onResetIntentClassloader(Intent intent, ClassLoader loader) {
        Logger.t("Magician.HookMaster").d("BaiDuIntentInterceptor - onResetIntentClassloader start");
        if (intent == null || intent.getComponent() == null) {
            return false;
        }

        ComponentName bdSdkActivity = intent.getComponent();
        if (bdSdkActivity != null && !TextUtils.isEmpty(bdSdkActivity.getClassName())
                && bdSdkActivity.getClassName().contains("WeActivity")) {
            Logger.t("Magician.HookMaster").d("BaiDuIntentInterceptor - onResetIntentClassloader - return true");
            return true;
        }
        return false;
    }
}
