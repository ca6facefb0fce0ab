/*
 * Builds an HTTP user-agent for the app. It tries the WebView default agent first, then the
 * "http.agent" system property, then a Mozilla-style string assembled from Build and the default
 * Locale. It appends package, versionName and versionCode, then escapes every character outside
 * printable ASCII.
 */
package com.galdetix.magician.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.util.Locale;

public class UserAgentUtils {

    public static String getUserAgent(Context context, String packageName, String versionName, int versionCode) {
        String mWebUserAgent = getWebViewUserAgent(context);
        if (TextUtils.isEmpty(mWebUserAgent)) {
            mWebUserAgent = getHttpAgent();
        }
        if (TextUtils.isEmpty(mWebUserAgent)) {
            mWebUserAgent = buildDefaultUserAgent();
        }
        StringBuilder userAgentSb = new StringBuilder();
        // When packageName is null, the result is an empty string rather than the base agent
        // alone.
        if (!TextUtils.isEmpty(mWebUserAgent) && packageName != null) {
            userAgentSb.append(mWebUserAgent);
            userAgentSb.append(String.format(Locale.US, " package/%s versionName/%s versionCode/%d", packageName, versionName, versionCode));
        }
        return escapeUnicode(userAgentSb.toString());
    }

    /**
     * Returns the property with " Mobile" appended, or null/empty when the property is unset;
     * exceptions are printed and swallowed.
     */
    private static String getHttpAgent() {
        String httpAgent = null;
        try {
            httpAgent = System.getProperty("http.agent");
            if (!TextUtils.isEmpty(httpAgent)) {
                httpAgent = httpAgent + " Mobile";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return httpAgent;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static String getWebViewUserAgent(Context context) {
        String webUserAgent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                webUserAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return webUserAgent;
    }

    /**
     * With release "13", locale en_US, model "M1" and id "ABC", the result is "Mozilla/5.0 (Linux;
     * U; Android 13; en-us; M1 Build/ABC) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 Mobile
     * Safari/533.1".
     */
    private static String buildDefaultUserAgent() {
        final StringBuilder buffer = new StringBuilder();
        final String version = Build.VERSION.RELEASE;
        if (!TextUtils.isEmpty(version) && version.length() > 0) {
            buffer.append(version);
        } else {
            buffer.append("1.0");
        }
        buffer.append("; ");

        final Locale locale = Locale.getDefault();
        if (locale != null) {
            final String language = locale.getLanguage();
            if (language != null) {
                buffer.append(language.toLowerCase(locale));

                final String country = locale.getCountry();
                if (!TextUtils.isEmpty(country)) {
                    buffer.append("-");
                    buffer.append(country.toLowerCase(locale));
                }
            }
        } else {
            buffer.append("en");
        }
        // The model is included only on release builds, where CODENAME is "REL".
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
        return String.format(Locale.getDefault(),
                "Mozilla/5.0 (Linux; U; Android %s) AppleWebKit/533.1 (KHTML, like Gecko) Version/5.0 %sSafari/533.1",
                buffer, "Mobile ");
    }

    // Escapes every character outside printable ASCII as \\uXXXX
    private static String escapeUnicode(String agent) {
        if (TextUtils.isEmpty(agent)) {
            return agent;
        }
        StringBuilder sb = new StringBuilder();
        int len = agent.length();
        for (int i = 0; i < len; i++) {
            char c = agent.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.getDefault(), "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
