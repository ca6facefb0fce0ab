/*
 * Keeps a cache of per-type config entries, each holding a type and a state, stored as one JSON
 * array under "key_config_list". Results reach the UI through the event bus. A full fetch replaces
 * the cached list and posts FetchConfigSuccessEvent. A typed fetch or an upload instead merges
 * entries one by one into the existing cache. Uploads post a ConfigChangeEvent whose code is 200
 * on success, 201 on a local failure, or the server's own code otherwise. Readers parse the cached
 * JSON again on every call, so they see the latest write.
 */
package com.seltarel.light2345.main.config;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.event.ConfigChangeEvent;
import com.seltarel.light2345.event.FetchConfigSuccessEvent;
import com.seltarel.light2345.main.bean.ConfigChangeListBean;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.request.MainApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 开关工具类
 */
public class ConfigHelper {
    /**
     * Type ids are compared with getConfigType(); TYPE_SQUARE and TYPE_TASK share the value 2, so
     * lookups by either find the same cached entry.
     */
    public static final int TYPE_SQUARE = 2;

    public static final int TYPE_TASK = 2;
    public static final int FETCH_FIRST = 1;
    public static final int FETCH_DEFAULT = 0;
    /***一次获取全部开关类型数据*/
    public static final int FETCH_ALL = 0;

    /**
     * Returns the cached entry for TYPE_SQUARE, or null when nothing is cached for it.
     */
    public static ConfigListData.ConfigInfo getSquareConfig() {
        return getConfigInfo(TYPE_SQUARE);
    }

    /**
     * A null or empty list writes nothing and posts no event; if serialization yields an empty
     * string the cache is left unchanged but the success event is still posted.
     */
    private static void saveConfigList(List<ConfigListData.ConfigInfo> list, int type) {
        if (list != null) {
            if (list.size() > 0) {
                String json = JsonUtils.toJsonString(list);
                if (!TextUtils.isEmpty(json)) {
                    CacheUtil.putString("key_config_list", json);
                }
                EventBusUtils.post(new FetchConfigSuccessEvent(type));
            }
        }
    }

    /**
     * Posts a ConfigChangeEvent with code 201 and the given message.
     */
    static void notifyError(String msg) {
        postErrorEvent(msg);
    }

    /**
     * 获取全部类型
     */
    public static void fetchConfigList(Context context) {
        fetchConfigListByType(context, FETCH_ALL);
    }


