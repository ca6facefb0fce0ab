/*
 * Tracks one browse task shown in a web page and reports it to the server once its rule is met.
 * setParams reads the task settings from JSON. onPageStarted and onPageFinished are then fed the
 * page events. Under the time rule, the first finished page starts a one-shot timer. Under the
 * page rule, later pages with a new URL are counted. Optionally, nothing counts until a login
 * cookie has been seen. A per-day count per task id, kept in CacheUtil, stops further reports once
 * upCount is reached. release clears the per-session state so the helper can be set up again.
 */
package com.seltarel.light2345.main.home.task.browser;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.rx.transformer.FastjsonTransformer;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.main.bean.BrowseTaskCache;
import com.seltarel.light2345.main.bean.BrowseTaskResponse;
import com.seltarel.light2345.request.MainApi;
import com.galdetix.goldcoin.CoinToast;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class BrowseTaskHelper {
    private static final String TAG = "BrowseTaskHelper";

    //上报规则
    private static final int RULE_UP_TIME = 1;
    private static final int RULE_UP_OVERRIDE = 2;

    private int dealCount = 0;//处理次数
    private boolean dealt = false;//是否已经上报
    private Disposable timerDisposable;
    /**
     * upCount is the daily report limit per task; it starts at DEFAULT_UP_COUNT and setParams
     * forces any value of zero or less back to that default.
     */
    private int upRule, upTime, upOverride, upCount = DEFAULT_UP_COUNT;
    private static final int DEFAULT_UP_COUNT = 1;
    private String lastUrl;
    private int taskId;//任务id
    private String uniqueTag;//任务类型
    /**
     * Stays true until the first onPageFinished, so the first loaded page starts the time rule's
     * timer but is never counted under the page rule.
     */
    private boolean firstPage = true;//是否加载首页

    private Activity activity;
    private boolean needTbLogin = false;//是否需要检测淘宝登录
    private List<String> tbLoginKeys;
    private boolean tbLoggedIn = false;//已经登录

    /**
     * Maps upRule to RULE_UP_TIME, RULE_UP_OVERRIDE or 0, so any unknown rule value from JSON
     * disables both reporting paths.
     */
    private int getUpRuleKind() {
        switch (upRule) {
            case RULE_UP_TIME:
                return RULE_UP_TIME;
            case RULE_UP_OVERRIDE:
                return RULE_UP_OVERRIDE;
            default:
                return 0;
        }
    }

    /**
     * Sends a statistics event tagged with the current taskId; used at the visit, report and
     * success points of the flow.
     */
    private void reportLocation(String location) {
        StatisticsBuilderImpl.create()
                .module("rw")
                .page("page")
                .location(location)
                .sid(String.valueOf(taskId))
                .event("cs")
                .send();

    }

    /**
     * 参数
     */
    public interface Params {
        String AROUTER_PARAM = "xqParam";
        //需要判斷淘寶是否已經登錄
        String KEY_XQ_NEED_TAOBAO_LOGIN = "xqNeedTbLogin";
        //淘寶未登錄時判斷的參數
        String KEY_XQ_CHECK_TAOBAO_LOGIN_PARAM = "xqCheckTbLoginParam";
        String KEY_XQ_NEED_IMEI = "xqNeedImei";
        String BROWSE_TASK_UNIQUE_TAG = "uniqueTag";
        //上报时间,毫秒
        String BROWSE_TASK_UP_TIME = "xqUpTime";
        //上报次数，次
        String BROWSE_TASK_UP_COUNT = "xqUpCount";
        //最后页面需要停留数量，个数
        String BROWSE_TASK_UP_OVERRIDE = "xqUpOverride";
        //上报规则,1:按时间上报；2:按页面数量上报
        String BROWSE_TASK_UP_RULE = "xqUpRule";
        //任务id
        String BROWSE_TASK_TASK_ID = "xqTaskId";
        //浏览任务对应的上报
        String KEY_BROWSE_TASK_COUNT = "BrowseTaskCount";

        //请求返回重复
        int ALREADY_REPORT = 401;
        //需要手机信息 imei
        int NEED_IMEI = 1;

        String TIME_FORMAT = "yyyy-MM-dd";
    }

    /**
     * Checks the login cookie before each page loads, so a login made on an earlier page is seen
     * by the time the next page finishes.
     */
    public void onPageStarted(String url) {
        Logger.t(TAG).d("onPageStarted");
        checkTaoBaoLogin(url);
    }

    /**
     * Reads the WebView cookies for the URL and sets tbLoggedIn once any configured key appears as
     * a substring, e.g. a cookie containing "tracknick=..." matches the default key. The flag then
     * stays true until release.
     */
    private void checkTaoBaoLogin(String url) {
        if (needTbLogin) {
            if (!tbLoggedIn) {
                if (!TextUtils.isEmpty(url)) {
                    if (tbLoginKeys != null && !tbLoginKeys.isEmpty()) {
                        CookieManager cookieManager = CookieManager.getInstance();
                        String cookie = cookieManager.getCookie(url);
                        if (!TextUtils.isEmpty(cookie)) {
                            for (String tbLoginKey : tbLoginKeys) {
                                if (cookie.contains(tbLoginKey)) {
                                    tbLoggedIn = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            Logger.t(TAG).d("checkTaoBaoLogin,login:" + (tbLoggedIn));
        } else {
            Logger.t(TAG).d("checkTaoBaoLogin, it's not need tblogin");
        }
    }

    /**
     * Drops every task's stored daily count at once, not just the one for this helper's taskId.
     */
    public static void clearTaskCount() {
        CacheUtil.remove(Params.KEY_BROWSE_TASK_COUNT);
    }

    /**
     * Any exception while reading stops the remaining reads, leaves later fields with their
     * previous values and skips the visit event.
     */
    public void setParams(Activity activity, JSONObject jsonObject) {
        this.activity = activity;
        if (jsonObject == null) {
            return;
        }
        try {
            uniqueTag = jsonObject.getString(Params.BROWSE_TASK_UNIQUE_TAG);
            taskId = jsonObject.getInteger(Params.BROWSE_TASK_TASK_ID);
            upRule = jsonObject.getInteger(Params.BROWSE_TASK_UP_RULE);
            // Only the value that belongs to the chosen rule is read; the other keeps its old
            // value, which hasUpRuleValue ignores.
            switch (getUpRuleKind()) {
                case RULE_UP_TIME:
                    upTime = jsonObject.getInteger(Params.BROWSE_TASK_UP_TIME);
                    break;
                case RULE_UP_OVERRIDE:
                    upOverride = jsonObject.getInteger(Params.BROWSE_TASK_UP_OVERRIDE);
                    break;
            }
            upCount = jsonObject.getInteger(Params.BROWSE_TASK_UP_COUNT);
            if (upCount <= 0) {
                upCount = DEFAULT_UP_COUNT;
            }
            // needTbLogin keeps its previous value when the key is absent, so it is only reset by
            // release.
            if (jsonObject.containsKey(Params.KEY_XQ_NEED_TAOBAO_LOGIN)) {
                needTbLogin = jsonObject.getBoolean(Params.KEY_XQ_NEED_TAOBAO_LOGIN);
            }
            if (needTbLogin) {
                if (jsonObject.containsKey(Params.KEY_XQ_CHECK_TAOBAO_LOGIN_PARAM)) {
                    String typeListString = jsonObject.getString(Params.KEY_XQ_CHECK_TAOBAO_LOGIN_PARAM);
                    if (!TextUtils.isEmpty(typeListString)) {
                        tbLoginKeys = JsonUtils.parseArray(typeListString, String.class);
                    }
                }
                // Falls back to the two default cookie keys when the parameter is missing, empty
                // or parses to nothing.
                if (tbLoginKeys == null || tbLoginKeys.isEmpty()) {
                    tbLoginKeys = Arrays.asList("tracknick", "_w_tb_nick");
                }
            }
            reportLocation("visit");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 当前日期
     */
    static String getToday() {
        // The day string uses the device's default time zone; it is the key that decides when
        // stored counts and remembered choices expire.
        SimpleDateFormat format = new SimpleDateFormat(Params.TIME_FORMAT, Locale.CHINA);
        return format.format(new Date());
    }

    /**
     * Until login is confirmed the method returns early, so the page is neither counted nor
     * recorded as lastUrl.
     */
    public void onPageFinished(String url) {
        Logger.t(TAG).d("onPageFinished");
        if (needTbLogin && !tbLoggedIn) {
            Logger.t(TAG).d("need tb login bug not login");
            return;
        }
        if (firstPage) {
            firstPage = false;
            if (getUpRuleKind() == RULE_UP_TIME) {
                // The daily limit is checked when the timer starts, not again when it fires.
                if (hasUpRuleValue() && !isDailyLimitReached()) {
                    Logger.t(TAG).d("delay deal timer task");
                    // A one-shot timer; release disposes it so no report is sent after the page is
                    // closed.
                    timerDisposable = Observable.timer(upTime, TimeUnit.MILLISECONDS)
                            .subscribe(aLong -> {
                                reportToServer();
                            });
                }
            }
        } else if (!dealt && getUpRuleKind() == RULE_UP_OVERRIDE) {
            // Reloads of the same URL are not counted. Example with upOverride 3: after the first
            // page A, pages B, B, C, D give counts 1, (skipped), 2, 3, and D triggers the report.
            if (hasUpRuleValue() && !TextUtils.equals(lastUrl, url)) {
                if (!isDailyLimitReached()) {
                    dealCount++;
                    Logger.t(TAG).d("deal count task,count:" + (dealCount));
                    if (dealCount >= upOverride) {
                        // Set before the request so at most one page-rule report is sent per
                        // session until release resets it.
                        dealt = true;
                        reportToServer();
                    }
                }
            }
        }
        lastUrl = url;
    }

    /**
     * True only when the value for the active rule is positive, e.g. rule 1 with upTime 0 never
     * reports.
     */
    private boolean hasUpRuleValue() {
        return ((upRule == RULE_UP_TIME) && (upTime > 0))
                || ((upRule == RULE_UP_OVERRIDE) && (upOverride > 0));
    }

    /**
     * Reads this task's stored count for today. Example: stored {taskId: 2} with upCount 2 gives
     * true. A cache from an earlier day is deleted here and counts as not reached.
     */
    private boolean isDailyLimitReached() {
        BrowseTaskCache cache = JsonUtils.parseObject(CacheUtil.getString(Params.KEY_BROWSE_TASK_COUNT, ""), BrowseTaskCache.class);
        if (cache != null) {
            String today = getToday();
            if (TextUtils.equals(today, cache.cacheDate)) {
                HashMap<Integer, Integer> counts = cache.reportCounts;
                if (counts != null && counts.containsKey(taskId)) {
                    // A stored count equal to upCount already blocks reporting.
                    return counts.get(taskId) >= upCount;
                }
            } else {
                CacheUtil.remove(Params.KEY_BROWSE_TASK_COUNT);
            }
        }
        return false;
    }

    /**
     * Without a project tag and a positive task id no request is made and nothing is counted.
     */
    private void reportToServer() {
        if (TextUtils.isEmpty(uniqueTag) || taskId <= 0) {
            return;
        }
        reportLocation("report");
        JSONObject object = new JSONObject();
        object.put("project", uniqueTag);
        object.put("subTaskId", taskId);
        // Only a success with data or the already-reported code changes the stored count; errors
        // and other codes leave it as is, so a later page or session may retry.
        MainApi.getTaskVisit(object, new FastjsonTransformer(new TypeReference<CommonResponse<BrowseTaskResponse>>() {
                }),
                new BaseCallback<CommonResponse<BrowseTaskResponse>>() {
                    @Override
                    public void onSuccess(CommonResponse<BrowseTaskResponse> response) {
                        BrowseTaskResponse data = response.getData();
                        //上报成功了
                        if (response.getCode() == 200 && data != null) {
                            // The coin toast is shown only while the activity is still usable and
                            // the reward is positive.
                            saveReportCount(true);
                            if (AppContextHolder.isContextSafe(activity)) {
                                if (data.gold > 0) {
                                    CoinToast.show(activity, data.gold);
                                }
                            }
                            reportLocation("success");
                        } else if (response.getCode() == Params.ALREADY_REPORT) {
                            saveReportCount(false);
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg) {
                    }
                });
    }

    /**
     * A success adds one to today's count for this task. The already-reported reply jumps straight
     * to upCount so isDailyLimitReached blocks the rest of the day. Example with upCount 3 and
     * stored 1: success stores 2, while code 401 stores 3.
     */
    private void saveReportCount(boolean isSuccessful) {
        BrowseTaskCache cache = JsonUtils.parseObject(CacheUtil.getString(Params.KEY_BROWSE_TASK_COUNT, ""), BrowseTaskCache.class);
        String today = getToday();
        if (cache != null) {
            if (TextUtils.equals(today, cache.cacheDate)) {
                HashMap<Integer, Integer> counts = cache.reportCounts;
                if (counts != null && counts.containsKey(taskId)) {
                    int count = counts.get(taskId);
                    saveCountCache(today, counts, isSuccessful ? (count + 1) : upCount);
                } else {
                    saveCountCache(today, counts, isSuccessful ? 1 : upCount);
                }
            } else {
                // A cache from another day is replaced by a fresh map, dropping other tasks' old
                // counts.
                saveCountCache(today, null, isSuccessful ? 1 : upCount);
            }
        } else {
            saveCountCache(today, null, isSuccessful ? 1 : upCount);
        }
    }

    /**
     * Builds a new cache stamped with today but reuses the given map, so other tasks' counts for
     * today are kept beside this one.
     */
    private void saveCountCache(String today, HashMap<Integer, Integer> counts, int value) {
        BrowseTaskCache cache;
        cache = new BrowseTaskCache();
        cache.cacheDate = today;
        if (counts == null) {
            counts = new HashMap<>(1);
        }
        counts.put(taskId, value);
        cache.reportCounts = counts;
        CacheUtil.putString(Params.KEY_BROWSE_TASK_COUNT, JsonUtils.toJsonString(cache));
    }

    /**
     * Only session state is reset; taskId, rule settings, upCount and lastUrl stay until the next
     * setParams.
     */
    public void release() {
        Logger.t(TAG).d("release");
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        firstPage = true;
        dealt = false;
        dealCount = 0;
        tbLoggedIn = false;
        needTbLogin = false;
        tbLoginKeys = null;
    }
}
