/*
 * Shows a configurable bubble above the bottom navigation, limited per day by a cached record.
 * onShow first asks shouldShow, which checks the MainBubble settings and a "date_count" string
 * cached under bubbleKey. If the bubble is allowed, onShow starts a java.util.Timer that attaches
 * and binds the view after showDelaySeconds, then fades it out after maxShowSeconds. bindViews
 * writes the new count back to the cache. Taps on the body hand the bubble's URL to
 * DeepLinkLauncher; the body or the close icon then dismisses the bubble, which also cancels the
 * timer. setData must be called before onShow.
 */
package com.seltarel.light2345.main.guide.bubble;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.DeepLinkLauncher;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.main.bean.MainBubble;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NavBubblePopup extends BubblePopupBase {

    /**
     * Joins the date and the daily count in the cached record, for example a date string, then
     * "_", then 2.
     */
    private static final String SEPARATOR = "_";
    private Timer timer;
    private TimerTask showTask;
    private TimerTask hideTask;
    private RelativeLayout container;
    private ImageView leftIcon;
    private TextView textView;
    private ImageView closeIcon;
    private MainBubble bubble;
    private String bubbleKey;
    /**
     * Today's count as read by shouldShow. bindViews stores this value plus one.
     */
    private int showCount = 0;

    public NavBubblePopup(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        showOnAttach =false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the body hands the configured URL to DeepLinkLauncher as a session, then fades
        // out. The close icon only fades out.
        if (v.getId() == R.id.nav_pop_container) {
            if (bubble != null) {
                DeepLinkLauncher.getInstance().setSession(NavigationParams
                        .builder()
                        .setPath(bubble.getUrl())
                        .setContext(activity)
                        .build());
            }
            dismiss(false);
        } else if (v.getId() == R.id.nav_pop_close) {
            dismiss(false);
        }
    }
    /**
     * Both tasks run on the Timer's background thread, so the UI work is posted with
     * runOnUiThread.
     */
    private void scheduleTimers() {
        if (bubble == null) {
            return;
        }
        timer = new Timer();
        showTask = new TimerTask() {
            @Override
            public void run() {

                if(AppContextHolder.isContextSafe(activity)){
                    activity.runOnUiThread(() -> {
                        showContent();
                        bindViews();
                    });
                }

                // The hide delay starts when the show task runs, so showDelaySeconds 2 and
                // maxShowSeconds 5 hide the bubble about 7 s after scheduling. hideTask is
                // assigned below before showTask is scheduled.
                if (timer != null) {
                    timer.schedule(hideTask, bubble.getMaxShowSeconds() * 1000);
                }
            }
        };
        hideTask = new TimerTask() {
            @Override
            public void run() {
                if(AppContextHolder.isContextSafe(activity)){
                    activity.runOnUiThread(() -> dismiss(false));
                }

            }
        };
        // Converts the delay from seconds to milliseconds.
        timer.schedule(showTask, bubble.getShowDelaySeconds() * 1000);
    }
    /**
     * A zero show delay or a zero maximum count disables the bubble, as does a bubble already
     * marked shown. Otherwise the cached record decides. An empty record shows the bubble. A
     * record from another day resets the count and shows it. A record from today shows it while
     * the count is below the maximum, so a count of 2 with a maximum of 3 passes. A record with no
     * "_", or with nothing after it, is refused.
     */
    private boolean shouldShow() {
        if (bubble == null) {
            return false;
        }
        if (bubble.getShowDelaySeconds() == 0) {
            return false;
        }
        if (bubble.getMaxShowTimes() == 0) {
            return false;
        }
        if (bubble.isShowed()) {
            return false;
        }
        final String bubbleStr = CacheUtil.getString("key_nav_bubble_type_" + bubbleKey);
        if (TextUtils.isEmpty(bubbleStr)) {
            return true;
        } else if (bubbleStr.contains(SEPARATOR)) {
            final String[] split = bubbleStr.split(SEPARATOR);
            if (split != null && split.length > 1) {
                showCount = StringNumberUtils.parseInt(split[1]);
                // Compares the stored date with today's date string; any difference means a new
                // day.
                int diff = DateUtils2.daysBetween(split[0],
                        DateUtils2.getDateOffsetString(0));
                //日期变了则直接显示
                if (diff != 0) {
                    // A new day counts its shows from 0 again.
                    showCount = 0;
                    return true;
                }
                return showCount < bubble.getMaxShowTimes();
            }
        }
        return false;
    }
    /**
     * Reads views from the freshly inflated layout, so it must run after showContent. If
     * contentView is null, binding is skipped and the show is not recorded.
     */
    private void bindViews() {
        if (contentView == null) {
            return;
        }
        final String text = bubble.getText();
        container = contentView.findViewById(R.id.nav_pop_container);
        container.setOnClickListener(this);
        leftIcon = container.findViewById(R.id.nav_pop_left_icon);
        GlideUtil.loadObjectImage(activity, R.drawable.main_task_bubble_icon, leftIcon);
        textView = container.findViewById(R.id.nav_pop_text);
        closeIcon = container.findViewById(R.id.nav_pop_close);
        closeIcon.setOnClickListener(this);

        // Example: on a 1080 px screen the limit is 864 px, and if 86 dp equals 258 px, the text
        // may be 606 px wide.
        int limitWidth = (int) (DisplayUtils.getScreenWidth() * 0.8);
        int paddingWidth = DisplayUtils.dpToPx(activity, 86);
        textView.setMaxWidth(limitWidth - paddingWidth);


        if (!TextUtils.isEmpty(text)) {
            textView.setText(highlightText(text));
        }

        // Marking the bubble shown and saving today's date with the incremented count makes later
        // shouldShow calls apply the daily limit.
        bubble.setShowed(true);
        CacheUtil.putString("key_nav_bubble_type_" + bubbleKey, DateUtils2.getDateOffsetString(0)
                +SEPARATOR + (showCount + 1));
    }
    @Override
    public void addViewToParent() {

        // Only a FrameLayout parent receives the bubble. It is 60 dp tall, 65 dp above the bottom,
        // and centered horizontally.
        if (parentView instanceof FrameLayout ) {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dpToPx(activity,60));
            if(contentView!=null){
                contentParams.bottomMargin= DisplayUtils.dpToPx(activity,65);
                contentParams.gravity=Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
                parentView.addView(contentView, contentParams);
            }
        }
    }

    @Override
    public View createContentView() {
        return  View.inflate(activity, R.layout.main_view_nav_pop, null);
    }
    /**
     * Set in onShow and cleared only when contentView is removed. Dismiss notifications are sent
     * only while it is true.
     */
    private boolean showing ;
    /**
     * Removes the view at once, or runs a 600 ms alpha fade whose end handler removes it.
     */
    private void dismissView(boolean immediately){
        if (immediately) {
            if (popViewListener != null && showing) {
                popViewListener.onPopViewDismiss(popView);
            }
            if (parentView != null && contentView != null) {
                parentView.removeView(contentView);
                showing = false;
            }
        }else {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(600);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (popViewListener != null && showing) {
                        popViewListener.onPopViewDismiss(popView);
                    }
                    if (parentView != null && contentView != null) {
                        parentView.removeView(contentView);
                        showing = false;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Removal and the listener call happen in onAnimationEnd, not here.
            if (contentView != null) {
                contentView.setAnimation(animation);
                contentView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onShow() {
        // Set before the check so the rejection path below still sends the dismiss notification to
        // the popup listener.
        showing = true;
        // Only an approved bubble reports the show event and starts timers. Because showOnAttach
        // is false, super.onShow does not attach the view; the show task does that later.
        if (shouldShow()) {
            super.onShow();
            scheduleTimers();
        }else {
            dismissView(true);
        }
    }

    /**
     * Must be called before onShow, since shouldShow and scheduleTimers return early when bubble
     * is null.
     */
    public void setData(String bubbleKey, MainBubble bubble) {
        this.bubbleKey = bubbleKey;
        this.bubble = bubble;
    }

    /**
     * Cancels both pending tasks and the timer so a queued show cannot reattach the bubble after
     * dismissal. hideTask is cancelled, but its reference is kept.
     */
    public void dismiss(boolean immediately) {
        dismissView(immediately);
        if (showTask != null) {
            showTask.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        showTask = null;
        timer = null;
    }
    /**
     * Colours every <...> segment "#fff100" and drops its angle brackets. Example: "Get <10>
     * coins" matches "<10>" at 4 to 8. It appends "Get ", then "10" coloured, then " coins".
     */
    private static SpannableStringBuilder highlightText(String source) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
        int index = 0;
        //分割'<' '>' 中的字符串
        Pattern r = Pattern.compile("(\\<([^{}]+?)\\>)");
        Matcher matcher = r.matcher(source);
        while (matcher.find()) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#fff100"));

            //匹配的字符串
            CharSequence s = matcher.group();
            int configStart = matcher.start();
            int configEnd = matcher.start() + s.length();
            //匹配之后剩余的字符串
            String temp = source.substring(configEnd);
            // If the next non-space character is another ">", the coloured span is extended past
            // it. Only the first ">" is then removed, so "<a>>b" yields "a>" coloured, then "b".
            if (temp.trim().startsWith(">")) {
                configEnd += temp.indexOf(">") + 1;
            }

            String subSource = source.substring(configStart + 1, configEnd).replaceFirst(">", "");
            spannableStringBuilder.append(source, index, configStart);
            //设置富文本变色
            SpannableStringBuilder spString = new SpannableStringBuilder(subSource);
            spString.setSpan(colorSpan, 0, subSource.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //追加富文本
            spannableStringBuilder.append(spString);
            //匹配到的一对'<'  '>'  之间的字符串结束位置
            index = configEnd;
        }
        // Without any match the source is appended unchanged; otherwise the text after the last
        // match follows it.
        if(index==0){
            spannableStringBuilder.append(source);
        } else {
            spannableStringBuilder.append(source, index, source.length());
        }
        return spannableStringBuilder;
    }

    @Override
    public void reportEvent(String event) {

    }
}
