/*
 * Binds the home screen task list, in which each row is a divider, a timed task panel, a pair of
 * daily task images or a row of three game tiles, under section headers that can show a "more"
 * button. convert and convertHead pick a binder from the row's view type or the header's
 * titleType; each binder fills views, registers child click ids and tags image views with their
 * entity so a click handler can read it back. Show events are sent at most once per data set:
 * sentSidMap, sentModuleNames and moreReported hold that state, and setData clears it before it
 * swaps in new rows.
 */
package com.seltarel.light2345.main.home.task.adapter;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.reporting.ReportCache;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.main.bean.DailyTaskEntity;
import com.seltarel.light2345.main.bean.DoubleDailyTaskEntity;
import com.seltarel.light2345.main.bean.HomeMultipleItem;
import com.seltarel.light2345.main.bean.TaskEntity;
import com.seltarel.light2345.main.bean.ThreeGameTaskEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.interfacz.IHomeAdapter;
import com.seltarel.light2345.main.home.timetask.TimeTaskLayout;
import com.seltarel.light2345.utils.MoneyFormatter;
import com.seltarel.light2345.view.AlignedImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 功能说明:首页任务列表适配器
 *
 */
public class HomeTaskAdapter extends BaseSectionMultiItemQuickAdapter<HomeMultipleItem, BaseViewHolder> {

    /**
     * Maps an entity's hashCode to the styled title built for it in bindTaskTitle, so a later bind
     * can reuse the text without measuring again. setData does not clear this map, so entries last
     * across data refreshes.
     */
    private HashMap<Integer, SpannableStringBuilder> titleSpanCache = new HashMap<>();
    /**
     * Appended to a title that has been cut to fit; its measured width is reserved before any
     * characters are removed.
     */
    private static final String ELLIPSIS = "...";
    public static final String TAG = "HomeTaskAdapter";
    private IHomeAdapter homeListener;
    /**
     * Only cleared in setData. Inside convert, convertHead and the bind methods, a parameter named
     * helper hides this field, so there the name means the view holder.
     */
    private ReportCache helper = new ReportCache();
    /**
     * Sids that already had a daily task show event sent; the key is all that matters, since the
     * stored value is always true.
     */
    private HashMap<String, Boolean> sentSidMap = new HashMap<>();
    /**
     * Slot keys ("left", "middle", "right", "all", "more") already reported by reportGameShow in
     * the current data set.
     */
    private HashSet<String> sentModuleNames = new HashSet<>();

