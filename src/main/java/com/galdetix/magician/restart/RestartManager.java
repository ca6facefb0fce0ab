/*
 * Holds the process-wide restart settings parsed from a config string, and gates events until
 * activate() is called. bindConfig sets mode flags and, for screen-off mode, registers a receiver
 * that feeds SCREEN_OFF back into onEvent. onEvent passes events to RestartDispatcher, which reads
 * the flags back through the getters.
 */
package com.galdetix.magician.restart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;

public class RestartManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private volatile static RestartManager instance = null;
    /**
     * Stays false until activate(); until then onEvent drops every event.
     */
    private boolean active = false;
    private boolean patchRestart = false;
    private boolean notifyRestart = false;
    private boolean backToHomeRestart = false;
    private boolean screenOffRestart = false;

    private RestartManager() {
    }

    public static RestartManager getInstance() {
        if (instance == null) {
            synchronized (RestartManager.class) {
                if (instance == null) {
                    instance = new RestartManager();
                }
            }
        }
        return instance;
    }

    // config is a comma separated list of restart modes: 1 patch, 2 notify, 3 back to home, 4 screen off
    public void bindConfig(String config) {
        // A null or empty config leaves every mode off.
        if (TextUtils.isEmpty(config)) {
            return;
        }

        MagicianLog.d("tag_restart", "bindconfig :" + config);

        // Tokens are matched exactly and unknown ones are ignored. Example: "1, 4" enables only
        // mode 1, because " 4" matches no case.
        String[] configs = config.split(",");
        for (String conf : configs) {
            switch (conf) {
                case "1":
                    patchRestart = true;
                    break;
                case "2":
                    notifyRestart = true;
                    break;
                case "3":
                    backToHomeRestart = true;
                    break;
                case "4":
                    screenOffRestart = true;
                    break;
                default:
                    break;
            }
        }

        // Flags are already set when this runs, so a null context leaves screen-off mode on with
        // no receiver registered.
        if (screenOffRestart) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            Context context = RuntimeEnv.getInstance().getContext();
            if (null == context) {
                MagicianLog.d("tag_restart", "context is null");
                return;
            }
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_SCREEN_OFF.equals(intent == null ? null : intent.getAction())) {
                        // The broadcast goes through onEvent, so screen-off restarts still wait
                        // for activate().
                        RestartManager.this.onEvent(context, RestartEvent.SCREEN_OFF);
                    }
                }
            }, filter);
        }
    }

    public boolean isNotifyRestart() {
        return notifyRestart;
    }

    public boolean isPatchRestart() {
        return patchRestart;
    }

    public boolean isScreenOffRestart() {
        return screenOffRestart;
    }

    public boolean isBackToHomeRestart() {
        return backToHomeRestart;
    }

    public void activate() {
        this.active = true;
    }

    /**
     * The event is logged before the active check, so dropped events still appear in the log.
     */
    public void onEvent(Context context, RestartEvent event) {
        if (event == null) {
            return;
        }

        MagicianLog.d("tag_restart", "onEvent :" + event.name());

        if (!active) {
            return;
        }

        RestartDispatcher.dispatch(context, event);
    }
}
