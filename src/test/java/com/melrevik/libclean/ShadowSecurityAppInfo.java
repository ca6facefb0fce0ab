package com.melrevik.libclean;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the native library libappinfo-mk-2345 behind SecurityAppInfo, which the JVM
 * can't load: no native load, and a fixed device key.
 */
@Implements(SecurityAppInfo.class)
public class ShadowSecurityAppInfo {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static byte[] getSolidKey(Context context) {
        return "test-device-key".getBytes();
    }
}
