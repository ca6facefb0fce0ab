package com.galdetix.env;

import android.app.Application;
import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the projects whose server environment can be switched (name shown per project).
 */
public class EnvSwitcher {
    private static final Map<String, String> sProjects = new LinkedHashMap<>();
    private static final String ONLINE = "online";
    private static Context sContext;

    public static synchronized void register(String displayName, String projectName) {
        sProjects.put(projectName, displayName);
    }

    public static void init(Application application) {
        sContext = application;
    }

    /** The environment chosen for the project (prefs "env_switcher"), "online" when none is. */
    public static String getProjectEnv(String projectName) {
        return sContext == null ? ONLINE
                : sContext.getSharedPreferences("env_switcher", Context.MODE_PRIVATE).getString(projectName, ONLINE);
    }

    public static boolean isOnline(String env) {
        return env == null || ONLINE.equals(env);
    }
}