    /**
     * 根据type获取不同数量的开关信息
     */
    private static void fetchConfigListByType(Context context, int type) {
        MainApi.trackTag("userConfigInfo");
        MainApi.getUserConfigInfo(type, new BaseCallback<ConfigListData>() {
            @Override
            public void onSuccess(ConfigListData configListData) {
                // A full fetch replaces the whole cache; any other type merges only the first
                // returned entry into the cache.
                List<ConfigListData.ConfigInfo> configListBeans = configListData.getConfigList();
                if (type == FETCH_ALL) {
                    saveConfigList(configListBeans, FETCH_ALL);
                } else {
                    if (configListBeans != null && configListBeans.size() > 0) {
                        updateLocalConfig(configListBeans.get(0));
                    }
                }
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    /**
     * Does nothing when no list is cached yet. If no cached entry has the same type, the config
     * is appended to the list.
     */
    private static void updateLocalConfig(ConfigListData.ConfigInfo config) {
        List<ConfigListData.ConfigInfo> list = getLocalConfigList();
        if (list != null && list.size() > 0) {
            int position = -1;
            for (int i = 0; i < list.size(); i++) {
                // Matching is by type only and stops at the first hit, so if the cache held
                // several entries of one type, only the first is replaced.
                if (list.get(i).getConfigType() == config.getConfigType()) {
                    position = i;
                    break;
                }
            }
            // Replaces a matching entry in place, otherwise appends; each call rewrites the whole
            // cached list and posts one FetchConfigSuccessEvent.
            if (position >= 0) {
                list.set(position, config);
            } else {
                list.add(config);
            }
            // The event carries the merged entry's type, so subscribers can tell which config
            // changed.
            saveConfigList(list, config.getConfigType());
        }
    }

    /**
     * Sends a single TYPE_TASK entry with state 2, using the application context.
     */
    public static void syncDefaultConfig() {
        List<ConfigListData.ConfigInfo> switchList = new ArrayList<>();
        switchList.add(new ConfigListData.ConfigInfo(TYPE_TASK, 2));
        uploadConfigStates(AppContextHolder.getApplication(), switchList);
    }

    /**
     * 获取当前某种开关的配置
     */
    public static ConfigListData.ConfigInfo getConfigInfo(int type) {
        // The cache is re-read and scanned in order on each call; it returns the first entry of
        // that type, or null when the cache is empty or has no match.
        List<ConfigListData.ConfigInfo> list = getLocalConfigList();
        if (list != null && list.size() > 0) {
            for (ConfigListData.ConfigInfo config : list) {
                if (config.getConfigType() == type) {
                    return config;
                }
            }
        }
        return null;
    }

    public static List<ConfigListData.ConfigInfo> getLocalConfigList() {
        String configStr = CacheUtil.getString("key_config_list");
        return JsonUtils.parseArray(configStr, ConfigListData.ConfigInfo.class);
    }

    /**
     * serve状态切换异常
     */
    private static void postErrorEvent(String msg) {
        // Code 201 marks a failed state switch for subscribers, as opposed to 200 for success.
        ConfigChangeEvent event = new ConfigChangeEvent();
        event.setCode(201);
        event.setMsg(msg);
        EventBusUtils.post(event);
    }

    /**
     * 上报所有开关配置
     *
     * @param configInfoList 上传列表
     */
    public static void uploadConfigStates(Context context, List<ConfigListData.ConfigInfo> configInfoList) {
        // A null context or an empty list returns without a request and without any event.
        if (context == null || configInfoList == null || configInfoList.size() == 0) {
            return;
        }
        MainApi.trackTag("userConfigStateNew");
        MainApi.getUserConfigStateNew(configInfoList, new BaseCallback<CommonResponse<ConfigChangeListBean>>() {
            @Override
            public void onSuccess(CommonResponse<ConfigChangeListBean> commonResponse) {
                ConfigHelper.handleStateResponse(context, commonResponse);
            }

            @Override
            public void onError(int i, String s) {
                // When the context is no longer safe the failure is dropped and no event is
                // posted.
                if (AppContextHolder.isContextSafe(context)) {
                    ConfigHelper.notifyError(s);
                }
            }
        });
    }

    /**
     * 开关返回结果处理
     */
    private static void handleStateResponse(Context context, CommonResponse<ConfigChangeListBean> commonResponse) {
        // Outcomes: with 200 and changes, each change is merged and a 200 event is posted. With
        // 200 and an empty list, the network-error hint is posted. With 200 and no data, the
        // server message is posted. Any other code is passed on unchanged. A null response gives
        // the network-error hint.
        if (commonResponse != null && commonResponse.getCode() == 200) {
            // A null context stops here, without any event.
            if (context == null) {
                return;
            }
            ConfigChangeListBean configList = commonResponse.getData();
            if (configList != null) {
                List<ConfigChangeListBean.ConfigChangeBean> configChangeBeans = configList.getConfigList();
                if (configChangeBeans != null && configChangeBeans.size() > 0) {
                    // Each merge rewrites the cache and posts its own FetchConfigSuccessEvent, so
                    // three changes give three writes and three success events before the one
                    // ConfigChangeEvent; merges do nothing when no list is cached yet.
                    for (ConfigChangeListBean.ConfigChangeBean config : configChangeBeans) {
                        updateLocalConfig(new ConfigListData.ConfigInfo(config.getConfigType(), config.getConfigNewState()));
                    }
                    ConfigChangeEvent event = new ConfigChangeEvent();
                    event.setCode(200);
                    event.setConfigChangeList(configList);
                    EventBusUtils.post(event);
                } else {
                    postErrorEvent(AppContextHolder.getApplication().getString(R.string.net_error_hint));
                }
            } else {
                postErrorEvent(commonResponse.getMsg());
            }
        } else if (commonResponse != null) {
            ConfigChangeEvent event = new ConfigChangeEvent();
            event.setCode(commonResponse.getCode());
            event.setMsg(commonResponse.getMsg());
            EventBusUtils.post(event);
        } else {
            postErrorEvent(AppContextHolder.getApplication().getString(R.string.net_error_hint));
        }
    }
}
