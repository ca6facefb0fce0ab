package com.common.interactive.plugin;

import dalvik.system.DexClassLoader;

/**
 * Loads a plugin's classes from its archive, asking the host's loader first.
 */
public class PluginClassLoader extends DexClassLoader {

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
