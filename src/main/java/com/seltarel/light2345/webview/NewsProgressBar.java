/*
 * Shows a simulated loading bar for a web page on a 0 to 1000 scale. Page start, finish and
 * progress events enter through onWebViewEvent. A page start resets the counters and starts a
 * self-rescheduling handler loop. Each tick of autoUpdateProgress grows or shrinks a step size
 * based on how far the shown value trails the web progress, pulled from the listener. Reaching
 * 1000, or detaching the listener, stops the loop and hides the bar.
 */
package com.seltarel.light2345.webview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.zalbevan.shell.log.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.webview.interfaces.ProgressChangeListener;

import java.lang.ref.WeakReference;

/**
 * 该进度条实现了模拟加载进度的作用
 */

public class NewsProgressBar extends RelativeLayout {
    /**
     * 消息类型
     * 页面开始
     */
    public static final int TYPE_PAGE_START = 1;    //页面开始
    /**
     * Type 2 and the legacy type 4 both go to onPageFinish.
     */
    public static final int TYPE_PAGE_FINISH = 2;    //页面结束
    public static final int TYPE_PROGRESS_CHANGE = 3;   //进度改变
    public static final int TYPE_PAGE_FINISH_LEGACY = 4;    //页面结束
    /**
     * Any of 2000, a web progress of 990 or more, or 0 counts as done in the completion check.
     */
    public static final int WEB_PROGRESS_MAX = 2000;

    /**
     * 消息类型
     * 更新进度
     */
    private static final int MSG_UPDATE = 1; //更新进度

    /**
     * 消息类型
     * 完成
     */
    private static final int MSG_COMPLETE = 2;   //完成，停止进度

    /**
     * 完成状态的进度值
     */
    public static final int PROGRESS_COMPLETE = 1000;

    private View rootView;
    private NumberProgressBar progressBar;
    private Animation hideAnimation;
    /**
     * Created with the view, so its looper is that of the thread building the view. Every update
     * tick runs on that thread.
     */
    ProgressHandler handler = new ProgressHandler(this);
    private boolean isLoading = false;
    /**
     * The value the bar shows, kept between 0 and 1000.
     */
    private int viewProgress;
    /**
     * Step added on each tick. It is reset to 5 at page start and never falls below 5 in the
     * growth formula.
     */
    private int progressStep;
    /**
     * Starts at 0.9 and becomes 0.8 after the first updateProgress call. When the web value leads
     * by more than 200, the step grows, and when the lead is smaller it shrinks.
     */
    private float speedFactor = 0.9f;
    private int webProgress;

    private boolean isStopped;

    //感应进度变化
    private ProgressChangeListener progressChangeListener;

    public NewsProgressBar(Context context) {
        super(context);
        initViews();
    }

    private void onPageStart(int value) {
        Logger.debug("onWebViewPageStart progress = " + value);
        viewProgress = 0;
        webProgress = value;
        // The message is only queued. syncWebProgress and setProgress below run before the first
        // tick. With no listener, syncWebProgress completes the bar at once.
        progressStep = 5;
        if (handler != null) { //未完成
            handler.removeCallbacksAndMessages(null); //取消所有的任务
            handler.sendEmptyMessage(MSG_UPDATE);
        }
        syncWebProgress();
        // setProgress(0) hides the bar until a tick sets a positive value.
        setProgress(viewProgress);
    }

    /**
     * webview 进度变化
     * @param value 进度值
     */
    private void onWebProgressChange(int value) {
        webProgress = value;
        Logger.debug("onWebViewProgressChange currentWebProgress = " + value + ", currentViewProgress = " + viewProgress);
        updateProgress(viewProgress);
    }


    public void setProgreeColor(int[] colors) {
        if (progressBar != null) {
            // Has no effect if the layout lacks the bar.
            progressBar.setGradientDrawable(colors);
        }
    }

    private void initViews() {
        // Inflates into this layout, so the bar becomes a child of this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_news_progresss_bar, this);
        progressBar = (NumberProgressBar) rootView.findViewById(R.id.news2345_progress);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.news2345_progressbar_disappear);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBar.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void applyProgress(boolean show, int progress) {
        if (progressBar == null) {
            return;
        }
        if (!show) {
            // A hidden bar is left at the full value rather than at the value passed in.
            progressBar.setProgress(1000);
            progressBar.setVisibility(INVISIBLE);
        } else {
            progressBar.setProgress(progress);
            progressBar.setVisibility(VISIBLE);
        }
    }

