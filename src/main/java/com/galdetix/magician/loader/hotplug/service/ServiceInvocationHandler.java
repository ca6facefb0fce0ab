/*
 * Intercepts service calls of a hooked interface by method name, rewriting intents aimed at
 * hot-plugged services so they target a proxy service, while the caller still sees the real
 * component. Each handler's invoke clears its fake result and runs beforeInvoke, which may rewrite
 * args or skip the real call. It then invokes the method unless skipped, runs afterInvoke, and
 * returns the fake result if one was set. Proxy service infos are cached per process in a static
 * map that every handler shares. bindService wraps the caller's connection and records it with
 * ServiceHookManager, where unbindService later looks it up.
 */
package com.galdetix.magician.loader.hotplug.service;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galdetix.magician.loader.api.ErrorReporter;
import com.galdetix.magician.loader.api.IProguard;
import com.galdetix.magician.loader.api.MagicianLog;
import com.galdetix.magician.loader.api.RuntimeEnv;
import com.galdetix.magician.loader.hotplug.component.ServiceRegistry;
import com.galdetix.magician.loader.hotplug.proxy.handler.HookInvocationHandler;
import com.galdetix.magician.loader.reflect.MethodInvoker;
import com.galdetix.magician.loader.shareutil.ShareTinkerInternals;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Instances keep per-call state in fields, which is why invoke is synchronized: overlapping calls
 * on one handler would otherwise mix their fake results and pending service infos.
 */
public class ServiceInvocationHandler implements HookInvocationHandler {
	private static final String LOG_TAG = "Magician.ServiceInvocationHandler";
	/**
	 * Keyed by process name, or by the package name when the real service names no process; only
	 * non-null results are stored, so a failed lookup is retried next time.
	 */
	private static Map<String, ServiceInfo> serviceInfoCache = new HashMap<>();
	protected final Context context;
	private Object fakeResult = null;             // 替换API返回值
	/**
	 * Kept separate so that a deliberately faked null result can be told apart from no fake at
	 * all.
	 */
	private boolean faked = false;
	
	ServiceInvocationHandler(Context appContext) {
		this.context = appContext;
	}
	
