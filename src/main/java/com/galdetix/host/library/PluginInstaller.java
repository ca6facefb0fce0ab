/*
 * Installs a plugin APK into the running host and starts it. It builds a DexClassLoader for the
 * APK, reads its PackageInfo and receiver list (from PluginCache when PackageCacheManager allows
 * it) and creates Resources for it. The install is rejected if parsing fails, if AndroidX support
 * differs, or if the plugin's bridge provider fails its check. On success the PluginInfo is stored
 * in the static plugins map under the plugin id and the callback gets onSuccess. The plugin is
 * then set up through its bridge, its receivers are registered, and its Application is created and
 * started before onReady is called. Each step is reported to InstallEventTracker.
 */
package com.galdetix.host.library;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdetix.host.library.util.AppInfo;
import com.galdetix.host.library.util.DexVersionHelper;
import com.galdetix.host.library.util.FileUtils;
import com.galdetix.host.library.util.HostLog;
import com.galdetix.host.library.parser.ComponentBean;
import com.galdetix.host.library.parser.ComponentParser;
import com.galdetix.plugin.api.IBridgeProvider;
import com.galdetix.plugin.api.host.IHostComponentBridge;
import com.galdetix.plugin.api.plugin.IPluginCheckBridge;
import com.galdetix.plugin.api.plugin.IPluginSetupBridge;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 插件安装管理类
 */
public class PluginInstaller {
	/**
	 * Holds the ids of plugins whose OAT directory was deleted, or whose stored host version code
	 * read back as 0. This class only ever adds to the set, and isOatDeleted reads it.
	 */
	private static CopyOnWriteArraySet<String> pluginsWithDeletedOat = new CopyOnWriteArraySet<>();

	/**
	 * Maps plugin id to installed plugin. An entry is put only after checkPluginRunnable succeeds,
	 * so a plugin that failed any check is absent. Installing again under the same id replaces the
	 * entry.
	 */
	private static ConcurrentHashMap<String, PluginInfo> plugins = new ConcurrentHashMap<>();

	/***
	 * 移除安装完成的插件
	 *
	 * @param pluginId
	 */
	public static void removePlugin(String pluginId) {
		// Only the map entry is dropped; receivers already registered and the started Application
		// are not touched by this method.
		plugins.remove(pluginId);
	}

	static boolean isOatDeleted(String pluginId) {
		return pluginsWithDeletedOat.contains(pluginId);
	}

	public static PluginInfo getPlugin(String pluginId) {
		return plugins.get(pluginId);
	}

