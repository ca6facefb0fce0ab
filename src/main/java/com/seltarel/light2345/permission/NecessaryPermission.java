/*
 * Drives the startup sequence of privacy agreement and runtime permission requests from a
 * permission configuration. It also offers a static check that opens a redirect page when
 * necessary permissions are denied. The constructor reads the configuration from cached JSON, or
 * failing that a bundled asset, and its first scene fills the entry and necessary request lists;
 * updateConfig later swaps in a server copy, applies its scene_launch scene and caches it.
 * startCheck runs permissions or the privacy dialog first according to showOrder, and advanceState
 * chains the other step and reports onSuccess. Necessary permission names live in a static list
 * shared by all instances.
 */
package com.seltarel.light2345.permission;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.galdetix.epermission.EPermission;
import com.galdetix.epermission.callback.MultiPermissionCallback;
import com.galdetix.permissionsdk.bean.PermissionRequest;
import com.galdetix.permissionsdk.bean.PrivacyConfig;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.FileUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NecessaryPermission {
    /**
     * Holds every permission of the applied scene; startCheck and the privacy-first path request
     * this list.
     */
    private List<PermissionRequest> entryPermissions = new ArrayList<>();
    /**
     * Holds the subset marked isNecessary, which checkNecessaryPermissions requests.
     */
    private List<PermissionRequest> necessaryPermissions = new ArrayList<>();

    private PermissionRequestEntity config;

    /**
     * Static, so every instance and requestPermissionsOrRedirect see the names from whichever
     * scene was collected last; collectNecessaryPermissions clears and refills it.
     */
    private static List<String> necessaryPermissionNames = new ArrayList<>();
    private CheckPermissionCallBack callBack;

    private FragmentActivity activity;

    //进度状态
    private int state = STATE_INITIAL;
    /**
     * Phases are compared by value. STATE_INITIAL and STATE_PRIVACY_PENDING are both 1, and
     * STATE_PERMISSION_REQUESTING and STATE_PRIVACY_AGREED are both 2, so a new instance starts in
     * the pending state that advanceState checks for.
     */
    private static final int STATE_INITIAL = 1;
    private static final int STATE_PRIVACY_PENDING = 1;
    private static final int STATE_PERMISSION_REQUESTING = 2;
    private static final int STATE_PRIVACY_AGREED = 2;
    private static final int STATE_PRIVACY_DIALOG_SHOWN = 3;
    private static final int STATE_COMPLETED = 4;

    public NecessaryPermission() {
        initConfig();
    }

    /**
     * Used by the redirect page. It jumps to state 2 and asks only for the necessary permissions,
     * so a grant reports phase 1 and advanceState completes at once, with no privacy dialog.
     */
    void checkNecessaryPermissions(FragmentActivity fragmentActivity, CheckPermissionCallBack checkPermissionCallBack) {
        this.activity = fragmentActivity;
        this.callBack = checkPermissionCallBack;
        // 这里先从pending状态快进到“permission requesting”
        state = STATE_PERMISSION_REQUESTING;
        requestPermissions(fragmentActivity, getNecessaryPermissionArray());
    }

    /**
     * Replaces both request lists with the scene's permissions and tags each converted request
     * with the scene name. A null scene leaves the lists untouched. A scene with no permission
     * list empties both lists and returns before the static names are refreshed.
     */
    private void applyScene(PermissionRequestEntity.SceneBean sceneBean) {
        if (sceneBean == null) {
            return;
        }
        entryPermissions.clear();
        necessaryPermissions.clear();
        List<PermissionRequestEntity.SceneBean.PermissionListBean> permissionListBeans = sceneBean.permissionList;
        if (permissionListBeans == null || permissionListBeans.size() <= 0) {
            return;
        }

        for (PermissionRequestEntity.SceneBean.PermissionListBean permissionListBean : permissionListBeans) {
            if (permissionListBean == null) {
                continue;
            }
            PermissionRequest convertPermission = permissionListBean.convertPermission(sceneBean.sceneName);
            if (entryPermissions != null) {
                entryPermissions.add(convertPermission);
            }
            if (permissionListBean.isNecessary) {
                if (necessaryPermissions != null) {
                    necessaryPermissions.add(convertPermission);
                }
            }
        }
        collectNecessaryPermissions(permissionListBeans);
    }

    /**
     * Only the first scene is applied at construction, whatever its name; updateConfig instead
     * looks up scene_launch by name.
     */
    private void initConfig() {
        config = loadPermissionConfig();
        if (config != null && config.scene != null && !config.scene.isEmpty()) {
            applyScene(config.scene.get(0));
        }
    }


    /**
     * Stores the activity and callback for the later phases. If no configuration or showOrder was
     * loaded it returns, and the callback is then never called.
     */
    public void startCheck(FragmentActivity fragmentActivity, NecessaryPermission.CheckPermissionCallBack checkPermissionCallBack) {
        this.activity = fragmentActivity;
        this.callBack = checkPermissionCallBack;

        if (config == null || config.showOrder == null) {
            return;
        }
        if (config.showOrder.permissionFirst()) {
            requestPermissions(activity, getEntryPermissionArray());
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * Synchronized because both permission and privacy callbacks call in. Permission first: state
     * 1, a grant reports 1, the state becomes 3 and the privacy dialog shows; agreement then
     * reports 2, the state becomes 4 and onSuccess runs. Privacy first: state 1, agreement reports
     * 2, the state becomes 2 and the entry permissions are requested; a grant then reports 1 and
     * the state becomes 4. Any other pair leaves the state unchanged.
     */
    private synchronized void advanceState(int completedPhase) {

        if (state == STATE_PRIVACY_PENDING) {
            if (completedPhase == STATE_PRIVACY_PENDING) {
                state = STATE_PRIVACY_DIALOG_SHOWN;
                showPrivacyDialog();
                return;
            }
            if (completedPhase == STATE_PRIVACY_AGREED) {
                state = STATE_PERMISSION_REQUESTING;
                requestPermissions(activity, getEntryPermissionArray());
                return;
            }
        } else if (state == STATE_PERMISSION_REQUESTING) {
            if (completedPhase == STATE_PRIVACY_PENDING) {
                state = STATE_COMPLETED;
            }
        } else if (state == STATE_PRIVACY_DIALOG_SHOWN) {
            if (completedPhase == STATE_PRIVACY_AGREED) {
                state = STATE_COMPLETED;
            }
        }

        // Also true when the state was already 4 on entry, in which case onSuccess runs again.
        if (state == STATE_COMPLETED && callBack != null) {
            callBack.onSuccess();
        }
    }

    /**
     * Returns config.isAutoAgree as stored, or 2 when no configuration was loaded;
     * PermissionControl maps 1 and 2 to the user protocol status.
     */
    public int getAutoAgree() {
        return config == null ? 2 : config.isAutoAgree;
    }

    /**
     * Every grant reports phase 1, whichever step started the request. A denial goes straight to
     * onFailed and leaves the state unchanged.
     */
    private void requestPermissions(FragmentActivity activity, PermissionRequest[] permissions) {
        IPermissionCallback callback = (requestCode, deniedPermissions, grantPermissions) -> {
            if (grantPermissions) {
                advanceState(STATE_PRIVACY_PENDING);
            } else {
                if (callBack != null) {
                    callBack.onFailed();
                }
            }
        };
        // The array getters never return null, so a scene with no permissions still reaches
        // EPermission, with an empty array.
        if (permissions != null) {
            EPermission.requestPermission(activity, callback, permissions);
        }
    }

    /**
     * The cached copy written by saveConfigJson takes precedence. The bundled asset is parsed only
     * when the cached string yields no object.
     */
    private PermissionRequestEntity loadPermissionConfig() {
        PermissionRequestEntity result = null;
        String json = CacheUtil.getString("key_permission_config");
        result = JsonUtils.parseObject(json, PermissionRequestEntity.class);
        if (result == null) {
            String assetJson = FileUtils.readAssetAsString(AppContextHolder.getApplication2(), "permission_properties.json");
            result = JsonUtils.parseObject(assetJson, PermissionRequestEntity.class);
        }
        return result;
    }

    /**
     * Starts from an empty PrivacyConfig, and copies the UI configs and the update flag only when
     * a configuration with privacyConfig exists. The agree click does nothing here; only
     * onPrivacyAndProtocolAgreed moves the sequence on.
     */
    private void showPrivacyDialog() {
        PrivacyConfig privacyConfig = new PrivacyConfig();
        if (config != null) {
            PermissionRequestEntity.PrivacyConfigBean privacyConfigBean = config.privacyConfig;
            if (privacyConfigBean != null) {
                privacyConfig.privacyUIConfig = config.convertPrivacyConfig(privacyConfigBean.privacyUIConfig);
                privacyConfig.privacyWarningUIConfig = config.convertPrivacyConfig(privacyConfigBean.privacyWarningUIConfig);
                privacyConfig.userFromUpdateShow = privacyConfigBean.userFromUpdateShow;
            }
        }

        EPermission.checkAndShowPrivacyDialogIfNeed(activity, privacyConfig, new OnPrivacyCallback() {
            @Override
            public void onDisagreeClick() {
                // Disagreeing leaves the state as it was, so the sequence stays paused until the
                // user agrees or a new check starts.
                if (callBack != null) {
                    callBack.onDisagree();
                }
            }

            @Override
            public void onUserProtocolClick() {
                // The protocol and policy links open their H5 pages through the deep-link
                // launcher, with the host activity as context; the dialog flow is not advanced.
                DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                        .setContext(activity)
                        .setPath(H5UrlConfig.agree40Url)
                        .build());
            }

            @Override
            public void onPrivacyPolicyClick() {
                DeepLinkLauncher.getInstance().setSession(NavigationParams.builder()
                        .setContext(activity)
                        .setPath(H5UrlConfig.agree39Url)
                        .build());
            }

            @Override
            public void onPrivacyAndProtocolAgreed() {
                advanceState(STATE_PRIVACY_AGREED);
            }

            @Override
            public void onError() {
                if (callBack != null) {
                    callBack.onError();
                }
            }

            @Override
            public void onAgreeClick() {
            }
        });
    }

    /**
     * Returns a new array copied from the list, or an empty array; never null.
     */
    private PermissionRequest[] getEntryPermissionArray() {
        if (entryPermissions != null && entryPermissions.size() > 0) {
            PermissionRequest[] entryArray = new PermissionRequest[entryPermissions.size()];
            return entryPermissions.toArray(entryArray);
        }
        return new PermissionRequest[0];
    }

    private PermissionRequest[] getNecessaryPermissionArray() {
        if (necessaryPermissions != null && necessaryPermissions.size() > 0) {
            PermissionRequest[] entryArray = new PermissionRequest[necessaryPermissions.size()];
            return necessaryPermissions.toArray(entryArray);
        }
        return new PermissionRequest[0];
    }

    /**
     * Requires a non-null scene list. The config is replaced and saved even when it has no
     * scene_launch; in that case applyScene(null) keeps the previous request lists.
     */
    public void updateConfig(PermissionRequestEntity newConfig) {
        if (newConfig == null) {
            return;
        }
        if (newConfig.scene == null) {
            return;
        }
        config = newConfig;
        applyScene(findScene("scene_launch"));
        // Saved after applying, so the next constructor picks this copy up through
        // loadPermissionConfig.
        saveConfigJson(JsonUtils.toJsonString(newConfig));
    }

    private PermissionRequestEntity.SceneBean findScene(String sceneName) {
        if (TextUtils.isEmpty(sceneName)) {
            return null;
        }
        // Returns the first scene whose name matches exactly, or null when none does.
        for (PermissionRequestEntity.SceneBean sceneBean : config.scene) {
            if (TextUtils.equals(sceneName, sceneBean.sceneName)) {
                return sceneBean;
            }
        }
        return null;
    }

    private void saveConfigJson(String newConfigJson) {
        CacheUtil.putString("key_permission_config", newConfigJson);
    }

    /**
     * Uses config.timeOut only when it is positive; zero, a negative value or a missing
     * configuration gives 1000 ms.
     */
    public int getRequestTimeout() {
        int timeout = DEFAULT_TIMEOUT_MS;
        if (config != null && config.timeOut > 0) {
            timeout = config.timeOut;
        }
        return timeout;
    }

    private static final int DEFAULT_TIMEOUT_MS = 1000;

    /**
     * 动态申请权限检查
     */
    static void requestPermissionsOrRedirect(Activity ctx, Class redirectPage
            , final MultiPermissionCallback callback) {

        // Uses the static names when some are already collected. Otherwise it reloads the
        // configuration the same way loadPermissionConfig does and collects from its first scene,
        // which also fills the static list for later calls.
        String[] permissions = new String[0];
        if (necessaryPermissionNames != null && necessaryPermissionNames.size() > 0) {
            permissions = necessaryPermissionNames.toArray(permissions);
        } else {
            String json = CacheUtil.getString("key_permission_config");
            PermissionRequestEntity result = JsonUtils.parseObject(json, PermissionRequestEntity.class);
            if (result == null) {
                String assetJson = FileUtils.readAssetAsString(AppContextHolder.getApplication2(), "permission_properties.json");
                result = JsonUtils.parseObject(assetJson, PermissionRequestEntity.class);
            }
            if (result != null) {
                List<PermissionRequestEntity.SceneBean> list = result.scene;
                if (list != null && list.size() > 0) {
                    PermissionRequestEntity.SceneBean bean = list.get(0);
                    if (bean != null && bean.permissionList != null) {
                        collectNecessaryPermissions(bean.permissionList);
                        permissions = necessaryPermissionNames.toArray(permissions);
                    }
                }
            }
        }

        // With nothing to request, the caller is told everything is granted, with a null list.
        if (permissions == null || permissions.length == 0) {
            if (callback != null) {
                callback.onPermissionsGranted(null);
            }
        } else {
            EPermission.runtime(ctx, permissions)
                    .request(new MultiPermissionCallback() {
                        @Override
                        public void onPermissionsGranted(List<String> list) {
                            if (callback != null) {
                                callback.onPermissionsGranted(list);
                            }
                        }

                        @Override
                        public void onPermissionsDenied(List<String> list, List<String> list1) {
                            // On denial, the redirect page opens first, single-top and without
                            // animation, as a component of the application package. The denial is
                            // then forwarded to the caller whether or not the page opened.
                            if (AppContextHolder.isContextSafe(ctx)) {
                                Intent mIntent = new Intent();
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                mIntent.setComponent(new ComponentName(AppContextHolder.getApplication2(), redirectPage));

                                try {
                                    ctx.startActivity(mIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (callback != null) {
                                callback.onPermissionsDenied(list, list1);
                            }
                        }
                    });
        }
    }

    /**
     * Clears the shared list, then for each necessary entry adds every name in its pmsGroup, or
     * its single pmsValue when the group is empty. Entries with neither add nothing.
     */
    private static void collectNecessaryPermissions(List<PermissionRequestEntity.SceneBean.PermissionListBean> permissionListBeans) {
        necessaryPermissionNames.clear();
        for (PermissionRequestEntity.SceneBean.PermissionListBean permissionListBean : permissionListBeans) {
            if (permissionListBean == null) {
                continue;
            }
            if (permissionListBean.isNecessary) {
                String[] permissionGroupName = permissionListBean.pmsGroup;
                if (permissionGroupName != null && permissionGroupName.length > 0) {
                    necessaryPermissionNames.addAll(Arrays.asList(permissionGroupName));
                } else {
                    if (!TextUtils.isEmpty(permissionListBean.pmsValue)) {
                        necessaryPermissionNames.add(permissionListBean.pmsValue);
                    }
                }
            }
        }
    }

    /**
     * onFailed means a permission request was not granted, onDisagree a privacy refusal, and
     * onError a privacy dialog error.
     */
    public interface CheckPermissionCallBack {
        void onSuccess();

        void onFailed();

        void onDisagree();

        void onError();
    }
}
