/*
 * Base dialog for operation guide popups that enforces display quotas. canShow rejects a popup in
 * four cases: less than two minutes have passed since the last show, today's total has reached
 * five, today's count for the guide type has reached that window's daily maximum, or this process
 * has already shown the type its per-launch number of times. show() records the time and
 * increments both the persisted daily counters and the in-memory per-launch counter. Daily counts
 * are kept through CacheUtil as a string map keyed by the guide type as text, with the total under
 * "0". show() does not check the quotas itself, so callers test canShow first.
 */
package com.seltarel.light2345.view.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.main.bean.GuideWindowData;

import java.util.HashMap;
import java.util.Map;

/**
 * 运营引导弹窗
 */
public abstract class OperatorGuideDialog extends PopupDialog {

    /**
     * Key in the persisted count map whose value is today's total across all guide types.
     */
    protected static final String TOTAL_COUNT_KEY = "0";

    // 总体最大展示次数
    protected static final int MAX_TOTAL_SHOW_TIMES = 5;
    // 单一类型最大展示次数
    protected static final int MAX_GUIDE_TYPE_SHOW_TIMES = 2;

    /**
     * Supplies the guide type and its daily and per-launch limits used by canShow and show.
     */
    protected GuideWindowData.GuideWindow guideWindow;

    /**
     * Static and not persisted, so these counts are shared by every subclass and last only for the
     * running process; keys are the integer guide type.
     */
    private static HashMap<Integer, Integer> showCountByType = new HashMap<>();

    public OperatorGuideDialog(Context context, GuideWindowData.GuideWindow guideWindow) {
        this(context, R.style.Common_CustomDialogTransparent, guideWindow);
    }

    /**
     * 判断是否满足弹窗展示条件
     * @param guideWindow {@link GuideWindowData.GuideWindow}
     * @return true 允许
     */
    public static boolean canShow(GuideWindowData.GuideWindow guideWindow) {
        if (guideWindow == null) {
            return false;
        }
        // 判断时间间隔，超过两分钟才能显示
        long lastShowTime = CacheUtil.getLong("operator_dialog_show_time", 0L);
        // For example, a last show at T and a check at T plus 90 s gives 90000 < 120000, so false;
        // a never-shown dialog reads 0 and passes.
        if (System.currentTimeMillis() - lastShowTime < 120 * 1000) {
            // 两次显示之间间隔2分钟
            return false;
        }

        // 判断显示次数是否超限
        HashMap<String, String> showCounts = CacheUtil.getStringMap("operator_dialog_show_number");
        // On a new day the counts are zeroed only in this local copy; show() later replaces the
        // stored map with a fresh one.
        if (showCounts != null && !DateUtils2.isToday(lastShowTime)) {
            // 时间跨天，清空显示记录
            for (Map.Entry<String, String> item : showCounts.entrySet()) {
                item.setValue("0");
            }
        }
        // 每日各类型弹窗总计展示次数不超过5次
        if (showCounts != null && showCounts.containsKey(TOTAL_COUNT_KEY)) {
            String count = showCounts.get(TOTAL_COUNT_KEY);
            if (!TextUtils.isEmpty(count)) {
                // For example, a stored total of "5" gives 5 >= 5 and rejects the popup.
                if (StringNumberUtils.parseInt(count) >= MAX_TOTAL_SHOW_TIMES) {
                    return false;
                }
            }
        }
        // 每日单一类型弹窗展示次数不超过该类型的最大展示次数
        if (showCounts != null && showCounts.containsKey(guideWindow.getGuideType()+"")) {
            String count = showCounts.get(guideWindow.getGuideType()+"");
            if (!TextUtils.isEmpty(count)) {
                // The per-type daily cap comes from the guide window, not from a constant.
                if (StringNumberUtils.parseInt(count) >= guideWindow.getGuideMaxShowTime()) {
                    return false;
                }
            }
        }

        // 单次启动APP各类型弹窗展示次数不超过规定次数
        if (showCountByType != null && showCountByType.containsKey(guideWindow.getGuideType())) {
            int eachShowCount = showCountByType.get(guideWindow.getGuideType());
            // Per-launch cap from getGuideEachShowTime, compared with the in-memory count.
            if (eachShowCount >= guideWindow.getGuideEachShowTime()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void show() {
        super.show();
        HashMap<String, String> showCounts = CacheUtil.getStringMap("operator_dialog_show_number");
        // The previous time is read before being overwritten, so the same-day test below compares
        // against the last show rather than now.
        long lastShowTime = CacheUtil.getLong("operator_dialog_show_time", 0L);
        CacheUtil.putLong("operator_dialog_show_time", System.currentTimeMillis());
        // With no stored map, or a last show that was not today, counting restarts from an empty
        // map, which drops earlier days' counts.
        if (showCounts == null || !DateUtils2.isToday(lastShowTime)) {
            showCounts = new HashMap<>();
        }
        // An empty stored value counts as zero, so it becomes "1"; otherwise the parsed value is
        // incremented, for example "1" becomes "2".
        if (showCounts.containsKey(guideWindow.getGuideType()+"")) {
            String count = showCounts.get(guideWindow.getGuideType()+"");
            if (!TextUtils.isEmpty(count)) {
                count = (StringNumberUtils.parseInt(count) + 1) + "";
            } else {
                count = "1";
            }
            showCounts.put(guideWindow.getGuideType()+"", count);
        } else {
            showCounts.put(guideWindow.getGuideType()+"", "1");
        }

        if (showCounts.containsKey(TOTAL_COUNT_KEY)) {
            String count = showCounts.get(TOTAL_COUNT_KEY);
            if (!TextUtils.isEmpty(count)) {
                count = (StringNumberUtils.parseInt(count) + 1) + "";
            } else {
                count = "1";
            }
            showCounts.put(TOTAL_COUNT_KEY, count);
        } else {
            showCounts.put(TOTAL_COUNT_KEY, "1");
        }

        // Persisted once, after both the type count and the total have been incremented.
        CacheUtil.putStringMap("operator_dialog_show_number", showCounts);

        // 单次启动dialog显示记录
        if (showCountByType.containsKey(guideWindow.getGuideType())) {
            int count = showCountByType.get(guideWindow.getGuideType());
            count++;
            showCountByType.put(guideWindow.getGuideType(), count);
        } else {
            showCountByType.put(guideWindow.getGuideType(), 1);
        }
    }

    public OperatorGuideDialog(Context context, int themeResId, GuideWindowData.GuideWindow guideWindow) {
        super(context, themeResId);
        this.context = context;
        this.guideWindow = guideWindow;
    }
}
