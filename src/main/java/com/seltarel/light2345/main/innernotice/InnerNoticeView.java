/*
 * Displays one notice's title, text and optional icon, and lets the user dismiss it by dragging it
 * upward. Touch handling moves the view by changing the top margin in its FrameLayout layout
 * params, so it must be added to a FrameLayout. When the finger lifts past the threshold, or after
 * requestDismiss was called, the view closes itself by clicking the close icon. That icon's
 * listener is the one the owner set through setOnCloseClickListener.
 */
package com.seltarel.light2345.main.innernotice;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.main.bean.InnerNotice;

// 应用内通知View，支持上滑关闭
public class InnerNoticeView extends LinearLayout {

    private Context context;

    private View rootView;

    private InnerNotice.InnerNoticeBean noticeBean;

    @BindView(R.id.tv_title)
    public TextView mTitleView;
    @BindView(R.id.tv_content)
    public TextView mContentView;
    @BindView(R.id.iv_icon)
    public ImageView mIconView;
    @BindView(R.id.iv_close)
    public ImageView mCloseView;
    /**
     * Distance in pixels the view must be dragged up to close on release; replaced by 16dp in
     * initView.
     */
    private int dismissThreshold = 30;

    private int touchSlop;
    private float downRawY;
    /**
     * Top margin at ACTION_DOWN; the drag and the snap-back are both measured from it.
     */
    private float downTopMargin;
    private boolean isDragging = false;
    private boolean touching = false;
    /**
     * Set by requestDismiss so the next ACTION_UP or ACTION_CANCEL closes the view whatever the
     * drag distance.
     */
    private boolean dismissRequested = false;

    public InnerNoticeView(Context context) {
        this(context, null, 0);
    }

    public InnerNoticeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InnerNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.main_view_inner_notice, this);
        dismissThreshold = DisplayUtils.dpToPx(getContext(), 16);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Inflating with this as root returns this view, so bind fills the annotated fields from
        // its own children; setData needs this done first.
        ButterKnife.bind(rootView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal press and click handling still applies. Its result is ignored
        // and true is returned below, so every later event of the gesture arrives here.
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }

        // The cast fails unless the parent is a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                downTopMargin = layoutParams.topMargin;
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float finalY = event.getRawY();
                float translationY = finalY - downRawY;
                // Downward movement is clamped to 0, so the view can only move up from where it
                // started.
                if (translationY > 0) {
                    translationY = 0;
                }
                // Movement starts only past the touch slop, and once dragging the slop is no
                // longer checked; the pressed state is dropped when the drag begins.
                if (isDragging || Math.abs(translationY) > touchSlop) {
                    if (!isDragging) {
                        setPressed(false);
                    }
                    isDragging = true;
                    layoutParams.topMargin = (int) (downTopMargin + translationY);
                    setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                isDragging = false;
                // Example: at a density of 3 the threshold is 48 px. Starting at margin 0 and
                // lifting at -60 gives 60 > 48, so the close click runs; lifting at -30 snaps the
                // view back.
                if (dismissRequested || (downTopMargin - layoutParams.topMargin) > dismissThreshold) {
                    // 上滑超过阈值或已请求关闭时关闭
                    if (mCloseView != null) {
                        // Runs the owner's close listener, which removes this view.
                        mCloseView.performClick();
                    }
                    dismissRequested = false;
                } else {
                    // 回弹到初始位置
                    layoutParams.topMargin = (int) downTopMargin;
                    setLayoutParams(layoutParams);
                }
                break;
        }

        return true;
    }

    public void setData(InnerNotice.InnerNoticeBean bean) {
        if (bean != null) {
            noticeBean = bean;
            mTitleView.setText(noticeBean.getTitle());
            mContentView.setText(noticeBean.getContent());
            if (TextUtils.isEmpty(noticeBean.getIconUrl())) {
                mIconView.setVisibility(GONE);
            } else {
                mIconView.setVisibility(VISIBLE);
                GlideUtil.loadImageWithPlaceholder(context, noticeBean.getIconUrl(), mIconView);
            }
        }
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        if (listener != null) {
            mCloseView.setOnClickListener(listener);
        }
    }

    public void requestDismiss() {
        dismissRequested = true;
    }

    public boolean isTouching() {
        return touching;
    }
}
