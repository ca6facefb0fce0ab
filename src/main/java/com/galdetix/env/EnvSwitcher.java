package com.galdetix.env;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the projects whose server environment can be switched (name shown per project).
 */
public class EnvSwitcher {
    private static final Map<String, String> sProjects = new LinkedHashMap<>();
    private static final String ONLINE = "online";
    private static Context sContext;
    static EnvSwitcherConfig sConfig;
    private static boolean sDebug;

    public static synchronized void register(String displayName, String projectName) {
        sProjects.put(projectName, displayName);
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static void init(Application application, EnvSwitcherConfig config) {
        init(application);
        sConfig = config;
    }

    /** Only a debug build lets the environment be switched from the settings page. */
    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void openEnvSettings() {
        if (sContext == null || !sDebug) {
            return;
        }
        sContext.startActivity(new Intent(sContext, EnvSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    static synchronized Map<String, String> projects() {
        return new LinkedHashMap<>(sProjects);
    }

    static void setProjectEnv(String projectName, String env) {
        sContext.getSharedPreferences("env_switcher", Context.MODE_PRIVATE).edit()
                .putString(projectName, env.isEmpty() ? ONLINE : env).apply();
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
