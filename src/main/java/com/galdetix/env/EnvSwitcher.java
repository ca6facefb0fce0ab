package com.galdetix.env;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registry of the projects whose server environment can be switched (name shown per project).
 */
public class EnvSwitcher {
    private static final Map<String, String> sProjects = new LinkedHashMap<>();

    public static synchronized void register(String displayName, String projectName) {
        sProjects.put(projectName, displayName);
    }
}
