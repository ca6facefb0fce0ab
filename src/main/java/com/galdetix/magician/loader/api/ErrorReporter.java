package com.galdetix.magician.loader.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Collects the framework's events and errors. Until a listener is set (the statistics client is
 * up) they are kept in memory, and StatisticUtils replays them once it registers.
 */
public class ErrorReporter {
    private static final String TAG = "Magician.ErrorReporter";

    public interface EventListener2 {
        void onEvent(Context context, String event);

        void onEventNow(Context context, String event);

        void onError(Context context, String tag, String event);

        void onPageEvent(String pageName, String info, String result);
    }

    public static final List<String> cachedEvents = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, List<String>> cachedErrors = Collections.synchronizedMap(new HashMap<String, List<String>>());
    public static final Executor executor = Executors.newSingleThreadExecutor();
    private static volatile EventListener2 listener;

    public static void setEventListener(EventListener2 eventListener) {
        listener = eventListener;
    }

    /**
     * Where events and errors written to disk by other processes wait for the statistics client.
     */
    public static File getCacheFolder(Context context) {
        if (context == null) {
            return null;
        }
        return new File(context.getFilesDir(), "magician_statics");
    }

    public static void onCacheStaticsFlushed() {
        MagicianLog.i(TAG, "cached statics flushed");
    }

    /**
     * An event of a patch step; the flag (patch type or intent flag) is logged with it.
     */
    public static void report(int flag, String event) {
        MagicianLog.i(TAG, "event " + event + " flag " + flag);
        EventListener2 l = listener;
        if (l != null) {
            l.onEvent(RuntimeEnv.getInstance().getContext(), event);
        } else {
            cachedEvents.add(event);
        }
    }

    public static void reportEvent(int flag, String event) {
        report(flag, event);
    }

    /**
     * A page event: the page, what happened there and its result.
     */
    public static void reportEvent(String pageName, String info, String result) {
        EventListener2 l = listener;
        if (l != null) {
            l.onPageEvent(pageName, info, result);
        } else {
            cachedEvents.add("magician_" + pageName + "_" + result);
        }
    }

    public static void report(String tag, Throwable e) {
        reportError(tag, e);
    }

    public static void reportException(String tag, Throwable e) {
        reportError(tag, e);
    }

    public static void reportError(String tag, Throwable e) {
        String error = Log.getStackTraceString(e);
        Log.e(TAG, tag + " : " + error);
        EventListener2 l = listener;
        if (l != null) {
            l.onError(RuntimeEnv.getInstance().getContext(), tag, error);
            return;
        }
        synchronized (cachedErrors) {
            List<String> list = cachedErrors.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                cachedErrors.put(tag, list);
            }
            list.add(error);
        }
    }

    /**
     * Logged only, not reported.
     */
    public static void logException(String tag, Throwable e) {
        Log.e(TAG, tag + " : " + Log.getStackTraceString(e));
    }
}