    /**
     * 自动进度调整
     */
    private void autoUpdateProgress() {

        if (isStopped || progressChangeListener == null) {
            stopProgress();
        }
        // Example: view 0, web 300, step 5, factor 0.9 gives a ratio of 0.3 and a step of (int)(5
        // × 1.2) = 6, so the shown value becomes 6.
        float ratio = (webProgress - viewProgress) * 1.0f / 1000;
        progressStep = (int) Math.max(progressStep * (ratio + speedFactor), 5);
        int progressToAdd = viewProgress + progressStep;

        Logger.debug("autoUpdateProgress nextProgress = " + progressToAdd + ", progressToAdd = " + progressStep + ",currentViewProgress = " + viewProgress + ", currentWebProgress = " + webProgress);

        //要更新的值大于webview当前值，进行缓慢处理,每次增加最小值
        if (progressToAdd >= 990 && progressToAdd > webProgress && webProgress < 1000) {
            int nextStep = viewProgress + (progressStep / 2);
            if (nextStep < 990) {
                viewProgress = nextStep; //可以动态调整值
                progressStep = (int) (progressStep * 0.8);//动态调整，让进度条由快变慢
            }
        } else {
            viewProgress = progressToAdd;   //快速接近webview的值完成
        }

        if (viewProgress > 1000) {
            viewProgress = 1000;
        }
        syncWebProgress(); //同步webview最新的值
        Logger.debug("autoUpdateProgress + currentViewProgress = " + viewProgress + ", currentWebProgress = " + webProgress);
        updateProgress(viewProgress);
        if (handler != null && hideAnimation != null) {
            // Resets the counters and hides the bar by setting it to 1000, which clears the queued
            // messages.
            if ((webProgress == WEB_PROGRESS_MAX || webProgress >= 990 || webProgress == 0) && viewProgress >= 990) {
                handler.sendEmptyMessage(MSG_COMPLETE);
                viewProgress = 0;
                webProgress = 0;
                setProgress(1000);
                hideAnimation.cancel();
                return;
            }
        }

        //继续发消息
        if (handler != null) { //未完成
            // Removing first keeps at most one update pending, giving a tick about every 20 ms.
            handler.removeMessages(MSG_UPDATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE, 20);
        }
    }

    public void onWebViewEvent(int value, int what) {
        Logger.debug("消息类型 = " + what + ", 进度值 = " + value);
        if (what == TYPE_PAGE_START) {
            onPageStart(value);
        } else if (what == TYPE_PAGE_FINISH || what == TYPE_PAGE_FINISH_LEGACY) {
            onPageFinish(value);
        } else if (what == TYPE_PROGRESS_CHANGE) {
            onWebProgressChange(value);
        }
    }

    /**
     * 同步webview最新的值，没有监听时直接完成
     */
    private void syncWebProgress() {
        if (progressChangeListener != null) {
            // With a listener, each tick replaces webProgress with the listener's current value,
            // so values passed in events are overwritten.
            webProgress = progressChangeListener.getWebViewLoadingProgress();
        } else {
            setProgress(PROGRESS_COMPLETE);
        }
    }

    public NewsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }


    /**
     * 页面加载完成
     *
     * @param value 进度值
     */
    private void onPageFinish(int value) {
        Logger.debug("onWebViewPageFinish progress = " + value);
        webProgress = value;
        // Shown progress jumps to complete. The bar then shows the finish value, which stays
        // visible only if it is between 1 and 999.
        viewProgress = PROGRESS_COMPLETE;
        stopProgress();
        setProgress(webProgress);
    }

    /**
     * 停止进度
     */
    private void stopProgress() {
        isStopped = true;
        if (handler != null) {
            // Drops every pending message on this handler, including update ticks.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 根据传入的进度值ui进行更新
     *
     * @param progress 进度值
     */
    public void setProgress(int progress) {
        boolean show = false;
        // Zero or less hides the bar. 1000 or more stops the loop and hides the bar. Anything in
        // between is shown as is.
        if (progress > 0) {
            if (progress >= PROGRESS_COMPLETE) { //完成了
                stopProgress();
                isLoading = false;
            } else {
                if (!isLoading) {
                    isLoading = true;
                }
                show = true;
            }
        }
        applyProgress(show, progress);
    }

    public void setProgressChangeListener(ProgressChangeListener changeListener) {
        this.progressChangeListener = changeListener;
    }

    public void detachListener() {
        // Later ticks or syncs find no listener and complete the bar.
        progressChangeListener = null;
        stopProgress();
    }

    /**
     * 更新进度
     *
     * @param progress 进度值
     */
    public void updateProgress(int progress) {
        speedFactor = 0.8f;
        setProgress(progress);
    }



    /**
     * 弱引用持有,防止内存泄漏
     */
    public static class ProgressHandler extends Handler {
        /**
         * The queue holds the handler, and the handler holds the view only weakly, so pending
         * ticks do not keep a dropped view alive.
         */
        private WeakReference<NewsProgressBar> barRef;

        public ProgressHandler(NewsProgressBar progressBar) {
            barRef = new WeakReference<>(progressBar);
        }

        @Override
        public void handleMessage(Message msg) {
            NewsProgressBar progressBar = null;
            if (barRef != null) {
                progressBar = barRef.get();
            }
            if (progressBar != null) {
                if (msg.what == MSG_UPDATE) {
                    progressBar.autoUpdateProgress();
                } else if (msg.what == MSG_COMPLETE) {
                    progressBar.stopProgress();
                }
            } else {
                // Once the view is collected, messages fall through to default handling and the
                // loop ends.
                super.handleMessage(msg);
            }
        }
    }


}
