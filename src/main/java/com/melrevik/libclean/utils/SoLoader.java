/*
 * Loads native libraries by trying, in order, a loader passed to the call, a process-wide custom
 * loader, and then ReLinker with recursive dependency loading. Any Throwable on that path goes
 * first to the per-call handler, then to the global one. If neither returns true, it is rethrown
 * as SoLoadError.
 */
package com.melrevik.libclean.utils;

import com.getkeepsafe.relinker.ReLinker;
import com.melrevik.libclean.utils.exception.SoLoadError;

import java.util.HashSet;

/**
 * so 加载类
 */

public class SoLoader {
    private static LoaderHandler globalHandler;
    private static AbstractLibraryLoader customLoader;

    public static void load(String libName) {
        load(libName, null);
    }

    public static void load(String libName, LoaderHandler handler) {
        loadWith(null, libName, handler);
    }

    public static void loadWith(AbstractLibraryLoader loader, String libName, LoaderHandler handler) {
        try {
            // A loader that reports false falls through to the next stage rather than failing.
            if (loader != null && loader.tryLoad(libName)) {
                return;
            }

            if (customLoader != null && customLoader.tryLoad(libName)) {
                return;
            }

            ReLinker.recursively()
                    .loadLibrary(AppContextHolder.getContext(), libName);
        } catch (Throwable t) {
            handleError(handler, t);
        }
    }

    private static void handleError(LoaderHandler handler, Throwable t) {
        if (handler != null && handler.onError(t)) {
            return;
        }

        if (globalHandler != null && globalHandler.onError(t)) {
            return;
        }

        // Reached when no handler claims the error, including when both handlers are unset.
        throw new SoLoadError(t);
    }

    public static void setCustomLoader(AbstractLibraryLoader customLoader) {
        SoLoader.customLoader = customLoader;
    }

    public static void setErrorHandler(LoaderHandler handler) {
        globalHandler = handler;
    }

    public interface LoaderHandler {
        /**
         * @return true 表示处理,但是不会抛错
         * false 仍旧尝试其他, 所有handler false 会抛出异常(若期望不抛出异常，可以返回true，但是在false的分支中把exception给自己处理了)
         */
        boolean onError(Throwable t);
    }

    public static abstract class AbstractLibraryLoader {
        /**
         * Names this loader has already loaded: a repeated tryLoad returns true without calling
         * doLoad again, while a failed doLoad is retried on the next call.
         */
        private HashSet<String> loadedNames = new HashSet<>();

        boolean tryLoad(String libName) {
            if (loadedNames.contains(libName)) {
                return true;
            }
            if (doLoad(libName)) {
                loadedNames.add(libName);
                return true;
            }
            return false;
        }

        protected abstract boolean doLoad(String name);
    }
}
