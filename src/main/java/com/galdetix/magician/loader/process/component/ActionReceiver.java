package com.galdetix.magician.loader.process.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdetix.magician.loader.api.MagicianLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One receiver registered for the filters of every patch receiver; a broadcast goes on to the
 * receiver classes that declared its action.
 */
public class ActionReceiver extends BroadcastReceiver {
    private Map<String, List<String>> actionMap = new HashMap<>();

    public Map<String, List<String>> getActionMap() {
        return actionMap;
    }

    public void setActionMap(Map<String, List<String>> actionMap) {
        this.actionMap = actionMap;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<String> receiverNames = intent == null ? null : actionMap.get(intent.getAction());
        if (receiverNames == null) {
            return;
        }
        for (String name : receiverNames) {
            try {
                BroadcastReceiver receiver = (BroadcastReceiver) context.getClassLoader().loadClass(name).newInstance();
                receiver.onReceive(context, intent);
            } catch (Throwable thr) {
                MagicianLog.printErrStackTrace("ActionReceiver", thr);
            }
        }
    }
}
