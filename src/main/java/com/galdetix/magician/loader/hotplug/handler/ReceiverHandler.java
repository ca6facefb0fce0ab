/*
 * Handles reflectively routed broadcast-receiver lookups. queryIntentReceivers and getReceiverInfo
 * go to handlers that call the real method first and fall back to ReceiverRegistry only when it
 * found nothing; other methods are invoked as they are. For queries, the fallback answer is built
 * in the shape isNonEmptyResult accepts: a ParceledListSlice on API 24 and up, a plain List below.
 * Failures follow ProviderHandler's scheme: rethrown unwrapped when the method declares
 * exceptions, otherwise logged with a null result.
 */
package com.galdetix.magician.loader.hotplug.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.hotplug.component.ReceiverRegistry;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

class ReceiverHandler {

    private final Context context;

    private static List<String> METHOD_NAMES = new ArrayList<>();

    static {
        METHOD_NAMES.add("queryIntentReceivers");
        METHOD_NAMES.add("getReceiverInfo");
    }

    ReceiverHandler(Context context) {
        this.context = context;
    }

    boolean canHandle(String methodName) {
        return METHOD_NAMES.contains(methodName);
    }

    
    /**
     * A null result from the real call triggers the fallback. The fallback needs a ComponentName
     * argument and looks up only its class name, so the package part is ignored; with no
     * ComponentName the result is null.
     */
    private Object handleGetReceiverInfo(Object obj, Method method, Object[] args) {
        Class<?>[] exceptionTypes = method.getExceptionTypes();
        try {
            Object result = method.invoke(obj, args);
            if (null != result) {
                MagicianLog.i("Magician.ReceiverHandler", "handleGetReceiverInfo  invoke result ：" + result.toString());
                return result;
            }
            ComponentName componentName = ParamUtil.getComponentName(args);
            if (null == componentName) {
                return null;
            }
            return ReceiverRegistry.getReceiverInfoByName(context, componentName.getClassName());
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ReceiverHandler", e);
            } else {
                throw sneakyThrow(null == targetException ? e : targetException);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ReceiverHandler", t);
        }
        return null;
    }


    /**
     * A real result counts only when isNonEmptyResult accepts it, so an empty slice or list also
     * falls through. Without an Intent argument the result is null. Otherwise the answer holds at
     * most one ResolveInfo and is empty, not null, when the registry finds no match. Example: on
     * API 28 with one registered match, the caller gets a ParceledListSlice of one entry.
     */
    private Object handleQueryIntentReceivers(Object obj, Method method, Object[] args) {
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
            ResolveInfo componentResolveInfo = ReceiverRegistry.resolveReceiver(context, intent);
            if (null != componentResolveInfo) {
                ret.add(componentResolveInfo);
            }

            if (Build.VERSION.SDK_INT >= 24) {
                // If the slice cannot be built, ParceledListSliceFactory returns null, and so does
                // this handler.
                return ParceledListSliceFactory.create(ret);
            }

            return ret;
        } catch (InvocationTargetException e) {
            Throwable targetException = e.getTargetException();
            // With no declared exceptions, the InvocationTargetException itself is logged and the
            // handler returns null.
            if (null == exceptionTypes || exceptionTypes.length <= 0) {
                MagicianLog.printErrStackTrace("Magician.ReceiverHandler", e);
            } else {
                throw sneakyThrow(null == targetException ? e : targetException);
            }
        } catch (Throwable t) {
            MagicianLog.printErrStackTrace("Magician.ReceiverHandler", t);
        }
        return null;
    }


    Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {

        if (null == method) {
            return null;
        }

        String methodName = method.getName();
        if ("queryIntentReceivers".equals(methodName)) {
            return handleQueryIntentReceivers(proxy, method, args);
        } else if ("getReceiverInfo".equals(methodName)) {
            return handleGetReceiverInfo(proxy, method, args);
        }

        return method.invoke(proxy, args);
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so the throwable escapes without a throws clause;
        // the return type exists only for the throw sneakyThrow(...) call form.
        throw (T) thrown;
    }
}
