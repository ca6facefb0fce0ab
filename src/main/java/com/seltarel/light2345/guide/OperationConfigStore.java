/*
 * Caches the home page's operation configuration as a JSON string and looks up operation actions
 * in it by type. saveOperationConfig writes the config only when its operation list is non-empty
 * and clears the cache otherwise. Each lookup re-reads and re-parses the cached string, so it sees
 * the latest stored config.
 */
package com.seltarel.light2345.guide;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.main.bean.HomePageInfo.OperationConfig;
import com.seltarel.light2345.main.bean.OperationAction;

import java.util.List;

public class OperationConfigStore {
    private static final String OPERATION_CONFIG_KEY = "operation_config_data";

    public static void clearOperationConfig() {
        CacheUtil.remove(OPERATION_CONFIG_KEY);
    }

    public static void saveOperationConfig(OperationConfig operationConfig) {
        if (operationConfig != null &&
                operationConfig.getOperationList() != null &&
                operationConfig.getOperationList().size() > 0) {
            CacheUtil.putString(OPERATION_CONFIG_KEY, JsonUtils.toJsonString(operationConfig));
        } else {
            clearOperationConfig();
        }
    }

    // 优先取类型 5 的运营位，没有图片时退回类型 4
    public static OperationAction getOperationActionWithImage() {
        // Example: if the cached list has a type 5 action without an image, the first type 4
        // action is returned instead, or null if there is none.
        OperationAction operationAction = findOperationAction(5);
        if (operationAction == null || TextUtils.isEmpty(operationAction.getImgUrl())) {
            operationAction = getDefaultOperationAction();
        }
        return operationAction;
    }

    public static OperationAction getDefaultOperationAction() {
        return findOperationAction(4);
    }

    /**
     * Returns the first action of the given type in list order; null when nothing is cached,
     * parsing yields null, the list is empty or no action matches.
     */
    private static OperationAction findOperationAction(int actionType) {
        String operationConfigStr = CacheUtil.getString(OPERATION_CONFIG_KEY,"");
        OperationConfig config;
        if (!TextUtils.isEmpty(operationConfigStr)
                && (config = JsonUtils.parseObject(operationConfigStr, OperationConfig.class)) != null) {
            List<OperationAction> operationList;
            if ((operationList = config.getOperationList()) != null
                    && operationList.size() > 0) {
                for (OperationAction action : operationList) {
                    if (action.getType() == actionType) {
                        return action;
                    }
                }
            }
        }
        return null;
    }
}
