/*
 * Small helpers that read the app's version code from the package manager and turn a stream into
 * one string.
 */
package com.galdetix.fasth5.internal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkUtils {

    public static int getVersionCode(Context context) {
        // A null context throws, while a package that cannot be found only logs and returns 0.
        if (context == null) {
            throw new IllegalArgumentException("getVersionCode context is null");
        }
        int versionCode = 0;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logInfo("getVersionCode has exception");
        }
        return versionCode;
    }

    /**
     * Lines are joined with no separator; with readOneLine only the first line is returned, so
     * "a\nb" gives "a" instead of "ab". A null stream returns null, and an IOException returns
     * whatever was read before it.
     */
    public static String readStreamToString(InputStream inputStream, boolean readOneLine) {
        if (inputStream == null) {
            Logger.logInfo("inputStream is null or empty");
            return null;
        }

        BufferedReader reader;
        StringBuilder str = new StringBuilder();
        try {
            // Uses the platform default charset, not one taken from the stream.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = reader.readLine()) != null) {
                str.append(line);
                if (readOneLine) {
                    break;
                }
            }
            inputStream.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logInfo("inputStreamToString has exception");
        }
        return str.toString();
    }
}
