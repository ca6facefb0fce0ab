/*
 * Wraps ClipboardManager for plain-text copy, read, change detection and clearing. Each method
 * looks the service up from the given Context, and all of them tolerate a null context or a
 * missing manager. The read and change-detection methods return a fallback (the default string or
 * null) instead of throwing. getClipboardTextIfChanged expects the caller to keep the returned
 * timestamp and pass it back on the next call.
 */
package com.seltarel.light2345.baseservice.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.RequiresApi;

public class ClipboardUtils {

    /**
     * 把字符串复制剪切板
     */
    public static void copyToClipboard(Context context, String text) {
        // Empty text or a null context turns the call into a silent no-op.
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is given no label, only the plain text.
        ClipData clipData = ClipData.newPlainText(null, text);
        if(clipboardManager!=null){
            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * 从剪切板获取 字符串
     */
    public static String getClipboardText(Context context, String defaultStr) {
        try {
            if (context != null) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = null;
                if (clipboardManager != null) {
                    clipData = clipboardManager.getPrimaryClip();
                }
                if (clipData != null && clipData.getItemCount() > 0) {
                    // The last item of the clip is used; getText is null for items without text,
                    // which leads to the default string.
                    CharSequence cs = clipData.getItemAt(clipData.getItemCount() - 1).getText();
                    if (!TextUtils.isEmpty(cs)) {
                        return cs.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultStr;
    }

    /**
     * 用户复制内容改变时，
     * 获取剪切板新的内容
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static Pair<String, Long> getClipboardTextIfChanged(Context context, long lastTimestamp) {
        try {
            if (context != null) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager != null) {
                    // A missing description counts as timestamp 0, so passing lastTimestamp 0
                    // while the clipboard is empty returns null.
                    long timestamp = clipboardManager.getPrimaryClipDescription() == null ? 0L : clipboardManager.getPrimaryClipDescription().getTimestamp();

                    // An unchanged timestamp means nothing new was copied, so the clip contents
                    // are never read in that case.
                    if (lastTimestamp == timestamp) {
                        return null;
                    }

                    ClipData clipData = clipboardManager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        CharSequence cs = clipData.getItemAt(clipData.getItemCount() - 1).getText();
                        if (!TextUtils.isEmpty(cs)) {
                            // The timestamp is returned so the caller can store it as
                            // lastTimestamp for the next poll.
                            return new Pair<>(cs.toString(), timestamp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 清空剪切板
     */
    public static void clearClipboard(Context context) {
        try {
            if (context != null) {
                ClipboardManager clipboardManager = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                // Clearing sets an empty-text clip, so getClipboardText afterwards returns its
                // default string because the text is empty.
                ClipData clipData = ClipData.newPlainText(null, "");
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
