/*
 * Returns the first signing certificate of an installed package as a hex character string, or an
 * empty string when it has none; an unknown package name throws NameNotFoundException.
 */
package com.seltarel.light2345.launch;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackageSignature {
    //获取指定包名的签名
    public static String getAppSignature(Context cx, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo sign = cx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (sign != null && sign.signatures.length > 0) {
            Signature s = sign.signatures[0];
            return s.toCharsString();
        }
        return "";
    }

}
