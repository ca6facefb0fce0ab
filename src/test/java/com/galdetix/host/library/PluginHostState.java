package com.galdetix.host.library;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The plugin host keeps the first Application it was given, its projects, clients and installed
 * plugins in static fields, as one process would. Test classes of one JVM share them, each with a
 * new Application: a test that starts the host starts it from a new process's state. The app's own
 * start (ShellApplication) may already have begun installs on the host's executor: they end first.
 */
public final class PluginHostState {

    private PluginHostState() {
    }

    public static void reset() throws Exception {
        // The executor has one thread: a task queued now runs after every install queued before
        // it; a second one after those the first batch queued in turn.
        for (int i = 0; i < 2; i++) {
            ExecutorHolder.getExecutor().submit(() -> { }).get(20, TimeUnit.SECONDS);
        }
        set(PluginManager.class, "sApp", null);
        set(PluginManager.class, "sInitialed", false);
        clear(PluginManager.class, "projects");
        clear(PluginManager.class, "cachedWrappers");
        clear(PluginInstaller.class, "plugins");
        clear(PluginInstaller.class, "pluginsWithDeletedOat");
        clear(PluginCache.class, "sPackageInfos");
        clear(PluginCache.class, "sComponents");
        clear(PackageCacheManager.class, "sEnabled");
        clear(InstallEventTracker.class, "sListeners");
    }

    /** Sets a private static field of a class of the program. */
    public static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        if (value instanceof Map) {
            ((Map<?, ?>) value).clear();
        } else {
            ((Collection<?>) value).clear();
        }
    }
}
