/*
 * Watches URLs that a web page tries to open outside the browser, finds which installed app would
 * take each one and, for configured package names, records the event, blocks it or asks the user.
 * interceptUrl resolves the target with PackageManager. It then acts on breakMode, and in ask mode
 * it shows a two-button dialog. Choosing cancel stores the package in a day-stamped list in
 * CacheUtil. isRemembered reads that list so later jumps to the same app are blocked without
 * asking for the rest of that day. Entries from an earlier day are discarded when read. setParams
 * must run first, since activity and the package list come from it.
 */
package com.seltarel.light2345.main.home.task.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.IntentLauncher;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.view.TwoButtonDialog;
import com.seltarel.light2345.main.bean.TextListHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JumpBreakHelper {
    private Activity activity;
    /**
     * Null or empty means no package matches, so every jump is allowed.
     */
    private List<String> breakPackages;//拦截包名list
    /**
     * Defaults to MODE_JUST; values outside the three modes only send the generic statistic.
     */
    private int breakMode = 0;//拦截模式
    private static final int MODE_ASK = 1;//询问
    private static final int MODE_INTERCEPT = 2;//直接拦截
    private static final int MODE_JUST = 0;//仅统计

    /**
     * KEY_JUMP_BREAK_CHOOSE names the cache entry that holds today's list of packages the user
     * declined.
     */
    interface Params {
        //包名
        String JUMP_BREAK_PACKAGE = "breakPackage";
        String JUMP_BREAK_PACKAGES = "breakPackages";
        String JUMP_BREAK_ACTION = "breakJump";
        //一天之内不再提示
        String KEY_JUMP_BREAK_CHOOSE = "jumpBreakChoose";
    }

    /**
     * Kept so a second dialog is not stacked on one already showing.
     */
    private TwoButtonDialog confirmDialog;

    public void setParams(Activity activity, JSONObject jsonObject) {
        this.activity = activity;
        if (jsonObject == null) {
            return;
        }
        try {
            // Any exception while reading leaves the mode at its previous value.
            breakPackages = resolveBreakPackages(
                    jsonObject.getString(Params.JUMP_BREAK_PACKAGE)
                    , jsonObject.getString(Params.JUMP_BREAK_PACKAGES)
            );
            breakMode = jsonObject.getInteger(Params.JUMP_BREAK_ACTION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析包名
     */
    private List<String> resolveBreakPackages(String packageOld, String packages) {
        // Prefers the JSON array under the newer key; if it is missing or has an empty name, the
        // single package under the older key replaces it. Example: packages ["a",""] with old key
        // "b" gives ["b"].
        List<String> list = null;
        if (!TextUtils.isEmpty(packages)) {
            list = JsonUtils.parseArray(packages, String.class);
        }
        // If the old key is also empty, the parsed list is returned as is, possibly null.
        if (!isAllNonEmpty(list)) {
            if (!TextUtils.isEmpty(packageOld)) {
                list = Arrays.asList(packageOld);
            }
        }
        return list;
    }

    public boolean interceptUrl(WebView view, final String url) {
        // Only URLs that URLUtil does not accept as a valid URL, such as custom app schemes, are
        // examined; normal web URLs always return false.
        if (!TextUtils.isEmpty(url) && !URLUtil.isValidUrl(url)) {
            TargetAppInfo appInfo = resolveTarget(activity, url);
            // No installed app handles the URL, so the jump is let through; the statistic carries
            // the single configured package, or "all" when several are configured.
            if (appInfo == null) {
                if (isAllNonEmpty(breakPackages)) {
                    if (breakPackages.size() == 1) {
                        reportStat("waz", "cs", breakPackages.get(0));
                    } else {
                        reportStat("waz", "cs", "all");
                    }
                }
                return false;
            }
            // Returns true when the jump is blocked or handed to the dialog, false when it is
            // allowed.
            if (!TextUtils.isEmpty(appInfo.packageName)) {
                String currentPackage = appInfo.packageName;
                //需要拦截的包名
                if (breakPackages != null && breakPackages.contains(currentPackage)) {
                    reportStat("", "cs", currentPackage);
                    if (breakMode == MODE_INTERCEPT) {
                        reportStat("intercept", "cs", currentPackage);
                        return true;
                    } else if (breakMode == MODE_ASK) {
                        // In ask mode a package the user declined today is blocked silently;
                        // otherwise the dialog decides and the jump itself is held back either
                        // way.
                        if (!isRemembered(currentPackage)) {
                            showConfirmDialog(appInfo.label, url, currentPackage);
                        } else {
                            reportStat("memory", "cs", currentPackage);
                            reportStat("intercept", "cs", currentPackage);
                        }
                        return true;
                    } else if (breakMode == MODE_JUST) {
                        reportStat("just", "cs", currentPackage);
                    }
                }
            }

        }
        return false;
    }

    //显示询问弹窗
    private void showConfirmDialog(String appName, String url, String packageName) {
        // The dialog is only built while the activity can still show it; otherwise the jump is
        // dropped without a record.
        if (AppContextHolder.isContextSafe(activity)) {
            if (confirmDialog != null) {
                if (confirmDialog.isShowing()) {
                    return;
                }
            }
            // A new dialog is built each time, so the listeners capture the current URL and
            // package.
            confirmDialog = TwoButtonDialog.create(activity)
                    .setTitleText(activity.getString(R.string.jump_break_dialog_title, appName))
                    .setConfirmText(activity.getString(R.string.jump_break_dialog_confirm))
                    .setCancelText(activity.getString(R.string.jump_break_dialog_cancel))
                    .setClickListener(new TwoButtonDialog.ClickListener() {
                        @Override
                        public void onCancel(TwoButtonDialog dialog) {
                            handleCancel(packageName);
                        }

                        @Override
                        public void onConfirm(TwoButtonDialog dialog) {
                            // Confirm opens the held-back URL itself, since interceptUrl already
                            // returned true for it.
                            if (AppContextHolder.isContextSafe(activity)) {
                                //确认跳转
                                IntentLauncher.openUri(activity, url);
                                reportStat("agree", "dj", packageName);
                            }
                        }
                    });
            // Dismissing by back or outside touch counts as declining, the same as the cancel
            // button.
            confirmDialog.setOnCancelListener(dialog -> handleCancel(packageName));
            confirmDialog.show();
            reportStat("ask", "bg", packageName);
        }
    }

    /**
     * Adds the package to today's declined list. A stored list from another day, or text that does
     * not parse, is replaced by a new list holding only this package.
     */
    private void handleCancel(String packageName) {
        reportStat("cancel", "dj", packageName);
        String jumpBreakChoose = CacheUtil.getString(Params.KEY_JUMP_BREAK_CHOOSE);
        String today = BrowseTaskHelper.getToday();
        if (!TextUtils.isEmpty(jumpBreakChoose)) {
            TextListHolder holder = JsonUtils.parseObject(jumpBreakChoose, TextListHolder.class);
            if (holder != null) {
                String text = holder.text;
                //日期相同，保存包名
                if (TextUtils.equals(today, text)) {
                    saveChoice(today, holder, packageName);
                } else {
                    //日期不相同,清空重新保存
                    saveChoice(today, null, packageName);
                }
            } else {
                saveChoice(today, null, packageName);
            }
        } else {
            saveChoice(today, null, packageName);
        }
    }

    /**
     * 所有元素内名都不为空
     */
    private boolean isAllNonEmpty(List<String> listNames) {
        // Null or empty lists give false, so callers treat them as not configured.
        if (listNames != null && !listNames.isEmpty()) {
            for (String s : listNames) {
                if (TextUtils.isEmpty(s)) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    private void reportStat(String location, String event, String sid) {
        StatisticsBuilderImpl.create()
                .module("web")
                .page("out")
                .location(location)
                .sid(sid)
                .event(event)
                .send();
    }

    /**
     * Holds the first app that matched the URL; label feeds the dialog title.
     */
    public static class TargetAppInfo {
        public String packageName;//包名
        String label;//名称
        String processName;//进程名
    }

    private static TargetAppInfo resolveTarget(Context context, String url) {
        // Falls back to the application context when no activity was set.
        context = context != null ? context : AppContextHolder.getApplication2();
        TargetAppInfo appInfo = new TargetAppInfo();
        try {
            PackageManager packageManager = context.getPackageManager();
            // Parses the URL as an intent URI, so "intent:" links and plain app schemes both
            // produce an intent to query.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // BROWSABLE limits matches to activities that accept being opened from a web link.
            intent.addCategory("android.intent.category.BROWSABLE");
            List<ResolveInfo> resolves = packageManager.queryIntentActivities(intent, 0);
            if (resolves == null || resolves.size() == 0) {
                return null;
            }
            // Only the first match is used, even when several apps could handle the URL.
            ResolveInfo resolveInfo = resolves.get(0);
            appInfo.packageName = resolveInfo.activityInfo.packageName;
            appInfo.processName = resolveInfo.activityInfo.processName;
            CharSequence label = packageManager.getApplicationLabel(resolveInfo.activityInfo.applicationInfo);
            appInfo.label = (label != null) ? label.toString() : "";
        } catch (Exception e) {
            // A parse or lookup failure returns null, the same as no match, so interceptUrl lets
            // the jump through.
            e.printStackTrace();
            appInfo = null;
        }
        return appInfo;
    }

    /**
     * Returns true only when today's stored list contains the package; a list from another day is
     * deleted here.
     */
    private boolean isRemembered(String packageName) {
        String jumpBreakChoose = CacheUtil.getString(Params.KEY_JUMP_BREAK_CHOOSE);
        if (!TextUtils.isEmpty(jumpBreakChoose)) {
            TextListHolder holder = JsonUtils.parseObject(jumpBreakChoose, TextListHolder.class);
            if (holder != null) {
                String text = holder.text;
                //日期相同，检查包名
                if (TextUtils.equals(BrowseTaskHelper.getToday(), text)) {
                    // Comparison is by exact package name.
                    return holder.items != null && holder.items.contains(packageName);
                } else {
                    CacheUtil.remove(Params.KEY_JUMP_BREAK_CHOOSE);
                }
            }
        }
        return false;
    }

    /**
     * Stamps the holder with today and appends the package once; a package already in the list is
     * not added again.
     */
    private void saveChoice(String today, TextListHolder holder, String packageName) {
        if (holder == null) {
            holder = new TextListHolder();
        }
        holder.text = today;
        List<String> itemNames = holder.items;
        if (itemNames != null) {
            if (!itemNames.contains(packageName)) {
                itemNames.add(packageName);
            }
        } else {
            itemNames = new ArrayList<>();
            itemNames.add(packageName);
            holder.items = itemNames;
        }
        // The whole holder is rewritten on each save.
        CacheUtil.putString(Params.KEY_JUMP_BREAK_CHOOSE, JsonUtils.toJsonString(holder));
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        // Clearing the reference afterwards lets the next ask build a fresh dialog.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        confirmDialog = null;
    }
}
