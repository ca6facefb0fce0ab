/*
 * Keeps a per-day count of pages read for each channel type. The counts are stored through
 * CacheUtil as a JSON map keyed by channel type, under a key that includes the session's cookie
 * uid, next to a comma-joined list of page tokens already counted. Reads and writes both call
 * isNewDay first, which also records today's date, so the first call on a new calendar day clears
 * the counts and the token list. Errors are logged and swallowed, and reads then return 0.
 */
package com.seltarel.light2345.webview.jsbrige;

import android.text.TextUtils;

import com.zalbevan.shell.log.Logger;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.webview.util.JsonHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**阅读数标记桩
 */
public class ReadNumberStore {


    //存储上次记录的日期
    private static final String DATE_KEY = "NEST_START_OTHERDATE";

    //存储页面标记数据
    private static final String PAGE_FINISHED_KEY = "ALREADY_FINISH_PAGE";
    private static final String LOG_TAG = "StaticUtil";
    /**
     * Suffixed with SessionManager's cookie uid, so each uid gets its own count map, while the
     * finished-page list is shared by all uids.
     */
    private static final String CHANNEL_KEY_PREFIX = "chanel_Type";
    public ReadNumberStore() {
    }


    private static class SingletonHolder {
        private static ReadNumberStore INSTANCE = new ReadNumberStore();
    }

    public static ReadNumberStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 记录当天日期，返回上次记录的日期是否与当天相同
     */
    public static boolean isNewDay() {
        // Returns true when the stored date equals today in default-locale yyyy-MM-dd form, then
        // always writes today's date. The first call after midnight therefore returns false and
        // later calls that day return true. Callers reset on false.
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = sdf.format(d);
        String localRecordDate = CacheUtil.getString(DATE_KEY, "");
        boolean alreadyNewDay = TextUtils.equals(currentDate, localRecordDate);
        CacheUtil.putString(DATE_KEY, currentDate);
        return alreadyNewDay;
    }

    /**
     * 记录页面阅读数
     */
    public void recordReadNumber(String channelType, int readNumber, String pageToken) {
        try {
            if (!isNewDay()) {
                CacheUtil.remove(CHANNEL_KEY_PREFIX + SessionManager.getInstance().getCookieUid());
                CacheUtil.remove(PAGE_FINISHED_KEY);
            }

            String finishedPage = CacheUtil.getString(PAGE_FINISHED_KEY, "");
            if (TextUtils.isEmpty(channelType)) return;
            // A token already in the list leaves the count unchanged, so a page counts once a day.
            // The check is a substring test on the comma-joined text.
            if(!TextUtils.isEmpty(finishedPage) && finishedPage.contains(pageToken)) return;

            String statisticInfo = CacheUtil.getString(CHANNEL_KEY_PREFIX + SessionManager.getInstance().getCookieUid(), "");

            Map infoMap = new HashMap<>();
            if (!TextUtils.isEmpty(statisticInfo)) {
                infoMap = JsonHelper.getInstance().toMap(statisticInfo);
            }
            // The caller passes the new total, which replaces the old one. For example, {"a":2}
            // with readNumber 3 becomes {"a":3}, and the token is appended as "token,".
            infoMap.put(channelType, readNumber);
            CacheUtil.putString(CHANNEL_KEY_PREFIX + SessionManager.getInstance().getCookieUid(), JsonHelper.getInstance().toJson(infoMap));
            CacheUtil.putString(PAGE_FINISHED_KEY, finishedPage+pageToken+",");
        } catch (Exception e) {
            Logger.debug(LOG_TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取页面阅读数
     */
    public int getReadNumber(String channelType) {
        try {
            if (!isNewDay()) {
                CacheUtil.remove(CHANNEL_KEY_PREFIX + SessionManager.getInstance().getCookieUid());
                CacheUtil.remove(PAGE_FINISHED_KEY);
            }
            if (TextUtils.isEmpty(channelType)) return 0;
            String channelNumbers = CacheUtil.getString(CHANNEL_KEY_PREFIX + SessionManager.getInstance().getCookieUid(), "");
            Map infoMap = new HashMap<>();
            if (!TextUtils.isEmpty(channelNumbers)) {
                infoMap = JsonHelper.getInstance().fromJson(channelNumbers, Map.class);
            }
            // The cast expects numbers parsed from the stored JSON to come back as Double, and
            // Math.round turns 3.0 back into 3. A channel with no entry makes get return null, the
            // unboxing throws, and the catch returns 0.
            return (int) Math.round(((Double) infoMap.get(channelType)).doubleValue());
        } catch (Exception e) {
            Logger.debug(LOG_TAG, e.getMessage());
            e.printStackTrace();
        }
        return 0;
    }
}
