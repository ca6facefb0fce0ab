/*
 * Handles reflectively routed content-provider lookups. invoke sends resolveContentProvider and
 * getProviderInfo to handlers that call the real method first and, only when it returns null,
 * answer from ProviderRegistry by authority or by component; every other method is invoked
 * unchanged. canHandle reports whether a name is one of the two intercepted ones. A failure inside
 * the real call is rethrown unwrapped when the method declares exceptions, otherwise logged with
 * null returned.
 */
package com.galdetix.magician.loader.hotplug.handler;

import android.content.ComponentName;
import android.content.Context;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.hotplug.component.ProviderRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class ProviderHandler {

    private final Context context;

    /**
     * Names accepted by canHandle; they match the two names invoke dispatches on.
     */
    private static List<String> METHOD_NAMES = new ArrayList<>();

    static {
        METHOD_NAMES.add("resolveContentProvider");
        METHOD_NAMES.add("getProviderInfo");
    }

    ProviderHandler(Context context) {
        this.context = context;
    }

    boolean canHandle(String methodName) {
        return METHOD_NAMES.contains(methodName);
    }


        
    /**
     * A non-null real result always wins. The fallback takes the first ComponentName argument,
     * which is null when there is none, and hands it to the registry as is. An exception from the
     * registry lookup lands in the Throwable catch and gives null.
     */
    private Object handleGetProviderInfo(Object obj, Method method, Object[] args) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        try {
            Object result = method.invoke(obj, args);
            if (null != result) {
                MagicianLog.i("Magician.ProviderHandler", "handleGetProviderInfo  invoke result ：" + result.toString());
                return result;
            }
            ComponentName componentName = ParamUtil.getComponentName(args);
            return ProviderRegistry.getProviderInfoByComponent(context, componentName);
        } catch (InvocationTargetException e) {
            Throwable targetEx = e.getTargetException();
            // Methods with no declared exceptions have their failure logged and swallowed, so the
            // caller sees null instead of an exception.
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ProviderHandler", null == targetEx ? e : targetEx);
            } else {
                throw sneakyThrow(null == targetEx ? e : targetEx);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ProviderHandler", t);
        }
        return null;
    }

    private Object handleResolveContentProvider(Object obj, Method method, Object[] args) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        try {
            Object result = method.invoke(obj, args);
            if (null != result) {
                MagicianLog.i("Magician.ProviderHandler", "handleResolveContentProvider  invoke result ：" + result.toString());
                return result;
            }
            // The authority is the first String argument, or null if there is none.
            String auth = ParamUtil.getString(args);
            return ProviderRegistry.getProviderInfoByAuthority(context, auth);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ProviderHandler", e);
            } else {
                throw sneakyThrow(null == targetException ? e : targetException);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ProviderHandler", t);
        }
        return null;
    }

    
    /**
     * The object passed as proxy is the receiver of every reflective call, including the
     * pass-through at the end, whose exceptions propagate to the caller as declared. A null method
     * returns null.
     */
    Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        if (null == method) {
            return null;
        }

        String methodName = method.getName();
        if ("resolveContentProvider".equals(methodName)) {
            return handleResolveContentProvider(proxy, method, args);
        } else if ("getProviderInfo".equals(methodName)) {
            return handleGetProviderInfo(proxy, method, args);
        }

        return method.invoke(proxy, args);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable leaves unchanged. The RuntimeException
        // return type is never produced; it only lets callers write throw sneakyThrow(...) so the
        // branch ends.
        throw (T) thrown;
    }
}
