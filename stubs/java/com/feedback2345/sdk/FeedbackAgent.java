// Stand-in for the 2345 feedback SDK entry (com.feedback2345.sdk.FeedbackAgent): the feedback page is the maker's web form, opened in the browser.
package com.feedback2345.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FeedbackAgent {
    /** The feedback form's address (a setting; this machine by default). */
    public static String feedbackUrl = "http://127.0.0.1:8080/feedback";
    private static Application application;

    public static void init(Application app, boolean enable) {
        application = enable ? app : null;
    }

    /**
     * Opens the form for this app and user, with the contact text and device summary filled in.
     */
    public static void openFeedback(Context context, String contact, String deviceInfo) {
        if (application == null || context == null) {
            return;
        }
        FeedbackConfig config = FeedbackConfig.getInstance();
        Uri uri = Uri.parse(feedbackUrl).buildUpon()
                .appendQueryParameter("appId", config.appId == null ? "" : config.appId)
                .appendQueryParameter("userId", config.userId == null ? "" : config.userId)
                .appendQueryParameter("contact", contact == null ? "" : contact)
                .appendQueryParameter("device", deviceInfo == null ? "" : deviceInfo)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
            // no browser
        }
    }
}
