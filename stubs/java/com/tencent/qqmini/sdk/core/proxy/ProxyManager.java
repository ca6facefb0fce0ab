// Stand-in for the QQ mini-game SDK's proxy registry (com.tencent.qqmini.sdk.core.proxy.ProxyManager).
package com.tencent.qqmini.sdk.core.proxy;

import android.util.Log;

import com.tencent.qqmini.sdk.annotation.ProxyService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Gives the one instance of the class that serves a proxy. The serving classes are the program's
 * classes marked {@code @ProxyService(proxy = X.class)}: they are found once, by reading the class
 * files that lie beside the SDK's own (the program's classes).
 */
public class ProxyManager {
    private static final String TAG = "ProxyManager";
    private static final byte[] MARK = ("L" + ProxyService.class.getName().replace('.', '/') + ";")
            .getBytes(StandardCharsets.UTF_8);

    private static Map<Class<?>, Class<?>> services;
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized <T> T get(Class<T> proxy) {
        Object instance = instances.get(proxy);
        if (instance == null) {
            Class<?> service = services().get(proxy);
            if (service == null) {
                return null;
            }
            try {
                instance = service.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.w(TAG, "cannot create " + service.getName(), e);
                return null;
            }
            instances.put(proxy, instance);
        }
        return proxy.cast(instance);
    }

    private static Map<Class<?>, Class<?>> services() {
        if (services == null) {
            services = new HashMap<>();
            try {
                scan();
            } catch (IOException e) {
                Log.w(TAG, "proxy scan failed", e);
            }
        }
        return services;
    }

    private static void scan() throws IOException {
        ClassLoader loader = ProxyManager.class.getClassLoader();
        String self = ProxyManager.class.getName().replace('.', '/') + ".class";
        URL url = loader.getResource(self);
        if (url == null) {
            return;
        }
        if ("jar".equals(url.getProtocol())) {
            JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".class")) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        check(loader, entry.getName(), readAll(in));
                    }
                }
            }
        } else if ("file".equals(url.getProtocol())) {
            String path = URLDecoder.decode(url.getPath(), "UTF-8");
            File root = new File(path.substring(0, path.length() - self.length()));
            walk(loader, root, root.getPath().length() + 1);
        }
    }

    private static void walk(ClassLoader loader, File dir, int rootLength) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(loader, file, rootLength);
            } else if (file.getName().endsWith(".class")) {
                check(loader, file.getPath().substring(rootLength).replace(File.separatorChar, '/'),
                        Files.readAllBytes(file.toPath()));
            }
        }
    }

    private static void check(ClassLoader loader, String entryName, byte[] bytes) {
        if (!contains(bytes, MARK)) {
            return;
        }
        String className = entryName.substring(0, entryName.length() - ".class".length()).replace('/', '.');
        try {
            Class<?> clazz = Class.forName(className, false, loader);
            ProxyService service = clazz.getAnnotation(ProxyService.class);
            if (service != null) {
                services.put(service.proxy(), clazz);
            }
        } catch (Throwable e) {
            Log.w(TAG, "cannot load " + className, e);
        }
    }

    private static boolean contains(byte[] bytes, byte[] mark) {
        outer:
        for (int i = 0; i <= bytes.length - mark.length; i++) {
            for (int j = 0; j < mark.length; j++) {
                if (bytes[i + j] != mark[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