	/***
	 * 安装指定插件
	 *
	 * @param application 系统的Application实例
	 * @param pluginId    插件唯一标识
	 * @param pluginPath  插件APK路径
	 * @param callback    安装结果回调
	 *
	 * @return
	 */
	public static boolean installPlugin(Application application,
			String pluginId,
			String pluginPath,
			InstallCallback callback) {
		// Missing input fails with code -1 before any loader or cache work; pluginId may be null
		// or empty in the tracker calls here.
		if (application == null
				|| TextUtils.isEmpty(pluginId)
				|| TextUtils.isEmpty(pluginPath)) {
			if (callback != null) {
				callback.onFailed(-1);
			}
			HostLog.debug("正在安装插件，安装失败，未初始化");

			InstallEventTracker.trackResult(pluginId, "install_failed_03");
			InstallEventTracker.trackEvent(pluginId, "event_install_failed_03");

			return false;
		}

		InstallEventTracker.trackEvent(pluginId, "event_install_step_03");

		long startTime = System.currentTimeMillis();
		// The class loader is created first because createClassLoader may clear this plugin's
		// PluginCache entry when the host version changed, so the cache reads below see the
		// cleared state.
		ClassLoader inClassLoader = createClassLoader(application, pluginId, pluginPath);
		InstallEventTracker.trackEvent(pluginId, "event_install_step_16");

		long endTime = System.currentTimeMillis();
		HostLog.debug("正在安装插件【" + pluginId + "】，创建ClassLoader完成，耗时：" + (endTime - startTime));

		startTime = System.currentTimeMillis();
		PackageInfo packageInfo = null;
		if (PackageCacheManager.isCacheEnabled(pluginId)) {
			InstallEventTracker.trackEvent(pluginId, "event_install_step_04");
			packageInfo = PluginCache.getPackageInfo(pluginId);
			// A missing cached PackageInfo causes the cache entry to be removed, the APK to be
			// parsed again and the fresh result to be stored.
			if (packageInfo == null) {
				PluginCache.remove(pluginId);
				packageInfo = parsePackageInfo(application, pluginPath);
				PluginCache.putPackageInfo(pluginId, packageInfo);
			}
			InstallEventTracker.trackEvent(pluginId, "event_install_step_05");
		} else {
			InstallEventTracker.trackEvent(pluginId, "event_install_step_06");
			packageInfo = parsePackageInfo(application, pluginPath);
			InstallEventTracker.trackEvent(pluginId, "event_install_step_07");
		}
		InstallEventTracker.trackEvent(pluginId, "event_install_step_08");

		// loadResources returns null when packageInfo is null, so the single check below covers
		// both failures with code -2.
		Resources resources = loadResources(application, packageInfo);
		InstallEventTracker.trackEvent(pluginId, "event_install_step_09");
		// 上述两个初始化其中一种为空时，插件安装失败并回调结果
		if (packageInfo == null
				|| resources == null) {
			if (callback != null) {
				callback.onFailed(-2);
			}
			HostLog.debug("正在安装插件【" + pluginId + "】，安装失败，解析PackageInfo或创建Resource失败");

			InstallEventTracker.trackResult(pluginId, "install_failed_04");
			InstallEventTracker.trackEvent(pluginId, "event_install_failed_04");

			return false;
		}

		// 检查宿主和插件对AndroidX的支持是否一致，若不一致，宿主将拒绝执行安装
		if (!checkAndroidXSupport(packageInfo)) {
			if (callback != null) {
				callback.onFailed(-5);
			}
			HostLog.debug("正在安装插件【" + pluginId + "】，安装失败，宿主插件对AndroidX支持不一致");

			InstallEventTracker.trackResult(pluginId, "install_failed_06");
			InstallEventTracker.trackEvent(pluginId, "event_install_failed_06");

			return false;
		}

		PluginInfo pluginInfo = new PluginInfo();
		pluginInfo.packageInfo = packageInfo;

		// This timer starts after PackageInfo and Resources are ready, so the second duration in
		// the log covers only the receiver lookup. The total is measured from the earlier
		// startTime.
		long parseManifestTime = System.currentTimeMillis();
		List<ComponentBean> components = null;
		if (PackageCacheManager.isCacheEnabled(pluginId)) {
			InstallEventTracker.trackEvent(pluginId, "event_install_step_10");
			components = PluginCache.getComponents(pluginId);
			if (components == null) {
				components = ComponentParser.parseReceivers(pluginPath);
				PluginCache.putComponents(pluginId, components);
			}
			InstallEventTracker.trackEvent(pluginId, "event_install_step_11");
		} else {
			InstallEventTracker.trackEvent(pluginId, "event_install_step_12");
			components = ComponentParser.parseReceivers(pluginPath);
			InstallEventTracker.trackEvent(pluginId, "event_install_step_13");
		}
		InstallEventTracker.trackEvent(pluginId, "event_install_step_14");

		// Null components leave pluginInfo.receivers unset, and registerReceivers then returns
		// without registering anything.
		if (components != null) {
			for (ComponentBean componentBean : components) {
				if (componentBean != null) {
					String name = componentBean.name;
					List<IntentFilter> filters = componentBean.intentFilters;
					HostLog.debug("正在安装插件，解析Receiver = " + name
							+ ", intent-filter = " + ComponentParser.formatIntentFilters(filters));
				}
			}
			pluginInfo.receivers = components;
		}
		InstallEventTracker.trackEvent(pluginId, "event_install_step_15");

		endTime = System.currentTimeMillis();
		HostLog.debug("正在安装插件【" + pluginId + "】，解析插件包完成，总耗时：" + (endTime - startTime)
				+ "， 其中解析AndroidManifest耗时：" + (endTime - parseManifestTime));

		InstallCallback tmpCallback = callback;

		// The same bridge instance goes into the plugin context and is later handed to the plugin
		// through putHostBridge, so both sides share one object.
		HostComponentBridge hostComponentBridge = new HostComponentBridge(pluginId);
		pluginInfo.context = new PluginContext2(
				application,
				inClassLoader,
				resources,
				hostComponentBridge);
		InstallEventTracker.trackEvent(pluginId, "event_install_step_17");

		// On success checkPluginRunnable also stores the plugin's bridge provider in pluginInfo,
		// which the setup block below reads. A failed check ends the install with code -3.
		if (checkPluginRunnable(inClassLoader, pluginInfo)) {
			InstallEventTracker.trackEvent(pluginId, "event_install_step_18");
			HostLog.debug("正在安装插件【" + pluginId + "】，检查插件运行成功");
		} else {
			HostLog.debug("正在安装插件【" + pluginId + "】，安装失败，检测插件运行失败");

			InstallEventTracker.trackResult(pluginId, "install_failed_05");
			InstallEventTracker.trackEvent(pluginId, "event_install_failed_05");

			if (tmpCallback != null) {
				tmpCallback.onFailed(-3);
			}

			return false;
		}

		// The plugin is registered before setup runs, so getPlugin already returns it during
		// setupPlugin and Application.onCreate.
		plugins.put(pluginId, pluginInfo);
		HostLog.debug("插件安装成功【" + pluginId + "】");

		InstallEventTracker.trackResult(pluginId, "success");
		InstallEventTracker.trackEvent(pluginId, "event_install_success");

		// onSuccess fires before setup; onReady fires only after Application.onCreate. If any step
		// in the try below throws, the error is printed and onReady is skipped, but the method
		// still returns true.
		if (tmpCallback != null) {
			tmpCallback.onSuccess();
		}
		InstallEventTracker.trackEvent(pluginId, "event_install_step_19");

		try {
			// This is non-null here because checkPluginRunnable set it before returning true.
			IBridgeProvider pluginBridgeProvider = pluginInfo.pluginBridgeProvider;
			// 初始化插件
			IPluginSetupBridge bridge = pluginBridgeProvider.getBridge(
					IPluginSetupBridge.KEY,
					IPluginSetupBridge.class);
			if (bridge != null) {
				Bundle bundle = new Bundle();
				// Passes the host version name and code from HostBuildConfig, 2.2.1 and 20201, to
				// the plugin.
				bundle.putString("EXTRA_HOST_VERSION_NAME", HostBuildConfig.VERSION_NAME);
				bundle.putInt("EXTRA_HOST_VERSION_CODE", HostBuildConfig.VERSION_CODE);
				bridge.setupPlugin(bundle, pluginInfo.context, application);

				// 设置插件的宿主桥接对象
				bridge.putHostBridge(
						IHostComponentBridge.KEY,
						hostComponentBridge);
			}
			InstallEventTracker.trackEvent(pluginId, "event_install_step_20");

			// 注册广播接收器
			registerReceivers(application, pluginInfo, inClassLoader);
			InstallEventTracker.trackEvent(pluginId, "event_install_step_21");

			// 初始化Application
			Application app = createApplication(pluginInfo, inClassLoader);
			// createApplication has already called attachBaseContext with the plugin context, so
			// binding here and then calling onCreate keeps the required order.
			if (app != null) {
				InstallEventTracker.trackEvent(pluginId, "event_install_step_22");
				// 运行插件时，Context调用代理对象绑定对应的Application对象
				// bindApplication必须要在attachBaseContext()方法执行之后，onCreate()方法执行之前调用
				if (pluginInfo.context instanceof PluginContext2) {
					((PluginContext2) pluginInfo.context).bindApplication(app);
				}

				startTime = System.currentTimeMillis();
				// 回调插件Application.onCreate()方法，启动插件
				app.onCreate();

				endTime = System.currentTimeMillis();
				HostLog.debug("正在运行插件【" + pluginId + "】，运行插件Application.OnCreate()，耗时：" + (endTime - startTime));
				InstallEventTracker.trackEvent(pluginId, "event_install_step_23");
			}

			if (tmpCallback != null) {
				tmpCallback.onReady();
			}
			InstallEventTracker.trackEvent(pluginId, "event_install_step_24");
		} catch (Throwable e) {
			e.printStackTrace();
			InstallEventTracker.trackEvent(pluginId, "event_install_step_25");
		}

		return true;
	}