	/**
	 * If beforeInvoke returns true the real method is not called and result stays null, yet
	 * afterInvoke still runs; a fake set in either hook wins over the real result.
	 */
	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
		// Cleared before the hooks run so a fake from the previous call cannot leak into this one;
		// a fake set inside beforeInvoke survives because this reset comes first.
		this.faked = false;
		this.fakeResult = null;
		Object result = null;
		if (!beforeInvoke(proxy, method, args)) {
			// Calls the method on the object handed in as proxy, with args as the hooks may have
			// rewritten them.
			result = method.invoke(proxy, args);
		}
		afterInvoke(proxy, method, args, result);
		if (this.faked) {
			MagicianLog.d(LOG_TAG, "invoke - retun faked result:" + fakeResult);
			return fakeResult;
		} else {
			MagicianLog.d(LOG_TAG, "invoke - retun result:" + result);
			return result;
		}
	}
	
	
	/**
	 * Returning true means the hook has handled the call and the real method is skipped; the base
	 * returns false so calls pass through unchanged.
	 */
	protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
		return false;
	}
	
	protected void afterInvoke(Object proxy, Method method, Object[] args, Object result) {
	}
	
	/**
	 * Setting a fake, even null, makes invoke return it in place of the real result.
	 */
	void setFakeResult(Object fake) {
		this.fakeResult = fake;
		this.faked = true;
	}
	
	/**
	 * Builds fresh handlers on each call, keyed by the intercepted method names; the capacity of 7
	 * matches the seven entries put.
	 */
	public static HashMap<String, ServiceInvocationHandler> createHandlerMap(Context appContext) {
		HashMap<String, ServiceInvocationHandler> handlerMap = new HashMap<>(7);
		handlerMap.put("startService", new StartServiceHandler(appContext));
		handlerMap.put("stopService", new StopServiceHandler(appContext));
		handlerMap.put("stopServiceToken", new StopServiceTokenHandler(appContext));
		handlerMap.put("bindService", new bindService(appContext));
		handlerMap.put("unbindService", new UnbindServiceHandler(appContext));
		handlerMap.put("peekService", new PeekServiceHandler(appContext));
		handlerMap.put("unbindFinished", new UnbindFinishedHandler(appContext));
		return handlerMap;
	}
	
	
	/**
	 * Returns the position of the first Intent argument, or -1 for null, empty or intent-free
	 * arrays; for args {null, intent, 5} it returns 1.
	 */
	private static int findIntentIndex(Object[] args) {
		if (args != null && args.length > 0) {
			int i = 0;
			
			for (Object arg : args) {
				if (arg != null && arg instanceof Intent) {
					return i;
				}
				
				++i;
			}
		}
		
		return -1;
	}
	
	// Replaces the intent argument with one that targets the proxy service and returns the real service's info
	private static ServiceInfo redirectServiceIntent(Context context, Object[] args) {
		int index = findIntentIndex(args);
		// Besides an intent, at least two arguments are required, so an array holding only the
		// intent is left alone; any rewrite happens in place in the caller's array.
		if (args != null && args.length > 1 && index >= 0) {
			Intent intent = (Intent) args[index];
			// When the registry gives no service for the intent, nothing is rewritten and null is
			// returned.
			ServiceInfo realServiceInfo = ServiceRegistry.getServiceInfoForIntent(context, intent);
			if (realServiceInfo != null) {
				ServiceInfo proxyServiceInfo = resolveProxyService(context, realServiceInfo);
				if (proxyServiceInfo != null) {
					Intent proxyIntent = new Intent();
					// A random number is appended to the action, so two redirected intents for the
					// same proxy differ in action and Intent.filterEquals treats them as distinct.
					proxyIntent.setAction(proxyServiceInfo.name + new Random().nextInt());
					proxyIntent.setClassName(proxyServiceInfo.packageName, proxyServiceInfo.name);
					// The original intent travels as an extra under this key, and its flags are
					// copied onto the new intent.
					proxyIntent.putExtra("com.galdetix.magician.OldIntent", intent);
					proxyIntent.setFlags(intent.getFlags());
					args[index] = proxyIntent;
					// Reported only when a replacement actually took place.
					ErrorReporter.reportEvent(RuntimeEnv.intentFlag, "magician_service_replace");
					return realServiceInfo;
				}
			}
		}
		return null;
	}
	
	public static ServiceInfo resolveProxyService(Context context, @NonNull ServiceInfo realServiceInfo) {
		// Example: a real service whose processName is x is keyed by x; one whose processName
		// isNullOrNil falls back to the runtime package name.
		String cacheKey = RuntimeEnv.getInstance().getPackageName();
		if (!ShareTinkerInternals.isNullOrNil(realServiceInfo.processName)) {
			cacheKey = realServiceInfo.processName;
		}
		
		ServiceInfo proxyServiceInfo = serviceInfoCache.get(cacheKey);
		if (proxyServiceInfo == null) {
			try {
				// On a cache miss, selection is delegated to ServiceHookManager; a null selection
				// is returned as it is and not cached.
				proxyServiceInfo = ServiceHookManager.selectProxyService(context, cacheKey);
				if (proxyServiceInfo != null) {
					serviceInfoCache.put(cacheKey, proxyServiceInfo);
				}
			} catch (RuntimeException e) {
				throw new RuntimeException(e);
			}
		}
		return proxyServiceInfo;
	}
	
	private static boolean isHotplugComponent(ComponentName componentName) {
		// A null component name is never treated as hot-plugged; otherwise only the class name is
		// checked against the registry.
		return componentName == null ? false : ServiceRegistry.hasNewService(componentName.getClassName());
	}
	
	/**
	 * Redirects the intent before the call and, through pendingServiceInfo, swaps the returned
	 * proxy component for the real one after it.
	 */
	private static class StartServiceHandler extends ServiceInvocationHandler {
		private ServiceInfo pendingServiceInfo = null;
		
		StartServiceHandler(Context appContext) {
			super(appContext);
		}
		
		@Override
		protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
			MagicianLog.d(LOG_TAG, "startService beforeInvoke ");
			// Null when no redirect happened, which keeps afterInvoke from faking the result.
			pendingServiceInfo = ServiceInvocationHandler.redirectServiceIntent(context, args);
			return super.beforeInvoke(proxy, method, args);
		}
		
		@Override
		protected void afterInvoke(Object proxy, Method method, Object[] args, Object result) {
			MagicianLog.d(LOG_TAG, "startService afterInvoke ");
			// The caller sees the real component name instead of the proxy's, but only when
			// the system returned a ComponentName.
			if (result instanceof ComponentName && pendingServiceInfo != null) {
				setFakeResult(new ComponentName(pendingServiceInfo.packageName, pendingServiceInfo.name));
			}
			// Cleared so the next call on this shared handler does not see a stale service.
			pendingServiceInfo = null;
			super.afterInvoke(proxy, method, args, result);
		}
		
	}
	
	private static class StopServiceHandler extends ServiceInvocationHandler {
		StopServiceHandler(Context appContext) {
			super(appContext);
		}
		
		@Override
		protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
			MagicianLog.d(LOG_TAG, "stopService beforeInvoke  ");
			// Handles only an intent in the second argument position; any other shape passes
			// through to the real call.
			if (args != null && args.length > 1 && (args[1] instanceof Intent)) {
				Intent intent = (Intent) args[1];
				int ret = ServiceHookManager.getInstance().stopService(context, intent);
				// Only a return of 1 counts as handled: the real stop is skipped and 1 is
				// returned, while any other value lets the system call run.
				if (ret == 1) {
					setFakeResult(Integer.valueOf(1));
					return true;
				}
			}
			return super.beforeInvoke(proxy, method, args);
		}
		
	}
	
	private static class StopServiceTokenHandler extends ServiceInvocationHandler {
		StopServiceTokenHandler(Context appContext) {
			super(appContext);
		}
		
		@Override
		protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
			MagicianLog.d(LOG_TAG, "stopServiceToken beforeInvoke ");
			// Expects the component name, token and start id as the first three arguments;
			// components the registry does not know pass through to the system.
			if (args != null && args.length > 2) {
				ComponentName componentName = (ComponentName) args[0];
				if (ServiceInvocationHandler.isHotplugComponent(componentName)) {
					IBinder token = (IBinder) args[1];
					int startId = ((Integer) args[2]).intValue();
					boolean ret = ServiceHookManager.getInstance().stopServiceToken(context, componentName, token, startId);
					// The manager's boolean becomes the call's result, and the system call is
					// skipped.
					setFakeResult(Boolean.valueOf(ret));
					return true;
				}
			}
			return super.beforeInvoke(proxy, method, args);
		}
	}
	
	/**
	 * Redirects the bind intent and, when it was redirected, replaces the caller's connection with
	 * a wrapper that reports the real component.
	 */
	private static class bindService extends ServiceInvocationHandler {
		private ServiceInfo pendingServiceInfo = null;
		
		bindService(Context appContext) {
			super(appContext);
		}
		
		/**
		 * Finds the connection by the simple name of the parameter type rather than a fixed
		 * position, so differing bindService signatures are handled; returns -1 when none matches.
		 */
		private int findServiceConnectionIndex(Method method) {
			Class<?>[] paramsTypes = method.getParameterTypes();
			if (paramsTypes != null && paramsTypes.length > 0) {
				for (int i = 0; i < paramsTypes.length; i++) {
					Class<?> cls = paramsTypes[i];
					if (cls != null && TextUtils.equals(cls.getSimpleName(), "IServiceConnection")) {
						return i;
					}
				}
			}
			
			return -1;
		}
		
		@Override
		protected boolean beforeInvoke(final Object proxy, final Method method, final Object[] args) {
			MagicianLog.e(LOG_TAG, "bindService beforeInvoke ");
			this.pendingServiceInfo = ServiceInvocationHandler.redirectServiceIntent(context, args);
			int conIndex = this.findServiceConnectionIndex(method);
			// The caller's connection is wrapped only when the intent was redirected; callbacks
			// then report the real component in place of the proxy one the system passes.
			if (pendingServiceInfo != null && conIndex >= 0) {
				// Captured by the wrapper; this original connection is still what receives the
				// forwarded callbacks.
				Object callback = args[conIndex];
				MyIServiceConnection serviceConnection = new MyIServiceConnection(pendingServiceInfo) {
					// The system's name argument is ignored; the real package and class are
					// rebuilt from serviceInfo and passed, with the binder, to the caller's
					// connected through reflection.
					public void connected(ComponentName name, IBinder service) {
						try {
							if (callback != null) {
								ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
								MethodInvoker.invokeMethod(callback, "connected", new Object[]{componentName, service});
							}
						} catch (Exception e) {
							ErrorReporter.reportException("MyIServiceConnection.connected1", e);
							MagicianLog.e(LOG_TAG, "invokeMethod connected Exception :" + Log.getStackTraceString(e));
						}
					}
					
					// Same forwarding for the three-argument connected, passing the dead flag
					// through; failures in either overload are reported and logged, never
					// rethrown.
					public void connected(ComponentName name, IBinder service, boolean dead) {
						try {
							if (callback != null) {
								ComponentName componentName = new ComponentName(serviceInfo.packageName, serviceInfo.name);
								MethodInvoker.invokeMethod(callback, "connected", new Object[]{componentName, service, dead});
							}
						} catch (Exception e) {
							ErrorReporter.reportException("MyIServiceConnection.connected2", e);
							MagicianLog.e(LOG_TAG, "invokeMethod connected Exception :" + Log.getStackTraceString(e));
						}
					}
				};
				args[conIndex] = serviceConnection;
				// The intent looked up here is already the proxy intent, since
				// redirectServiceIntent replaced it in args; the record links the caller's
				// connection to its wrapper.
				ServiceHookManager.getInstance().addServiceConnection(callback, (Intent) args[ServiceInvocationHandler.findIntentIndex(args)], serviceConnection);
			}
			
			return super.beforeInvoke(proxy, method, args);
		}
		
		@Override
		protected void afterInvoke(Object proxy, Method method, Object[] args, Object result) {
			MagicianLog.d(LOG_TAG, "bindService afterInvoke ");
			// As in startService, a returned ComponentName is swapped for the real service's, and
			// the pending info is then cleared for the next call.
			if (result instanceof ComponentName && pendingServiceInfo != null) {
				setFakeResult(new ComponentName(pendingServiceInfo.packageName, pendingServiceInfo.name));
			}
			pendingServiceInfo = null;
			super.afterInvoke(proxy, method, args, result);
		}
		
		/**
		 * Holds the real ServiceInfo the anonymous callbacks use to build the component name they
		 * pass on.
		 */
		private abstract static class MyIServiceConnection extends IServiceConnection.Stub implements IProguard {
			final ServiceInfo serviceInfo;
			
			private MyIServiceConnection(ServiceInfo serviceInfo) {
				this.serviceInfo = serviceInfo;
			}
		}
	}
	
	/**
	 * Uses the same type-based connection lookup as bindService, then lets ServiceHookManager
	 * unbind and decide the result.
	 */
	private static class UnbindServiceHandler extends ServiceInvocationHandler {
		UnbindServiceHandler(Context appContext) {
			super(appContext);
		}
		
		private int findServiceConnectionIndex(Method method) {
			Class<?>[] paramsTypes = method.getParameterTypes();
			if (paramsTypes != null && paramsTypes.length > 0) {
				for (int i = 0; i < paramsTypes.length; i++) {
					Class<?> cls = paramsTypes[i];
					if (cls != null && TextUtils.equals(cls.getSimpleName(), "IServiceConnection")) {
						return i;
					}
				}
			}
			
			return -1;
		}
		
		@Override
		protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
			MagicianLog.d(LOG_TAG, "unbindService beforeInvoke ");
			
			int conIndex = this.findServiceConnectionIndex(method);
			if (conIndex != -1) {
				Object connection = args[conIndex];
				// The wrapper recorded for this connection, or null if it was never wrapped; it is
				// fetched before ServiceHookManager.unbindService runs.
				Object serviceConnection = ServiceHookManager.getInstance().getProxyConnection(connection);
				boolean ret = ServiceHookManager.getInstance().unbindService(context, connection);
				// The manager's boolean replaces the system result, yet beforeInvoke still returns
				// false, so the system unbind also runs, with the wrapper swapped in when one
				// exists.
				setFakeResult(Boolean.valueOf(ret));
				if (serviceConnection != null) {
					args[conIndex] = serviceConnection;
				}
			}
			
			return super.beforeInvoke(proxy, method, args);
		}
	}
	
	private static class PeekServiceHandler extends ServiceInvocationHandler {
		PeekServiceHandler(Context appContext) {
			super(appContext);
		}
		
		@Override
		protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
			MagicianLog.d(LOG_TAG, "peekService beforeInvoke ");
			// Only redirects the intent; the returned real info is discarded, so the system result
			// comes back unchanged.
			ServiceInvocationHandler.redirectServiceIntent(context, args);
			return super.beforeInvoke(proxy, method, args);
		}
	}
	
	private static class UnbindFinishedHandler extends ServiceInvocationHandler {
		UnbindFinishedHandler(Context appContext) {
			super(appContext);
		}
		
		@Override
		protected boolean beforeInvoke(Object proxy, Method method, Object[] args) {
			MagicianLog.d(LOG_TAG, "unbindFinished beforeInvoke ");
			// Redirects any intent argument as peekService does, and leaves the system result as
			// it is.
			ServiceInvocationHandler.redirectServiceIntent(context, args);
			return super.beforeInvoke(proxy, method, args);
		}
	}
}
