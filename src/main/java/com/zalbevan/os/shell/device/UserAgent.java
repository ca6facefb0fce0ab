/*
 * Builds a User-Agent string and caches it in the static userAgent after the first call.
 * getUserAgent tries the WebView default, then the http.agent system property with " Mobile"
 * appended, then the browser-style string from buildDefaultUserAgent. The chosen value is passed
 * through escapeNonAscii so it holds only printable ASCII.
 */
package com.zalbevan.os.shell.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

public class UserAgent {

    public static String userAgent;

    public static String buildDefaultUserAgent() {
        StringBuilder buffer = new StringBuilder();

        final String version = Build.VERSION.RELEASE;
        // An empty release string is replaced with "1.0".
        if (TextUtils.isEmpty(version) || (version.length() <= 0)) {
            buffer.append("1.0");
        } else {
            buffer.append(version);
        }

        buffer.append("; ");

        // Language and country are lowercased and joined with a hyphen, so a locale of en_US gives
        // "en-us".
        final Locale l = Locale.getDefault();
        if (l != null) {
            String language = l.getLanguage();
            if (language != null) {
                buffer.append(language.toLowerCase(l));
                final String country = l.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    buffer.append("-").append(country.toLowerCase(l));
                }
            }
        } else {
            buffer.append("en");
        }
        // The model is added only on release builds, where the codename is "REL".
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (model.length() > 0) {
                buffer.append("; ");
                buffer.append(model);
            }
        }
        final String id = Build.ID;
        if (id.length() > 0) {
            buffer.append(" Build/");
            buffer.append(id);
        }
        String mobile = "Mobile ";
        // With release 10, locale en_US, model M and Build.ID X, this gives "Mozilla/5.0 (Linux;
        // U; Android 10; en-us; M Build/X) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0
        // Mobile Safari/533.1"; the trailing space in mobile separates it from Safari.
        return String.format(Locale.getDefault(),
                "Mozilla/5.0 (Linux; U; Android %s)"
                        + " AppleWebKit/533.1 (KHTML, like Gecko)"
                        + " Version/5.0 %sSafari/533.1",
                buffer, mobile);
    }

    public static String getUserAgent(Context context) {
        // Once set, the cache is returned without rechecking the context or the sources.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }
        String ua = "";
        if (context != null) {
            ua = getWebViewUserAgent(context);
        }
        if (TextUtils.isEmpty(ua)) {
            ua = getSystemUserAgent();
        }
        if (TextUtils.isEmpty(ua)) {
            ua = buildDefaultUserAgent();
        }
        // buildDefaultUserAgent never returns an empty string, so the cache is always non-empty
        // after this line.
        userAgent = escapeNonAscii(ua);
        return userAgent;
    }

    public static String escapeNonAscii(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char c = str.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.getDefault(), "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }


    public static String getSystemUserAgent() {
        try {
            // When http.agent is unset, null is returned unchanged, letting getUserAgent fall
            // through to the built string.
            String userAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(userAgent)) {
                userAgent += " Mobile";
            }
            return userAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressLint("ObsoleteSdkInt")
    public static String getWebViewUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent exists only from API 17, so older devices return null
        // and use the next source.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            try {
                return WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