    /**
     * The layout passed to super is used for section headers, and each addItemType call maps a
     * view type number to a row layout; convert switches on the same numbers, so the two must
     * change together.
     */
    public HomeTaskAdapter(List<HomeMultipleItem> list, IHomeAdapter listener) {
        super(R.layout.main_home_task_title, list);
        homeListener = listener;
        addItemType(1, R.layout.main_home_list_divider);
        addItemType(3, R.layout.main_home_time_task);
        addItemType(4, R.layout.main_home_daily_make_money_big);
        addItemType(5, R.layout.main_home_daily_make_money_small);
        addItemType(6, R.layout.main_home_play_game_item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // super runs first, so the footer view is bound before the listener hears about it.
        if (holder.getItemViewType() == FOOTER_VIEW && homeListener != null) {
            homeListener.onFooterViewBindViewHolder();
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Same order as in onBindViewHolder: the base adapter handles the attach first, then the
        // listener is told that the footer is on screen.
        if (holder.getItemViewType() == FOOTER_VIEW && homeListener != null) {
            homeListener.onFooterViewAttachedToWindow();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMultipleItem itemData) {
        if (null == itemData || null == helper) {
            return;
        }
        // A view type with no case here, including a number with no registered layout, falls to
        // default and the row is left unbound.
        switch (helper.getItemViewType()) {
            case 1:
                bindDivider(helper, itemData.mLineType);
                break;
            // Types 4 and 5 inflate different layouts but bind the same way, so both layouts must
            // contain the main_money_left and main_money_right ids.
            case 5:
            case 4:
                // The instanceof check skips rows whose payload does not match the view type, and
                // the row keeps whatever a recycled holder last showed.
                if (itemData.t instanceof DoubleDailyTaskEntity) {
                    bindDoubleDailyTask(helper, (DoubleDailyTaskEntity) itemData.t);
                }
                break;
            case 3:
                bindTimeTask(helper);
                break;
            case 6:
                if (itemData.t instanceof ThreeGameTaskEntity) {
                    bindThreeGameTask(helper, (ThreeGameTaskEntity) itemData.t);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, HomeMultipleItem itemData) {
        if (null == helper || null == itemData) {
            return;
        }
        setViewVisible(helper.getView(R.id.title_normal_layout), true);
        helper.setText(R.id.task_module_title, itemData.taskTitle);
        // The more button is hidden first because holders are recycled; only titleType 1 or 3 with
        // a non-empty URL shows it again.
        setViewVisible(helper.getView(R.id.ll_task_module_more_root), false);
        boolean urlValid = !TextUtils.isEmpty(itemData.taskMoreUrl);
        switch (itemData.titleType) {
            case 1:
                setViewVisible(helper.getView(R.id.ll_task_module_more_root), urlValid);
                if (urlValid) {
                    helper.setImageResource(R.id.iv_task_module_more_icon, R.drawable.main_guide_coin);
                    helper.setText(R.id.task_module_more, getMoreButtonText(itemData.taskMoreTitle));
                    helper.addOnClickListener(R.id.ll_task_module_more_root);
                }
                // The type 1 header event is sent once per data set whether or not the button is
                // visible, because moreReported is reset only in setData.
                if (!moreReported) {
                    StatisticsBuilderImpl.create().module("rw").page("sy").location("mrzqrw").sid("zqyrk").event("bg").send();
                    moreReported = true;
                }
                break;
            case 3:
                setViewVisible(helper.getView(R.id.ll_task_module_more_root), urlValid);
                if (urlValid) {
                    helper.setImageResource(R.id.iv_task_module_more_icon, R.drawable.main_home_game_more);
                    helper.setText(R.id.task_module_more, getMoreButtonText(itemData.taskMoreTitle));
                    helper.addOnClickListener(R.id.ll_task_module_more_root);
                    // The type 3 header reports only when the button is shown, and it shares
                    // dedupe with the game rows under the "more" key.
                    reportGameShow("more", "gd");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears all report dedupe state, refills mData in place (creating it if null), then tells the
     * view what changed. With modify set, the whole list is refreshed. Otherwise, if the count is
     * unchanged, or no count was recorded yet (lastItemCount is 0), it is a range update over the
     * items plus headers: for example 8 rows before, 8 now and 1 header gives
     * notifyItemRangeChanged(0, 9). A count change from 8 to 6 gives a full refresh.
     */
    public void setData(boolean modify, @Nullable List<HomeMultipleItem> data) {
        helper.clear();
        sentSidMap.clear();
        sentModuleNames.clear();
        moreReported = false;
        if (mData == null) {
            mData = new ArrayList<>();
        } else {
            mData.clear();
        }
        if (data != null) {
            mData.addAll(data);
        }
        int size = mData.size();
        if (modify) {
            notifyDataSetChanged();
        } else {
            // A range change keeps the existing holders, which is only consistent when the number
            // of items did not change.
            if (size == lastItemCount || lastItemCount == 0) {
                notifyItemRangeChanged(0, size + getHeaderLayoutCount());
            } else {
                notifyDataSetChanged();
            }
        }
        // Recorded after notifying, so the next call compares against this data set's size.
        lastItemCount = size;
    }

    /**
     * Each image carries its entity as a tag keyed by its own view id; a click handler that reads
     * getTag with the same id gets the entity back.
     */
    private void bindDoubleDailyTask(BaseViewHolder helper, @Nullable DoubleDailyTaskEntity entity) {
        if (entity == null) {
            return;
        }
        // Images are center-cropped first, then given 10dp rounded corners, so the corners apply
        // to the cropped result.
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtils.dpToPx(mContext, 10F));
        RequestOptions options = GlideUtil.createSizedOptions(R.drawable.main_home_item_10_radius_bg,
                R.drawable.main_home_item_10_radius_bg).transform(new CenterCrop(), roundedCorners);
        // With no left entity the left image keeps whatever a recycled holder last loaded; only
        // the right side is hidden explicitly.
        if (null != entity.leftEntity) {
            ImageView ivLeft = helper.getView(R.id.main_money_left);
            GlideUtil.loadImageWithOptions(mContext,entity.leftEntity.getImgUrl(), ivLeft, options);
            helper.addOnClickListener(R.id.main_money_left);
            ivLeft.setTag(R.id.main_money_left, entity.leftEntity);
            reportDailyTaskShow(entity.leftEntity);
        }

        ImageView ivRight = helper.getView(R.id.main_money_right);
        if (null != entity.rightEntity) {
            ivRight.setVisibility(View.VISIBLE);
            GlideUtil.loadImageWithOptions(mContext,entity.rightEntity.getImgUrl(), ivRight, options);
            helper.addOnClickListener(R.id.main_money_right);
            ivRight.setTag(R.id.main_money_right, entity.rightEntity);
            reportDailyTaskShow(entity.rightEntity);
        } else {
            // INVISIBLE rather than GONE keeps the right image's space in the layout.
            ivRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置分割线样式
     */
    private void bindDivider(BaseViewHolder helper, int mLineType) {
        // Defaults are a 10dp white strip over a #f5f5f5 root with the cross lines hidden, and
        // each line type changes only part of that. Type 1 clears the strip and makes the root
        // white. Type 2 clears the strip at 20dp. Type 3 uses the footer drawable at 12dp. Type 4
        // is 8dp, type 5 is 12dp, and type 6 shows both cross lines. Any other value keeps the
        // defaults.
        View viewDivider = helper.getView(R.id.rl_home_list_divider);
        View viewRootBg = helper.getView(R.id.fl_home_list_divider_root);
        if (null == viewDivider || null == viewRootBg) {
            return;
        }
        boolean isShowTasks = false;// 是否显示横竖分割线
        ViewGroup.LayoutParams layoutParams = viewDivider.getLayoutParams();
        // Pixel sizes here come from the application context, while image sizes elsewhere use
        // mContext.
        int dpHeight = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 10F);
        ColorDrawable viewRootBgDrawable = new ColorDrawable(Color.parseColor("#f5f5f5"));
        Drawable viewDividerBgDrawable = new ColorDrawable(Color.WHITE);
        switch (mLineType) {
            case 1:
                viewDividerBgDrawable = null;
                viewRootBgDrawable = new ColorDrawable(Color.WHITE);
                break;
            case 2:
                viewDividerBgDrawable = null;
                dpHeight = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 20F);
                break;
            case 4:
                dpHeight = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 8F);
                break;
            case 3:
                viewDividerBgDrawable = ResourceUtils.getDrawable(mContext, R.drawable.main_home_task_footer_bg);
                dpHeight = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 12F);
                break;
            case 5:
                dpHeight = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 12F);
                break;
            case 6:
                isShowTasks = true;
                break;
            default:
                break;
        }
        if (layoutParams != null) {
            layoutParams.height = dpHeight;
        }
        // A null drawable removes the background, so types 1 and 2 show the root color through the
        // strip.
        viewDivider.setBackground(viewDividerBgDrawable);
        viewRootBg.setBackground(viewRootBgDrawable);
        setViewVisible(helper.getView(R.id.v_home_list_divider_vertical), isShowTasks);
        setViewVisible(helper.getView(R.id.v_home_list_divider_horizontal), isShowTasks);
    }

    /**
     * 设置三个游戏任务
     */
    private void bindThreeGameTask(BaseViewHolder helper, @Nullable ThreeGameTaskEntity entity) {
        // Each of the three slots is bound and reported only when its entity is present. Reports
        // are keyed by slot name, so each slot sends once per data set, carrying the first game
        // name seen there. The trailing "all" report has an empty name, so reportGameShow sends it
        // without an extra field.
        if (entity == null) {
            return;
        }
        RoundedCorners roundedCorners = new RoundedCorners(DisplayUtils.dpToPx(mContext, 10F));
        RequestOptions options = GlideUtil.createSizedOptions(R.drawable.main_home_item_10_radius_bg,
                R.drawable.main_home_item_10_radius_bg).transform(new CenterCrop(), roundedCorners);
        if (null != entity.leftEntity) {
            ImageView ivLeft = helper.getView(R.id.iv_home_play_game_left);
            helper.setText(R.id.tv_home_play_game_title_left, entity.leftEntity.name);
            GlideUtil.loadImageWithOptions(mContext,entity.leftEntity.gameImg, ivLeft, options);
            helper.addOnClickListener(R.id.iv_home_play_game_left);
            ivLeft.setTag(R.id.iv_home_play_game_left, entity.leftEntity);
            reportGameShow("left", entity.leftEntity.name);
        }
        if (null != entity.middleEntity) {
            ImageView ivMiddle = helper.getView(R.id.iv_home_play_game_middle);
            helper.setText(R.id.tv_home_play_game_title_middle, entity.middleEntity.name);
            GlideUtil.loadImageWithOptions(mContext,entity.middleEntity.gameImg, ivMiddle, options);
            helper.addOnClickListener(R.id.iv_home_play_game_middle);
            ivMiddle.setTag(R.id.iv_home_play_game_middle, entity.middleEntity);
            reportGameShow("middle", entity.middleEntity.name);
        }
        if (null != entity.rightEntity) {
            ImageView ivRight = helper.getView(R.id.iv_home_play_game_right);
            helper.setText(R.id.tv_home_play_game_title_right, entity.rightEntity.name);
            GlideUtil.loadImageWithOptions(mContext,entity.rightEntity.gameImg, ivRight, options);
            helper.addOnClickListener(R.id.iv_home_play_game_right);
            ivRight.setTag(R.id.iv_home_play_game_right, entity.rightEntity);
            reportGameShow("right", entity.rightEntity.name);
        }
        reportGameShow("all", "");
    }

    /**
     * 绑定计时任务条目
     */
    private void bindTimeTask(BaseViewHolder helper) {
        // The timed panel refreshes its own content; the adapter passes it no data.
        TimeTaskLayout viewById = helper.getView(R.id.home_time_task);
        if (viewById != null) {
            viewById.refreshTimeTask();
        }
    }

    /**
     * 取消进度条动画
     */
    private void cancelProgressAnim(ProgressBar progressBar) {
        // The progress bar's plain tag must be a ValueAnimator (or null), otherwise the cast
        // throws ClassCastException.
        if (progressBar != null) {
            Object valueAnimator = progressBar.getTag();
            if (valueAnimator != null) {
                Logger.t(TAG).d("stopProgressAnim");
                ((ValueAnimator) valueAnimator).cancel();
            }
        }
    }

    /**
     * 绑定签到任务按钮
     */
    private void bindTaskButton(TaskEntity taskEntity, TextView tvTaskReward) {
        // A finished task gets a disabled button whose text starts with two spaces: an image span
        // replaces the first one, so an icon, one space and then the button text are shown.
        if (tvTaskReward == null || taskEntity == null) {
            return;
        }
        if (taskEntity.isTaskFinish()) {
            tvTaskReward.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.main_earning_task_btn_selector));
            tvTaskReward.setEnabled(false);
            tvTaskReward.setTextColor(ContextCompat.getColor(mContext, R.color.main_sign_bt_incomplete_text_color));
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("  " + taskEntity.getTaskButton());
            AlignedImageSpan alignedImageSpan = new AlignedImageSpan(AppContextHolder.getApplication2(), R.drawable.main_sign_bt_tag_complete, 2);
            spannableStringBuilder.setSpan(alignedImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tvTaskReward.setText(spannableStringBuilder);
        } else {
            // Unfinished tasks stay enabled; guide entries use white text on the red button
            // background, and other tasks use red text on the standard selector.
            if (taskEntity.isGuideView) {
                tvTaskReward.setTextColor(ContextCompat.getColor(this.mContext, R.color.white));
                tvTaskReward.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.common_red_50_btn_bg_selector));
            } else {
                tvTaskReward.setTextColor(ContextCompat.getColor(this.mContext, R.color.main_text_color_red));
                tvTaskReward.setBackground(ContextCompat.getDrawable(this.mContext, R.drawable.main_earning_task_btn_selector));
            }
            tvTaskReward.setEnabled(true);
            tvTaskReward.setText(taskEntity.getTaskButton());
        }
    }

    /**
     * 绑定签到任务信息
     */
    private void bindTaskTitle(TextView view, TaskEntity entity) {
        // The cache is checked first. On a miss, building the text waits for a pre-draw callback,
        // because cutting the title to fit needs the view's measured width, which is 0 before
        // layout.
        if (null == view) {
            return;
        }
        if (entity == null || TextUtils.isEmpty(entity.getTaskName())) {
            setViewVisible(view, false);
            return;
        }
        int code = entity.hashCode();
        if (titleSpanCache.containsKey(code)) {
            view.setText(titleSpanCache.get(code));
            return;
        }
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int maxWidth = view.getWidth();
                // While the width is still 0 the listener stays registered, and returning false
                // cancels each draw pass until layout gives a positive width.
                if (maxWidth <= 0) {
                    return false;
                }
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                TextPaint paint = view.getPaint();
                if (paint == null) {
                    return false;
                }
                String title = entity.getTaskName();

                String rightText = "";
                // Type 1 shows a money suffix that is dropped when the formatted value parses to
                // 0. Type 2 shows a coin count followed by five spaces that the span code below
                // turns into color and an icon. Any other type gets no suffix.
                if (entity.getTaskValueType() == 1) {
                    String money = MoneyFormatter.formatWanOneDecimal(entity.getTaskValue());
                    if (StringNumberUtils.parseDouble(money) != 0) {
                        rightText = "  +" + money + mContext.getString(R.string.unit_rmb);
                    }
                } else if (entity.getTaskValueType() == 2) {
                    if (entity.getTaskValue() > 0) {
                        // 末尾空格预留给金币图标
                        rightText = "  +" + entity.getTaskValue() + "     ";
                    }
                }
                float rightWidth = paint.measureText(rightText);
                float titleWidth = paint.measureText(title);

                boolean containEllipsis = false;
                // Example: maxWidth 300, suffix 60 and ellipsis 15 give realMaxWidth 225, so
                // characters are removed from the end until the title measures under 225, and then
                // "..." is appended.
                if (titleWidth + rightWidth > maxWidth) {
                    StringBuilder sb = new StringBuilder(title);
                    float realMaxWidth = maxWidth  - rightWidth - paint.measureText(ELLIPSIS);
                    while (paint.measureText(sb.toString()) >= realMaxWidth) {
                        sb = sb.deleteCharAt(sb.length() - 1);
                    }
                    title = sb.append(ELLIPSIS).toString();
                    containEllipsis = true;
                }
                int titleLen = title.length();
                int length = titleLen + rightText.length();
                SpannableStringBuilder sb = new SpannableStringBuilder(title + rightText);
                ForegroundColorSpan fcsTitle = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_task_title_text));
                sb.setSpan(fcsTitle, 0, titleLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // When the title was cut, its last three characters are the ellipsis, and they get
                // a NORMAL style span.
                if (containEllipsis && titleLen  > 3) {
                    StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.NORMAL);
                    sb.setSpan(styleSpan, titleLen - 3, titleLen, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if (entity.getTaskValueType() == 1) {
                    ForegroundColorSpan fcsRMB = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_task_rmb_text));
                    sb.setSpan(fcsRMB, titleLen, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (entity.getTaskValueType() == 2) {
                    // The last five characters are the reserved spaces. The coin color runs from
                    // the title's end up to and including the first space, and the icon covers the
                    // other four. Example: "Read news" (9) plus "  +100     " (11) gives length
                    // 20, color over 9 to 16 and icon over 16 to 20.
                    if (length > 5) {
                        if (entity.getTaskValue() > 0) {
                            ForegroundColorSpan fcsGold = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.main_task_coin_text));
                            sb.setSpan(fcsGold, titleLen, length - 5 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            AlignedImageSpan ais = new AlignedImageSpan(mContext, R.drawable.main_home_gold_icon, 2);
                            sb.setSpan(ais, length - 5 + 1, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                view.setText(sb);
                // Cached by hashCode, so a later bind for an equal-hash entity reuses this text as
                // is, without measuring again against the current width.
                titleSpanCache.put(entity.hashCode(), sb);
                // Returning false cancels this draw pass; setText has already caused a redraw with
                // the new text.
                return false;
            }
        });
    }

    /**
     * Reset in setData; keeps the type 1 header show event to once per data set.
     */
    private boolean moreReported = false;
    /**
     * Item count from the previous setData call; 0 until the first call.
     */
    private int lastItemCount = 0;

    /**
     * Hidden views use GONE, so they give up their layout space.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the progress bar inside a row view and cancels the animator stored in its tag; it
     * does nothing if either view is missing.
     */
    public void stopProgressAnim(View bindView) {
        if (bindView != null) {
            ProgressBar progressBar = bindView.findViewById(R.id.progress_bar);
            if (progressBar != null) {
                cancelProgressAnim(progressBar);
            }
        }
    }

    /**
     * Dedupe is by slot key only, so a different game later shown in a reported slot is not
     * reported again until setData clears the set.
     */
    private void reportGameShow(String moudle, String name) {
        if (null != sentModuleNames && !sentModuleNames.contains(moudle)) {
            if (TextUtils.isEmpty(name)) {
                DynamicBubbleHelper.trackEvent("bg", "sy", "yxtj", "yxtj");
            } else {
                DynamicBubbleHelper.trackEventWithExtra("bg", "sy", "yxtj", "yxtj", name, "");
            }
            sentModuleNames.add(moudle);
        }
    }

    /**
     * A sid not yet seen sends two events: one carrying the sid and one carrying "0". data must
     * not be null, since getSid is called on it before any check.
     */
    private void reportDailyTaskShow(DailyTaskEntity data) {
        if (null != sentSidMap && !sentSidMap.containsKey(data.getSid())) {
            StatisticsBuilderImpl.create().module("rw").page("sy").location("mrzqrw").sid(data.getSid()).event("bg").send();
            StatisticsBuilderImpl.create().module("rw").page("sy").location("mrzqrw").sid("0").event("bg").send();
            sentSidMap.put(data.getSid(), true);
        }
    }

    private String getMoreButtonText(String text) {
        // An empty or null title falls back to the default "more" string resource.
        return TextUtils.isEmpty(text) ? ResourceUtils.getString(mContext, R.string.more_btn_default_text) : text;
    }
}