	/***
	 * 解析指定APK文件路径的信息并返回PackageInfo对象
	 *
	 * @param context
	 * @param pluginPath
	 *
	 * @return
	 */
	private static PackageInfo parsePackageInfo(Context context, String pluginPath) {
		if (context == null
				|| TextUtils.isEmpty(pluginPath)) {
			return null;
		}

		PackageManager pm = context.getPackageManager();
		// Activities, receivers, services, providers and meta-data are requested; the meta-data is
		// what checkAndroidXSupport reads.
		PackageInfo packageInfo = pm == null ? null : pm.getPackageArchiveInfo(
				pluginPath,
				PackageManager.GET_ACTIVITIES
						| PackageManager.GET_RECEIVERS
						| PackageManager.GET_SERVICES
						| PackageManager.GET_PROVIDERS
						| PackageManager.GET_META_DATA);

		if (packageInfo == null
				|| packageInfo.applicationInfo == null) {
			return null;
		}

		// Both source paths are set to the APK so that getResourcesForApplication in loadResources
		// opens this archive.
		packageInfo.applicationInfo.sourceDir = pluginPath;
		packageInfo.applicationInfo.publicSourceDir = pluginPath;

		return packageInfo;
	}

	/***
	 * 创建Resources对象
	 *
	 * @param context
	 * @param packageInfo
	 *
	 * @return
	 */
	private static Resources loadResources(Context context, PackageInfo packageInfo) {
		try {
			PackageManager pm = context.getPackageManager();

			if (pm == null
					|| packageInfo == null
					|| packageInfo.applicationInfo == null) {
				return null;
			}

			// Only NameNotFoundException is caught, and that case returns null; any other
			// exception propagates to installPlugin.
			return pm.getResourcesForApplication(packageInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/***
	 * 创建ClassLoader
	 *
	 * @param context
	 * @param pluginId
	 * @param pluginPath
	 *
	 * @return
	 */
	private static ClassLoader createClassLoader(Context context, String pluginId, String pluginPath) {
		InstallEventTracker.trackEvent(pluginId, "event_install_create_loader_step_01");
		if (context == null
				|| TextUtils.isEmpty(pluginPath)) {
			return null;
		}

		// The key for the stored host version is the decimal hash of the path string, so a hash of
		// 12345 becomes "12345". It depends only on the path, so replacing the APK at the same
		// path keeps the same key.
		String pluginVersion = String.valueOf(pluginPath.hashCode());
		int originHostVersionCode = DexVersionHelper.getHostVersionCode(pluginVersion);
		// A stored code of 0 marks this id in pluginsWithDeletedOat even when no directory is
		// deleted.
		if (originHostVersionCode == 0) {
			pluginsWithDeletedOat.add(pluginId);
		}

		File apkFile = new File(pluginPath);
		// The opt and oat directories sit beside the APK in its parent directory.
		File rootDir = apkFile.getParentFile();

		File optFile = new File(rootDir, "opt");
		if (!optFile.exists()
				|| !optFile.isDirectory()) {
			optFile.mkdirs();
		}

		File oatFile = new File(rootDir, "oat");

		// 根据宿主版本号删除OAT文件
		InstallEventTracker.trackEvent(pluginId, "event_install_create_loader_step_02");
		// This must run before saveHostVersionCode, because it compares the saved code with the
		// current one; saving first would make them equal, and nothing would be cleared.
		deleteOatIfHostChanged(pluginId, pluginVersion, oatFile);
		InstallEventTracker.trackEvent(pluginId, "event_install_create_loader_step_03");

		DexVersionHelper.saveHostVersionCode(pluginVersion);

		// 创建 DexClassLoader
		ClassLoader classLoader = new DexClassLoader(
				pluginPath,
				optFile.getAbsolutePath(),
				null,
				context.getClassLoader());
		InstallEventTracker.trackEvent(pluginId, "event_install_create_loader_step_04");

		return classLoader;
	}

	/***
	 * 根据宿主版本号判断是否删除OAT文件
	 *
	 * @param pluginId
	 * @param pluginVersion
	 * @param oatFile
	 */
	private static void deleteOatIfHostChanged(String pluginId, String pluginVersion, File oatFile) {
		// For example, a saved code of 100 and a current code of 101 remove the cache entry. On
		// API 28 the method then returns with the oat directory kept; on API 29 or later it
		// deletes the directory if present and records the id. Equal codes return at once.
		int originHostVersionCode = DexVersionHelper.getHostVersionCode(pluginVersion);
		int currentHostVersionCode = AppInfo.getVersionCode();
		if (originHostVersionCode == currentHostVersionCode) {
			// 宿主版本号无变化，不需要处理OAT文件
			return;
		}

		// 1. 删除插件缓存
		PluginCache.remove(pluginId);

		// 2. Android 10（API 29）及以上的版本，宿主版本号变化时主动删除 OAT 文件
		if (Build.VERSION.SDK_INT < 29) {
			return;
		}

		if (oatFile != null
				&& oatFile.exists()
				&& oatFile.isDirectory()) {
			FileUtils.delete(oatFile);

			pluginsWithDeletedOat.add(pluginId);
			HostLog.debug("正在安装插件【" + pluginId + "】，因宿主版本变化，删除OAT文件："
					+ oatFile.getAbsolutePath());
		}
	}

	/***
	 * 检查插件的运行情况
	 *
	 * @param classLoader
	 * @param pluginInfo
	 *
	 * @return
	 */
	private static boolean checkPluginRunnable(ClassLoader classLoader, PluginInfo pluginInfo) {
		// The plugin's PluginBridgeProvider is loaded by its fixed class name, and its static
		// getInstance is invoked with a null receiver. The result must be an IBridgeProvider whose
		// check bridge returns exactly "success". Any exception yields false, and the provider is
		// stored only on success.
		if (classLoader == null
				|| pluginInfo == null) {
			return false;
		}

		boolean runnable = false;

		try {
			Class<?> clazz = classLoader.loadClass("com.galdetix.plugin.library.PluginBridgeProvider");
			Method method = clazz.getDeclaredMethod("getInstance");
			Object object = method.invoke(null);
			if (object instanceof IBridgeProvider) {
				IBridgeProvider provider = (IBridgeProvider) object;
				// 检查 IPluginCheckBridge.checkValue() 返回值
				IPluginCheckBridge checkBridge = provider.getBridge(
						IPluginCheckBridge.KEY,
						IPluginCheckBridge.class);
				if (checkBridge != null) {
					String checkValue = checkBridge.checkValue();
					if ("success".equals(checkValue)) {
						pluginInfo.pluginBridgeProvider = provider;

						runnable = true;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return runnable;
	}

	/***
	 * 创建插件的Application对象
	 *
	 * @param pluginInfo
	 * @param classLoader
	 *
	 * @return
	 */
	private static Application createApplication(PluginInfo pluginInfo, ClassLoader classLoader) {
		if (pluginInfo == null
				|| classLoader == null) {
			return null;
		}

		// 1. 初始化Application, 使用Application标签中的name属性
		Application application = null;
		// The class name comes from the name attribute of the manifest application tag, as given
		// in the parsed ApplicationInfo.
		String applicationName = pluginInfo.packageInfo == null
				|| pluginInfo.packageInfo.applicationInfo == null
				? null : pluginInfo.packageInfo.applicationInfo.className;
		if (!TextUtils.isEmpty(applicationName)) {
			try {
				Class<?> clazz = classLoader.loadClass(applicationName);
				// newInstance needs an accessible no-argument constructor; if loading or
				// construction fails, or the object is not an Application, the fallback below is
				// used.
				Object object = clazz.newInstance();
				if (object instanceof Application) {
					application = (Application) object;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		// The fallback ensures the caller gets a non-null Application whenever pluginInfo and
		// classLoader are non-null.
		if (application == null) {
			application = new Application();
		}

		// 2. 为 Application 绑定插件的 Context 上下文对象
		try {
			// attachBaseContext is protected in ContextWrapper, so it is called by reflection
			// after setAccessible. If that fails, the error is printed and the Application is
			// returned without a base context.
			Class<?> clazz = ContextWrapper.class;
			Method method = clazz.getDeclaredMethod("attachBaseContext", Context.class);
			method.setAccessible(true);
			method.invoke(application, pluginInfo.context);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return application;
	}

	/***
	 * 注册插件AndroidManifest文件中的静态Receiver
	 *
	 * @param context
	 * @param pluginInfo
	 * @param classLoader
	 */
	private static void registerReceivers(Context context,
			PluginInfo pluginInfo, ClassLoader classLoader) {
		if (context == null
				|| pluginInfo == null
				|| classLoader == null
				|| pluginInfo.receivers == null) {
			return;
		}

		for (ComponentBean componentBean : pluginInfo.receivers) {
			if (componentBean == null) {
				continue;
			}

			String className = componentBean.name;
			List<IntentFilter> filters = componentBean.intentFilters;
			// Entries without a class name or without intent filters are skipped, since with
			// nothing to match they could not receive broadcasts.
			if (TextUtils.isEmpty(className)
					|| filters == null
					|| filters.size() == 0) {
				continue;
			}

			try {
				Class<?> clazz = classLoader.loadClass(className);
				// One instance per receiver class is created and registered once for each non-null
				// filter; a failure in one class only skips that class.
				Object object = clazz.newInstance();
				if (object instanceof BroadcastReceiver) {
					BroadcastReceiver receiver = (BroadcastReceiver) object;
					for (IntentFilter filter : filters) {
						if (filter == null) {
							continue;
						}

						pluginInfo.context.registerReceiver(receiver, filter);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/***
	 * 检查宿主和插件对AndroidX的支持是否一致
	 * <p>
	 * 宿主固定支持AndroidX，插件需在AndroidManifest的meta-data中声明support_androidx为true
	 *
	 * @param pluginPackageInfo
	 *
	 * @return
	 */
	private static boolean checkAndroidXSupport(PackageInfo pluginPackageInfo) {
		if (pluginPackageInfo == null
				|| pluginPackageInfo.applicationInfo == null) {
			return false;
		}

		// 插件默认不支持AndroidX
		boolean isSupportPlugin = false;
		Bundle pluginMetaData = pluginPackageInfo.applicationInfo.metaData;
		if (pluginMetaData != null) {
			// getBoolean returns false when the key is absent, so a plugin without this meta-data
			// counts as not supporting AndroidX.
			isSupportPlugin = pluginMetaData.getBoolean("support_androidx");
		}

		HostLog.debug("正在安装插件【" + pluginPackageInfo.packageName + "】，"
				+ "判断宿主与插件对AndroidX的支持是否一致："
				+ "宿主【" + true + "】，"
				+ "插件【" + isSupportPlugin + "】");

		// The host side is fixed at true, so the result is simply the plugin's flag.
		return true == isSupportPlugin;
	}

}
