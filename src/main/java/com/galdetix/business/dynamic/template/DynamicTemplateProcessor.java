/*
 * Installs and refreshes per-module template bundles: at setup it unpacks zips bundled in the APK
 * assets, and it can then fetch a remote config and download changed zips. Both paths compare a
 * module's incoming zipMd5 and versionCode against the config stored in TemplateCacheManager. For
 * each template whose md5 changed, it records a DynamicTemplateEntity pointing at the extracted
 * file, and only then saves the module config. Results go to the single callback field, which each
 * public entry point overwrites before its work is handed to DynamicApiHelper.execute. Setup
 * copies assets before any remote check, so the remote comparison sees the asset versions just
 * cached.
 */
package com.galdetix.business.dynamic.template;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.business.dynamic.cache.TemplateCacheManager;
import com.galdetix.business.dynamic.entity.DynamicOptions;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.DynamicExecutor;
import com.galdetix.business.dynamic.imp.IDynamicSetupCallBack;
import com.galdetix.business.dynamic.net.DynamicApiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicTemplateProcessor implements DynamicExecutor {
    private Context context;
    private DynamicOptions options;

    /**
     * Shared by every notify method and replaced on each setup or checkUpdate call, so an
     * operation still running reports to whichever callback was set last; a null value silently
     * drops all notifications.
     */
    private IDynamicSetupCallBack callback;

    private static final String CONFIG_FILE_NAME = "config.json";
    private static final String TEMPLATE_ZIP_NAME = "template.zip";
    /**
     * Public so other code can locate the extracted data; resolved under Context.getFilesDir() by
     * getTemplateDataDir.
     */
    public static final String DATA_DIR_NAME = "mobile2345_template_data";

    /**
     * Keys of both the asset config.json and each remote config entry: module, zipMd5,
     * versionCode, zipUrl (remote only), and list, whose items carry name and md5 per template
     * file; data and config wrap the remote array.
     */
    private static final String NAME_KEY = "name";
    private static final String LIST_KEY = "list";
    private static final String ZIP_MD5_KEY = "zipMd5";
    private static final String DATA_KEY = "data";
    private static final String CONFIG_KEY = "config";
    private static final String ZIP_URL_KEY = "zipUrl";
    private static final String VERSION_CODE_KEY = "versionCode";
    private static final String MD5_KEY = "md5";
    private static final String MODULE_KEY = "module";
    private static final String LOG_TAG = "DynamicTemplateProcessor";

    public DynamicTemplateProcessor(Context context, DynamicOptions options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public void checkUpdate() {
        updateAllModules(null);
    }


    @Override
    public void checkUpdate(String module, IDynamicSetupCallBack callBack) {
        updateModule(module, callBack);
    }


    @Override
    public void setup(IDynamicSetupCallBack callBack) {
        runSetup(callBack);
    }

    @Override
    public void setup() {
        runSetup(null);
    }

    @Override
    public void checkUpdate(IDynamicSetupCallBack callBack) {
        updateAllModules(callBack);
    }

    /**
     * An empty module name means no target module, so applyRemoteConfigs applies every entry and
     * never reports a missing module.
     */
    private void updateAllModules(IDynamicSetupCallBack callBack) {
        updateModule("", callBack);
    }

    private void updateModule(String module, IDynamicSetupCallBack callBack) {
        // Stored before the hand-off so failures raised inside the task reach this callback.
        this.callback = callBack;
        DynamicApiHelper.execute(() -> applyRemoteConfigs(module, context));
    }

    /**
     * Throws on an empty module, so a config entry without a module key aborts that entry: in
     * checkAndCopyAsset the throw is caught per asset, while in applyRemoteConfigs it ends the
     * whole response loop. Module "news" maps to "news_template.zip".
     */
    private String getModuleZipName(String module) {
        if (TextUtils.isEmpty(module)){
            throw  new RuntimeException("module is empty !");
        }
        return module + "_template.zip";
    }

    /**
     * Example: a files dir of /data/files yields /data/files/ followed by DATA_DIR_NAME, with no
     * trailing separator.
     */
    private String getTemplateDataDir(Context context) {
        return context.getFilesDir() + File.separator + DATA_DIR_NAME;
    }

    private void runSetup(IDynamicSetupCallBack callBack) {
        callback = callBack;
        DynamicApiHelper.execute(() -> {
            // Runs first so asset bundles are cached before the optional remote check compares
            // against them.
            copyAssetsToLocal(context);
            // Remote update happens during setup only when the options request auto-update;
            // otherwise checkUpdate must be called separately.
            if (options != null && options.isAutoUpdate()) {
                applyRemoteConfigs("", context);
            }
        });
    }

    private void copyAssetsToLocal(Context context) {
        DynamicLogger.log(LOG_TAG, "copyAssetsToLocal ");
        try {
            // A missing context, options or asset path list fails the whole setup once, not per
            // module.
            if (context == null
                    || options == null
                    || options.getAssetPaths() == null
                    || options.getAssetPaths().length == 0) {
                notifySetupFailed("context、options or assetLocalPath has empty item");
                return;
            }

            AssetManager assetsManager = context.getAssets();
            // Each entry names an asset folder that must contain template.zip and config.json; a
            // failure in one folder is reported by checkAndCopyAsset and does not stop the rest.
            for (String assetPath : options.getAssetPaths()) {
                DynamicLogger.log(LOG_TAG, "begin copy assetFile: " + assetPath);
                checkAndCopyAsset(assetsManager, assetPath, context);
                DynamicLogger.log(LOG_TAG, "end copy assetFile: " + assetPath);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            DynamicLogger.log(LOG_TAG, "copyAssetsToLocal failed");
            notifySetupFailed("【applyUpdateFromAssets】:" + e.getMessage());
        }
    }

    /**
     * Returns true when the module is current or freshly installed, and false after reporting
     * setupModuleFailed. The finally block runs on every exit, including the early returns.
     */
    private boolean checkAndCopyAsset(AssetManager assetsManager, String assetPath, Context context) {
        String module = assetPath;
        // Extraction target named after the asset folder, not the module key read from
        // config.json.
        String assetLocalDir = getTemplateDataDir(context) + File.separator + assetPath + File.separator;

        try {
            //step1： 查询assets目录下模版文件配置信息
            InputStream templateInputStream = assetsManager.open(assetPath + File.separator + TEMPLATE_ZIP_NAME);
            // Both opens throw if a file is absent; the Throwable catch turns that into a module
            // failure.
            String configFileJson = FileMd5Util.readString(assetsManager.open(assetPath + File.separator + CONFIG_FILE_NAME));
            if (TextUtils.isEmpty(configFileJson)) {
                notifySetupModuleFailed(assetPath, "Asset目录【" + assetPath + "】下config文件缺失");
                return false;
            }
            JSONObject configJson = new JSONObject(configFileJson);
            // Replaces the folder name with the configured module; optString yields an empty
            // string when the key is absent, which makes getModuleZipName throw next.
            module = configJson.optString(MODULE_KEY);
            JSONArray configArray = configJson.optJSONArray(LIST_KEY);
            String assetZipMd5 = configJson.optString(ZIP_MD5_KEY);
            long assetVersionCode = configJson.optLong(VERSION_CODE_KEY);
            String moduleZipName = getModuleZipName(module);

            //step2: 判断assets目录下的文件是否需要拷贝到本地目录下
            DynamicTemplateConfig localConfig = TemplateCacheManager.getInstance().getConfig(moduleZipName, module);
            DynamicLogger.log(LOG_TAG, "【" + module + "】versionCode: " + assetVersionCode);
            // Skips when md5 matches or the stored version is not lower. Example: stored 5, asset
            // 4 skips even with a different md5; stored 3, asset 4 with a different md5 installs.
            if (localConfig != null
                    && (TextUtils.equals(localConfig.zipMd5, assetZipMd5) || localConfig.versionCode >= assetVersionCode)) {
                // asset文件与本地缓存一致或版本不高于本地，无需更新
                DynamicLogger.log(LOG_TAG, "Asset ZipFile与本地文件版本一致，无需更新");
                notifySetupSuccess(module);
                return true;
            }

            DynamicLogger.log(LOG_TAG, "Asset ZipFile 开始解压更新 , module: " + module);
            // 解压 & 更新本地配置信息 及 本地模板文件信息
            if (localConfig == null) {
                localConfig = new DynamicTemplateConfig();
            }
            // These fields change only in memory here; they are persisted by cacheConfig after all
            // templates are processed, so an earlier failure leaves the stored config untouched.
            localConfig.zipMd5 = assetZipMd5;
            localConfig.module = module;
            localConfig.versionCode = assetVersionCode;
            // FileMd5Util.unzip receives the still-open asset stream opened above.
            final boolean unzipSuccess = FileMd5Util.unzip(templateInputStream, assetLocalDir);
            if (!unzipSuccess) {
                notifySetupModuleFailed(module, "Asset目录【" + assetPath + "】下zip文件解压失败");
                return false;
            }
            // Checked after extraction, so a config without list still unzips but reports failure
            // and saves no config.
            if (configArray == null) {
                notifySetupModuleFailed(module, "Asset目录【" + assetPath + "】中，配置文件中缺少list配置");
                return false;
            }
            for (int j = 0; j < configArray.length(); j++) {
                JSONObject childJson = configArray.getJSONObject(j);
                String templateFileName = childJson.optString(NAME_KEY);
                String templateMd5 = childJson.optString(MD5_KEY);
                DynamicTemplateEntity localTemplateEntity = TemplateCacheManager.getInstance().getTemplateEntity(templateFileName, module);
                DynamicLogger.log(LOG_TAG, "模块【" + module + "】下的" + templateFileName + "是否命中缓存：" + (localTemplateEntity != null));
                if (localTemplateEntity == null) {
                    localTemplateEntity = new DynamicTemplateEntity();
                }
                // Only templates whose md5 differs from the cached entry are re-cached; a new
                // entry has no md5, so a non-empty md5 always differs from it.
                if (!TextUtils.equals(templateMd5, localTemplateEntity.md5)){
                    localTemplateEntity.md5 = templateMd5;
                    localTemplateEntity.name = templateFileName;
                    // Built by plain concatenation, so the path relies on assetLocalDir ending in
                    // a separator.
                    localTemplateEntity.path = assetLocalDir + localTemplateEntity.name;
                    localTemplateEntity.module = module;
                    boolean isSuccess = TemplateCacheManager.getInstance().cacheTemplateData(templateFileName, localTemplateEntity);
                    DynamicLogger.log(LOG_TAG, "模块【" + module + "】的 " + templateFileName + " 模版文件需要更新，是否更新成功：" + isSuccess);
                }else {
                    DynamicLogger.log(LOG_TAG, "模块【" + module + "】的 " +  templateFileName + " 模版文件无需更新");
                }
            }
            //缓存后更新local配置
            TemplateCacheManager.getInstance().cacheConfig(moduleZipName, localConfig);
            DynamicLogger.log(LOG_TAG, "Asset ZipFile 更新成功");
            notifySetupSuccess(module);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            notifySetupModuleFailed(module, "【checkAndCopyToLocal】:" + e.getMessage());
        } finally {
            // An empty module means config.json gave none, so no disk cache was opened under a
            // module key.
            if (!TextUtils.isEmpty(module)){
                TemplateCacheManager.getInstance().closeDiskCache(module);
            }
            // Runs on success and failure alike, removing the extraction directory this method
            // computed.
            FileMd5Util.deleteFile(new File(assetLocalDir));
            DynamicLogger.log(LOG_TAG, "asset文件更新结束，删除临时文件：" + assetLocalDir);
        }
        return false;
    }

    /**
     * The module argument only decides whether a missing-module failure is reported; every entry
     * in the response is applied either way.
     */
    private void applyRemoteConfigs(String module, Context context) {
        DynamicLogger.log(LOG_TAG, "applyUpdateFromRemoteConfigs");
        if (context == null || options == null || TextUtils.isEmpty(options.getConfigUrl())) {
            DynamicLogger.log(LOG_TAG, "applyUpdateFromRemoteConfigs failed , context、options or configUrl is null !");
            notifyUpdateFailed("updateFailed , context、options or configUrl has empty item ! ");
            return;
        }

        //step1：请求远程配置信息
        DynamicApiHelper.requestConfig(options.getConfigUrl(), new HashMap<>(), new HashMap<>(), new DynamicApiHelper.RequestCallback() {
            // Expected body after optional decryption: a data object holding a config array of
            // module entries.
            @Override
            public void onResponse(String response) {
                DynamicLogger.log(LOG_TAG, "配置接口请求成功，response： " + response);

                if (TextUtils.isEmpty(response)) {
                    notifyUpdateFailed("updateFailed , response is empty ! ");
                    return;
                }

                //step2：依据远程配置信息逐个模块处理版本更新检测
                try {
                    // When decryption returns empty, the raw response is parsed as is and only a
                    // log line records it.
                    if (options.getDecryptService() != null) {
                        String decryption = options.getDecryptService().decrypt(response);
                        if (!TextUtils.isEmpty(decryption)) {
                            response = decryption;
                        } else {
                            DynamicLogger.log(LOG_TAG, "response decrypt failed ! ");
                        }
                    }
                    JSONObject json = new JSONObject(response);
                    JSONObject dataJson = json.optJSONObject(DATA_KEY);
                    if (dataJson == null) {
                        notifyUpdateFailed("updateFailed , the data JSONObject is null! ");
                        return;
                    }
                    JSONArray configsArray = dataJson.optJSONArray(CONFIG_KEY);
                    // An empty array is treated like a missing one and reported as a general
                    // update failure.
                    if (configsArray != null && configsArray.length() > 0) {
                        boolean hasUpdateModule = false;
                        for (int i = 0; i < configsArray.length(); i++) {

                            JSONObject configJson = configsArray.getJSONObject(i);
                            if (configJson == null) {
                                continue;
                            }
                            String tempModule = configJson.optString(MODULE_KEY);
                            // Marks whether the requested module was found, but does not filter;
                            // applyRemoteConfig still runs for every entry.
                            if (TextUtils.equals(module, tempModule)) {
                                hasUpdateModule = true;
                            }
                            // A throw from any entry, such as an empty module name, jumps to the
                            // catch and skips the remaining entries.
                            applyRemoteConfig(context, configJson);
                        }
                        // Reported only for a named request; with "" from updateAllModules an
                        // absent module is not an error.
                        if (!TextUtils.isEmpty(module) && !hasUpdateModule){
                            notifyUpdateModuleFailed(module, "don't find " + module +"'config for update");
                        }
                    } else {
                        DynamicLogger.log(LOG_TAG, "applyUpdateFromRemoteConfigs failed , configsArray is null !");
                        notifyUpdateFailed("updateFailed , the configs JSONArray is null! ");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    notifyUpdateFailed("【updateFailed】：" + e.getMessage());
                    DynamicLogger.log(LOG_TAG, "applyUpdateFromRemoteConfigs failed and occurs an exception : " + e.getMessage());
                }

            }

            @Override
            public void onFailed(int code) {
                // Reports a general failure rather than a module failure, since no module data was
                // received.
                notifyUpdateFailed("配置接口请求失败！");
                DynamicLogger.log(LOG_TAG, "配置接口请求失败code： " + code);
            }
        });
    }

    /**
     * Compares one remote module entry with its cached config and, when changed, downloads,
     * verifies and installs its zip. The skip, invalid-name, download-success and download-failure
     * branches each close the module disk cache.
     */
    private void applyRemoteConfig(Context context, JSONObject configJson) {
        JSONArray configArray = configJson.optJSONArray(LIST_KEY);//子模版分别对应的名称和MD5
        String module = configJson.optString(MODULE_KEY);
        String zipMd5 = configJson.optString(ZIP_MD5_KEY);
        String zipUrl = configJson.optString(ZIP_URL_KEY);
        long versionCode = configJson.optLong(VERSION_CODE_KEY);
        String moduleZipName = getModuleZipName(module);
        DynamicTemplateConfig localConfig = TemplateCacheManager.getInstance().getConfig(moduleZipName, module);

        // Same rule as the asset path: md5 equal or stored versionCode not lower skips. Example:
        // stored 7 with remote 7 skips even when the md5 differs.
        DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "versionCode: " + versionCode + " zipMd5: " + zipMd5);
        if (localConfig != null){
            DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "cacheVersionCode: " + localConfig.versionCode + " cacheZipMd5: " + localConfig.zipMd5);
        }

        // 比较本地zipMD5及版本号，无变化则不用下载。
        if (localConfig != null && (TextUtils.equals(localConfig.zipMd5, zipMd5) || localConfig.versionCode >= versionCode)) {
            TemplateCacheManager.getInstance().closeDiskCache(module);
            notifyUpdateSuccess(module);
            DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "zip文件md5值和版本号无变化，无需下载更新");
            return;
        }

        // 有变化则触发下载流程
        DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "zip发生变更，准备下载新的zip包");
        // Fields are set on the cached instance in memory; cacheConfig stores them only after
        // templates install, so a failed download or md5 mismatch leaves the old values and a
        // later check retries.
        DynamicTemplateConfig config = localConfig == null ? new DynamicTemplateConfig() : localConfig;
        config.zipMd5 = zipMd5;
        config.module = module;
        config.versionCode = versionCode;
        config.zipUrl = zipUrl;

        //step1：设置临时下载目录
        String tmpDir = getTemplateDataDir(context) + File.separator + "download" + module + "Temp" + File.separator;
        // Example: module "news" gives a temp directory named downloadnewsTemp under the data
        // directory.
        File tmpDirFile = new File(tmpDir);
        // Rejects module names whose temp directory, extraction folder or zip would resolve
        // outside their parent once canonicalised, before anything is created on disk.
        if (!isInsideDir(new File(getTemplateDataDir(context)), tmpDirFile)
                || !isInsideDir(tmpDirFile, new File(tmpDirFile, module))
                || !isInsideDir(tmpDirFile, new File(tmpDirFile, module + ".zip"))) {
            TemplateCacheManager.getInstance().closeDiskCache(module);
            notifyUpdateModuleFailed(module, "【" + module + "】" + "invalid module name");
            return;
        }
        // The mkdirs result is not checked; a missing directory surfaces as a download failure.
        if (!tmpDirFile.exists()) {
            tmpDirFile.mkdirs();
        }
        File tempRemoteZipFile = new File(tmpDirFile, config.module + ".zip");
        DynamicLogger.log(LOG_TAG, "TempZipFile: " + tempRemoteZipFile);

        //step2：下载更新流程
        DynamicApiHelper.download(config.zipUrl, tempRemoteZipFile, new DynamicApiHelper.DownloadCallback() {
            @Override
            public void onStart() {
            }

            // Runs the md5 check before extraction, and saves the config only after
            // updateLocalTemplates succeeds. That method reports its own failures, so no
            // notification is sent here when it returns false.
            @Override
            public void onSuccess() {
                //step3：更新动态模版文件
                if (!matchesMd5(tempRemoteZipFile, zipMd5)) {
                    DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "zip文件md5校验失败");
                    notifyUpdateModuleFailed(module, "【" + module + "】" + "ZipFile md5 mismatch");
                } else if (updateLocalTemplates(tempRemoteZipFile, configArray, module)) {
                    boolean configCache = TemplateCacheManager.getInstance().cacheConfig(moduleZipName, config);
                    DynamicLogger.log(LOG_TAG, "模块【" + config.module + "】" + "zip配置是否更新成功：" + configCache);
                    notifyUpdateSuccess(module);
                }
                //step4：关闭LRU缓存 & 删除临时下载文件
                TemplateCacheManager.getInstance().closeDiskCache(module);
                // Cleanup follows every outcome of this callback, removing the zip and its
                // extracted folder together.
                boolean deleteSuccess = FileMd5Util.deleteFile(new File(tmpDir));
                DynamicLogger.log(LOG_TAG, "删除临时解压文件，是否删除成功：" + deleteSuccess);
            }

            @Override
            public void onFailed(int code) {
                DynamicLogger.log(LOG_TAG, module + "ZipFile 下载失败 code： " + code);
                // Closes the cache opened for the comparison; the config stays unchanged, so the
                // next check downloads again.
                TemplateCacheManager.getInstance().closeDiskCache(module);
                notifyUpdateModuleFailed(module, "【" + module + "】" + "ZipFile 下载失败 code： " + code);
            }
        });
    }

    /**
     * Unzips the downloaded file into a folder named after the module beside it, then re-caches
     * each listed template whose md5 changed. Returns false after notifying the failure, or true
     * even if individual cacheTemplateData calls fail, since those results are only logged.
     */
    private boolean updateLocalTemplates(File localZipFile, JSONArray configArray, String module) {
        try {
            DynamicLogger.log(LOG_TAG, "updateLocalTemplate localZipFile exists :  " + localZipFile.exists());
            // A null list also reports as a missing zip, with the same message.
            if (!localZipFile.exists() || localZipFile.getParentFile() == null || configArray == null) {
                notifyUpdateModuleFailed(module, "【" + module + "】" + "LocalZipFile does not exist ！ ");
                DynamicLogger.log(LOG_TAG, "LocalZipFile 不存在");
                return false;
            }
            DynamicLogger.log(LOG_TAG, "LocalZipFile 下载成功 开始解压 ");
            // Example: a zip at …/downloadnewsTemp/news.zip extracts to …/downloadnewsTemp/news/.
            String unzipExtractLocalPath = localZipFile.getParentFile().getAbsolutePath() + File.separator + module + File.separator;
            boolean unzipSuccess = FileMd5Util.unzip(new FileInputStream(localZipFile), unzipExtractLocalPath);
            DynamicLogger.log(LOG_TAG, "LocalZipFile 是否解压成功： " + unzipSuccess + " 开始比对本地已使用的缓存数据是否需要更新");
            if (!unzipSuccess) {
                notifyUpdateModuleFailed(module, "【" + module + "】" + "LocalZipFile 解压失败");
                return false;
            }
            for (int j = 0; j < configArray.length(); j++) {
                JSONObject childJson = configArray.getJSONObject(j);
                String templateFileName = childJson.optString(NAME_KEY);
                String templateMd5 = childJson.optString(MD5_KEY);
                DynamicTemplateEntity templateEntity = TemplateCacheManager.getInstance().getTemplateEntity(templateFileName, module);
                if (templateEntity == null) {
                    templateEntity = new DynamicTemplateEntity();
                }
                if (!TextUtils.equals(templateMd5, templateEntity.md5)){
                    templateEntity.name = templateFileName;
                    templateEntity.md5 = templateMd5;
                    templateEntity.module = module;
                    // Entity path points into the temp extraction folder computed above.
                    templateEntity.path = unzipExtractLocalPath + templateEntity.name;
                    boolean isSuccess = TemplateCacheManager.getInstance().cacheTemplateData(templateFileName, templateEntity);
                    DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "templateFileName: " + templateEntity.name + " 本地模版更新，是否更新成功：" + isSuccess);
                }else {
                    DynamicLogger.log(LOG_TAG, "模块【" + module + "】" + "templateFileName: " + templateEntity.name + " 本地模版无需更新");
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            notifyUpdateModuleFailed(module, "【" + module + "】" + "updateLocalTemplate failed , msg: " + e.getMessage());
            DynamicLogger.log(LOG_TAG, "updateLocalTemplate failed");
        }
        return false;
    }

    /**
     * Appending the separator stops a sibling with a shared prefix from passing: dir /a/data
     * accepts /a/data/x but not /a/data2/x. A path equal to dir itself fails, and any
     * canonicalisation error counts as outside.
     */
    private static boolean isInsideDir(File dir, File target) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean matchesMd5(File file, String expectedMd5) {
        // An empty expected hash skips verification and accepts the file; a read or digest error
        // returns false.
        if (TextUtils.isEmpty(expectedMd5)) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking makes each byte non-negative so it formats as two lowercase hex digits:
                // byte -1 becomes 255 and prints ff, 10 prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            // Case-insensitive, so an uppercase hex md5 in the config also matches.
            return expectedMd5.equalsIgnoreCase(sb.toString());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Setup notifications skip logging; the update variants below log every message before the
     * null check.
     */
    private void notifySetupFailed(String message) {
        if (callback != null) {
            callback.setupFailed(message);
        }
    }

    private void notifySetupSuccess(String module) {
        if (callback != null) {
            callback.setupSuccess(module);
        }
    }

    private void notifySetupModuleFailed(String module, String message) {
        if (callback != null) {
            callback.setupModuleFailed(module, message);
        }
    }

    private void notifyUpdateSuccess(String module) {
        if (callback != null) {
            callback.updateSuccess(module);
        }
    }


    private void notifyUpdateFailed(String message) {
        DynamicLogger.log(LOG_TAG, "【updateFailed】" + message);
        if (callback != null) {
            callback.updateFailed(message);
        }
    }

    private void notifyUpdateModuleFailed(String module, String message) {
        DynamicLogger.log(LOG_TAG, "【updateModuleFailed】" + "module: " + module + " , " + "msg: " + message);
        if (callback != null) {
            callback.updateModuleFailed(module, message);
        }
    }
}
