/*
 * Parses an HTML string into styled text, using the FROM_HTML_MODE_LEGACY overload above API N and
 * the one-argument call on N and below.
 */
package com.seltarel.light2345.baseservice.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

/**
 * html 辅助工具
 */
public class HtmlUtils {

    public static Spanned fromHtml(String html) {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
    }
}
