/*
 * Decides whether the daily statistic report can be skipped, and records what was reported.
 * PushPreferences holds the last report date, the last JPush and Getui registration ids and the
 * Wlb uid. These are compared with live values from the clients registered in PushManager2's
 * dispatcher and from WlbInfoUtils. saveStatisticStates writes the date and the given key/value
 * states after a report; isStatisticReportedToday reads them back to decide. isAllRegisterIdExist
 * checks that both push ids are available.
 */
package com.galdetix.pushlibrary.config;

import android.app.Application;
import android.text.TextUtils;

import com.galdetix.pushlibrary.client.PushClientType;
import com.galdetix.pushlibrary.interfaces.IPushApi;
import com.galdetix.pushlibrary.util.PushLogger;
import com.galdetix.pushlibrary.util.PushPreferences;
import com.galdetix.pushlibrary.util.TimeFormatter;
import com.statistic2345.WlbInfoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ReportState {

    private static final String TAG = "PushStatisticState";


    /**
     * Returns true on the first client whose live id differs from its stored one. A missing stored
     * id reads as "", so stored "" with live "abc" gives true. A null Application or an empty
     * client list gives false.
     */
    private static boolean isRegisterIdChanged() {
        Application application = PushManager2.getInstance().getApplication();
        if(application == null) return false;

        List<IPushApi> apis = PushManager2.getInstance().getApiDispatcher().getClients();
        if(apis != null && apis.size() > 0){
            for(IPushApi api : apis){
                if(api != null){
                    // Only JPUSH and GETUI clients are compared; a client of any other type is
                    // passed over.
                    if(api.getPushClientType() == PushClientType.JPUSH){
                        String spRegId = PushPreferences.getString(
                                "push_sdk_sp_key_jpush_register_id","");
                        String regId = api.getRegistrationID(application);
                        PushLogger.logDebug(
                                "isRegisterIdChange spRegId：" + spRegId + ",regId：" + regId);
                        if (!TextUtils.equals(spRegId, regId)) {
                            return true;
                        }

                    }else if(api.getPushClientType() == PushClientType.GETUI){
                        String spRegId = PushPreferences.getString(
                                "push_sdk_sp_key_getui_register_id","");
                        String regId = api.getRegistrationID(application);
                        PushLogger.logDebug(
                                "isRegisterIdChange spRegId：" + spRegId + ",regId：" + regId);
                        if (!TextUtils.equals(spRegId, regId)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static boolean isWlbUidChanged() {
        Application application = PushManager2.getInstance().getApplication();
        if (application == null) return false;
        // A missing stored uid reads as "". Stored "u1" with live "u2" gives true, while stored ""
        // with live "" gives false.
        String spUid = PushPreferences.getString("push_sdk_sp_key_wlb_uid", "");
        String uId = WlbInfoUtils.getWlbUid(application, "");
        PushLogger.logDebug("spUId：" + spUid + ",uId：" + uId);
        if (!TextUtils.equals(spUid, uId)) {
            return true;
        }
        return false;
    }

    /**
     * Acts only when needStatistic is true and the map is non-null; the date is written even if
     * the map is empty. Entries with an empty key or value are skipped, so an empty value never
     * overwrites a stored one. The caller's map is emptied at the end.
     */
    static void saveStatisticStates(boolean needStatistic, HashMap<String, String> mStatisticStates) {
        if (needStatistic && mStatisticStates != null) {
            //记录本次上报的日期
            PushPreferences.putString("push_sdk_sp_key_statistic_state_date", TimeFormatter.formatCurrentTime());
            Set<String> keys = mStatisticStates.keySet();
            if (keys != null) {
                for (String key : keys) {
                    if (!TextUtils.isEmpty(key)) {
                        String value = mStatisticStates.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            PushLogger.logDebug("saveMSubmitterState key:" + key + ",value:" + value);
                            PushPreferences.putString(key, value);
                        }
                    }
                }
            }
            mStatisticStates.clear();
        }
    }

    /**
     * Both flags must end true. A JPUSH client sets the JPush flag and any other type sets the
     * Getui flag; an empty id leaves that flag false and stops the loop. Example: clients [JPush
     * "a", Getui ""] give true and false, so the result is false. With only one client, the other
     * flag stays false.
     */
    static boolean isAllRegisterIdExist(){
        Application application = PushManager2.getInstance().getApplication();
        if(application == null) return false;

        boolean isJgRegisterIdExist = false;
        boolean isGtRegisterIdExist = false;

        List<IPushApi> apis = PushManager2.getInstance().getApiDispatcher().getClients();
        if(apis != null && apis.size() > 0){
            for(IPushApi api : apis){
                if(api != null){
                    if(api.getPushClientType() == PushClientType.JPUSH){
                        String regId = api.getRegistrationID(application);
                        if(TextUtils.isEmpty(regId)){
                            isJgRegisterIdExist = false;
                            break;
                        }else{
                            isJgRegisterIdExist = true;
                        }
                    }else{
                        String regId = api.getRegistrationID(application);
                        if(TextUtils.isEmpty(regId)){
                            isGtRegisterIdExist = false;
                            break;
                        }else{
                            isGtRegisterIdExist = true;
                        }
                    }
                }
            }
        }

        PushLogger.logDebug(TAG + "isRegisterIdAllExist isJgRegisterIdExist：" + isJgRegisterIdExist
                + ",isGtRegisterIdExist：" + isGtRegisterIdExist);

        if(isJgRegisterIdExist && isGtRegisterIdExist){
            return true;
        }
        return false;
    }

    /**
     * 今天已上报过，且注册id与uid都没有变化
     */
    static boolean isStatisticReportedToday() {
        // Dates are compared as formatted strings. Short-circuiting means the id and uid checks
        // run only when the stored date equals today's.
        String currentDate = TimeFormatter.formatCurrentTime();
        String saveDate = PushPreferences.getString("push_sdk_sp_key_statistic_state_date", "");
        return TextUtils.equals(currentDate, saveDate) && !isRegisterIdChanged() && !isWlbUidChanged();
    }
}
