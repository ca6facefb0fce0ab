// Stand-in for the Ximalaya OpenSDK's ConstantsOpenSdk (not served): the SDK's debug switch.
package com.ximalaya.ting.android.opensdk.constants;

public class ConstantsOpenSdk {
    public static boolean isDebug = false;
}
