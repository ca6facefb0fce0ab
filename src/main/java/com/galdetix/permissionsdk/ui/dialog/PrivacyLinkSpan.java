/*
 * Clickable text span that routes taps to the privacy policy or user agreement callback, chosen by
 * type, and draws its text in a fixed color.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;

public class PrivacyLinkSpan extends ClickableSpan {
    public static final int TYPE_PRIVACY_POLICY = 0;
    public static final int TYPE_USER_PROTOCOL = 1;
    private int type;
    private int color;
    private InnerPrivacyCallback callback;

    private long lastClickTime = 0L;

    public PrivacyLinkSpan(int type, int color, InnerPrivacyCallback callback) {
        this.type = type;
        this.color = color;
        this.callback = callback;
    }


    @Override
    public void onClick(@NonNull View widget) {
        long currentTimeMillis = System.currentTimeMillis();
        // 800ms 内的重复点击忽略
        if (currentTimeMillis - lastClickTime < 800L) {
            return;
        }
        lastClickTime = currentTimeMillis;

        // Types other than 0 and 1, or a null callback, make a tap a no-op.
        if (type == TYPE_PRIVACY_POLICY) {
            if (callback != null) {
                callback.onPrivacyPolicyClick();
            }
        } else if (type == TYPE_USER_PROTOCOL) {
            if (callback != null) {
                callback.onUserProtocolClick();
            }
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Only the color is set, so the default ClickableSpan styling, including the underline, is
        // skipped.
        ds.setColor(color);
    }
}
