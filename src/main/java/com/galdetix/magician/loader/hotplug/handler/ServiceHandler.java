/*
 * Handles reflectively routed service lookups for queryIntentServices, getServiceInfo and
 * resolveService. Each handler calls the real method first and asks ServiceRegistry only when the
 * real answer is null or, for queries, when isNonEmptyResult rejects it; other methods pass
 * through unchanged. Query fallbacks come back as a list of at most one ResolveInfo, wrapped in a
 * ParceledListSlice on API 24 and up, while the resolveService fallback is a single ResolveInfo.
 * Exceptions from the real call are rethrown unwrapped when the method declares any, otherwise
 * logged with null returned.
 */
package com.galdetix.magician.loader.hotplug.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.hotplug.component.ServiceRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class ServiceHandler {

    private final Context context;

    /**
     * Names accepted by canHandle; they are the three names invoke dispatches on.
     */
    private static List<String> METHOD_NAMES = new ArrayList<>();

    static {
        METHOD_NAMES.add("queryIntentServices");
        METHOD_NAMES.add("getServiceInfo");
        METHOD_NAMES.add("resolveService");
    }

    ServiceHandler(Context context) {
        this.context = context;
    }

    boolean canHandle(String methodName) {
        return METHOD_NAMES.contains(methodName);
    }

    
    /**
     * The fallback uses the class name of the first ComponentName argument, ignoring its package,
     * and returns null when no such argument exists. A registry exception is caught by the
     * Throwable handler and also gives null.
     */
    private Object handleGetServiceInfo(Object obj, Method method, Object[] args) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        try {
            Object result = method.invoke(obj, args);
            if (null != result) {
                MagicianLog.i("Magician.ServiceHandler", "handleResolveService  invoke result ：" + result.toString());
                return result;
            }
            ComponentName componentName = ParamUtil.getComponentName(args);
            if (null == componentName) {
                return null;
            }
            return ServiceRegistry.getServiceInfoByName(context, componentName.getClassName());
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ServiceHandler", e);
            } else {
                throw sneakyThrow(null == targetException ? e : targetException);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ServiceHandler", t);
        }
        return null;
    }

    
    /**
     * Same flow as the receiver query: an empty real result falls through, and a missing Intent
     * gives null. Otherwise the caller gets a list or slice holding the registry match, or nothing
     * when there is no match. Example: on API 23 with no match, the result is an empty ArrayList
     * rather than null.
     */
    private Object handleQueryIntentServices(Object obj, Method method, Object[] args) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        try {
            Object result = method.invoke(obj, args);
            if (ParamUtil.isNonEmptyResult(result)) {
                return result;
            }

            Intent intent = ParamUtil.getIntent(args);
            if (null == intent) {
                return null;
            }

            List<ResolveInfo> ret = new ArrayList<>(1);

            // Uses the same registry call as handleResolveService, so both paths share one
            // Intent-to-service lookup.
            ResolveInfo componentResolveInfo = ServiceRegistry.resolveService(context, intent);
            if (null != componentResolveInfo) {
                ret.add(componentResolveInfo);
            }

            if (Build.VERSION.SDK_INT >= 24) {
                return ParceledListSliceFactory.create(ret);
            }

            return ret;
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ServiceHandler", e);
            } else {
                throw sneakyThrow(null == targetException ? e : targetException);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ServiceHandler", t);
        }
        return null;

    }

    
    /**
     * Returns the real result when non-null. Otherwise the first Intent argument is resolved
     * through the registry call the query also uses, giving one ResolveInfo or null. With no
     * declared exceptions, the target exception is logged in place of the wrapper when it is
     * present.
     */
    private Object handleResolveService(Object obj, Method method, Object[] args) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        try {
            Object result = method.invoke(obj, args);
            if (null != result) {
                MagicianLog.i("Magician.ServiceHandler", "handleResolveService  invoke result ：" + result.toString());
                return result;
            }
            Intent intent = ParamUtil.getIntent(args);
            if (null == intent) {
                return null;
            }
            return ServiceRegistry.resolveService(context, intent);
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ServiceHandler", null == targetException ? e : targetException);
            } else {
                throw sneakyThrow(null == targetException ? e : targetException);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ServiceHandler", t);
        }
        return null;
    }

    
    /**
     * Dispatch is by name only, so every overload of these names is handled alike. The object
     * passed as proxy is the receiver of each reflective call.
     */
    Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        if (null == method) {
            return null;
        }

        String methodName = method.getName();
        if ("queryIntentServices".equals(methodName)) {
            return handleQueryIntentServices(proxy, method, args);
        } else if ("getServiceInfo".equals(methodName)) {
            return handleGetServiceInfo(proxy, method, args);
        } else if ("resolveService".equals(methodName)) {
            return handleResolveService(proxy, method, args);
        }

        return method.invoke(proxy, args);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable propagates as is; callers use the
        // RuntimeException return type only to write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
