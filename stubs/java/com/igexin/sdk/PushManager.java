// Stand-in for the Getui push SDK (com.getui:gtsdk): client id, alias and tags kept on the device; callbacks go to the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class PushManager {

    /** Intent action the app's GTIntentService subclass is declared with. */
    public static final String ACTION_SERVICE = "com.igexin.sdk.action.service.message";

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_stub";
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Registers the device once (the client id is kept) and hands the id to the service. */
    public void initialize(Context context) {
        SharedPreferences sp = prefs(context);
        String cid = sp.getString("cid", "");
        if (cid.isEmpty()) {
            cid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", cid).apply();
        }
        log("initialize cid=" + cid);
        deliver(context, GTIntentService.CB_CLIENT_ID, cid);
        deliver(context, GTIntentService.CB_ONLINE, Boolean.TRUE);
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** "" until {@link #initialize} has registered the device. */
    public String getClientid(Context context) {
        return context == null ? "" : prefs(context).getString("cid", "");
    }

    public boolean bindAlias(Context context, String alias, String sn) {
        prefs(context).edit().putString("alias", alias).apply();
        deliver(context, GTIntentService.CB_COMMAND, new BindAliasCmdMessage(sn));
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        prefs(context).edit().remove("alias").apply();
        deliver(context, GTIntentService.CB_COMMAND, new UnBindAliasCmdMessage(sn));
        return true;
    }

    public int setTag(Context context, Tag[] tags, String sn) {
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) {
            names.append(names.length() > 0 ? "," : "").append(tag.getName());
        }
        prefs(context).edit().putString("tags", names.toString()).apply();
        deliver(context, GTIntentService.CB_COMMAND, new SetTagCmdMessage(sn));
        return 0;
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String msgId, int actionId) {
        deliver(context, GTIntentService.CB_COMMAND,
                new FeedbackCmdMessage(taskId, String.valueOf(actionId), "feedback " + msgId));
        return true;
    }

    private void log(String line) {
        if (logger != null) {
            logger.log(line);
        }
    }

    /** Starts the app's GTIntentService subclass (found by {@link #ACTION_SERVICE}) with one callback. */
    private void deliver(Context context, String callback, Serializable message) {
        if (context == null) {
            return;
        }
        Intent query = new Intent(ACTION_SERVICE).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            log("no GTIntentService declared");
            return;
        }
        Intent intent = new Intent(ACTION_SERVICE)
                .setClassName(context.getPackageName(), services.get(0).serviceInfo.name)
                .putExtra(GTIntentService.EXTRA_CALLBACK, callback)
                .putExtra(GTIntentService.EXTRA_MESSAGE, message);
        context.startService(intent);
    }
}
