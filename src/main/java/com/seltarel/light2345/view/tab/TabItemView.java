/*
 * Shows one UiTabLayout.Tab inside an inflated layout: onFinishInflate finds the child views, bind
 * links tab and view to each other, and updateState picks the visible icon views from the tab's
 * type, loads the icon, updates the title and then the badge. Badge counts follow one rule: -1
 * hides both badge views, 0 shows the plain dot, a positive number shows the text view. The pop
 * arc is driven only from outside, through closePop and scheduleCloseAnimation. Instances must
 * come from inflating the layout, as in inflate2, because the view fields stay null until
 * onFinishInflate runs.
 */
package com.seltarel.light2345.view.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.ResourceUtils;

/** 按样式类型显示：
 * {@link UiTabLayout.TabType#TYPE_ZERO}、{@link UiTabLayout.TabType#TYPE_ONE}：普通图标加标题，带选中动效
 * {@link UiTabLayout.TabType#TYPE_TWO}：中号图标加标题
 * {@link UiTabLayout.TabType#TYPE_THREE}：大图标，不显示标题
 */
public class TabItemView extends ConstraintLayout {

    private ImageView iconView;
    private ImageView largeIconView;
    private ImageView selectedIconView;
    private ImageView midIconView;
    private View selectedIconBackView;
    private TextView nameView;
    private Group selectedGroup;
    private View redPointView;
    private TextView redPointTextView;
    private UiTabLayout.Tab tab;
    private ViewTransitionAnimator animator;
    private ArcView popView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the tab's back-reference so Tab.refresh and the badge calls reach this view; the first
     * update runs without animation.
     */
    public void bind(UiTabLayout.Tab tab) {
        this.tab = tab;
        this.tab.view = this;
        updateState(false);
    }

    private void updateTitle() {
        nameView.getPaint().setFakeBoldText(tab.selected);
        nameView.setText(tab.title);
        int color = 0;
        if (tab.selected) {
            color = tab.selectedTextColor;
        } else {
            color = tab.unselectedTextColor;
        }
        // The chosen value is passed to ResourceUtils.getColor; 0 or below leaves the layout's
        // text colour untouched.
        if (color > 0) {
            nameView.setTextColor(ResourceUtils.getColor(getContext(), color));
        }
    }

    /**
     * Shows tab.badgeCount as stored; capping at 99 happens in Tab.setBadgeCount. A type outside
     * the four constants changes nothing here.
     */
    private void updateRedPoint() {
        switch (tab.type) {
            case UiTabLayout.TabType.TYPE_ZERO:
            case UiTabLayout.TabType.TYPE_ONE:
                redPointTextView.setText(String.valueOf(tab.badgeCount));
                redPointTextView.setVisibility(hasBadge() ? View.VISIBLE : View.GONE);
                redPointView.setVisibility(isZeroCount() ? View.VISIBLE : View.GONE);
                break;
            case UiTabLayout.TabType.TYPE_TWO:
                // This style hides every badge while its tab is selected.
                if (tab.selected) {
                    redPointView.setVisibility(View.GONE);
                    redPointTextView.setVisibility(View.GONE);
                } else {
                    redPointView.setVisibility(isZeroCount() ? View.VISIBLE : View.GONE);
                    redPointTextView.setText(String.valueOf(tab.badgeCount));
                    redPointTextView.setVisibility(hasBadge() ? View.VISIBLE : View.GONE);
                }
                break;
            case UiTabLayout.TabType.TYPE_THREE:
                //该样式不显示红点
                redPointView.setVisibility(View.GONE);
                redPointTextView.setVisibility(View.GONE);
                break;
        }
    }

    public static TabItemView inflate2(ViewGroup parent) {
        return (TabItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.main_tablayout_item, parent, false);
    }

    /**
     * With animated false nothing runs, so the selection views keep their current state after
     * bind.
     */
    private void animateSelection(boolean animated) {
        if (tab.selected) {
            if (animated) animator.animateIn(selectedGroup, iconView, selectedIconView, selectedIconBackView);
        } else {
            if (animated) animator.animateOut(selectedGroup, iconView, selectedIconView, selectedIconBackView);
        }
    }

    /**
     * Delegates to ArcView.close, which moves the arc toward its maximum angle.
     */
    public void closePop() {
        popView.close();
    }

    public boolean isZeroCount() {
        // Both badge checks return false when no tab is bound.
        if (tab == null) return false;
        return tab.badgeCount == 0;
    }

    public boolean hasBadge() {
        if (tab == null) return false;
        return tab.badgeCount > 0;
    }

    public UiTabLayout.Tab getBindTab() {
        return tab;
    }

    public ImageView getIconSelectedView() {
        return selectedIconView;
    }

    public void refresh() {
        updateState(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the transition animator cancel whatever it still has running once the view is
        // detached.
        if (animator != null) {
            animator.cancelAll();
        }
    }

    public void scheduleCloseAnimation() {
        popView.scheduleClose();
    }

    /**
     * Does nothing before bind. TYPE_ZERO and TYPE_ONE load into the selected or plain icon view
     * by selection state; TYPE_TWO and TYPE_THREE hide those and use the mid or large view, and
     * TYPE_THREE skips the title.
     */
    public void updateState(boolean animated) {
        if (tab == null) return;
        switch (tab.type) {
            case UiTabLayout.TabType.TYPE_ZERO:
            case UiTabLayout.TabType.TYPE_ONE:
                largeIconView.setVisibility(View.GONE);
                midIconView.setVisibility(View.GONE);
                loadIcon(tab.selected ? selectedIconView : iconView);
                updateTitle();
                animateSelection(animated);
                break;
            case UiTabLayout.TabType.TYPE_TWO:
                iconView.setVisibility(View.GONE);
                selectedIconView.setVisibility(View.GONE);
                midIconView.setVisibility(View.VISIBLE);
                loadIcon(midIconView);
                updateTitle();
                break;
            case UiTabLayout.TabType.TYPE_THREE:
                iconView.setVisibility(View.GONE);
                selectedIconView.setVisibility(View.GONE);
                midIconView.setVisibility(View.GONE);
                largeIconView.setVisibility(View.VISIBLE);
                loadIcon(largeIconView);
                break;
        }
        // Runs last so badge visibility follows the selection state just applied.
        updateRedPoint();
    }

    /**
     * A positive resource id for the current state wins; otherwise the tab's iconLoader fills the
     * view, and with neither the view keeps its previous image.
     */
    private void loadIcon(ImageView iconView) {
        int res = tab.selected ? tab.selectedIconRes : tab.iconRes;
        if (res > 0) {
            iconView.setImageResource(res);
        } else {
            final UiTabLayout.Tab t = this.tab;
            if (t.iconLoader != null) {
                t.iconLoader.loadIcon(t, iconView, t.selected);
            }
        }
    }

    /**
     * Changes only the shown text; tab.title is left as is and empty names are ignored.
     */
    public void setName(String name) {
        if (nameView != null && !TextUtils.isEmpty(name)) {
            nameView.setText(name);
        }
    }

    public void setRedPointCount(int redPointNum) {
        // Returns early when unbound or before the badge views exist.
        if (tab == null || redPointView == null || redPointTextView == null) {
            return;
        }
        // These two styles always hide both badge views here, whatever the count.
        if (tab.type == UiTabLayout.TabType.TYPE_THREE || tab.type == UiTabLayout.TabType.TYPE_TWO) {
            hideRedPoint();
            return;
        }

        // 0 shows only the dot; values at or above MAX_BADGE_COUNT show the cap, so 150 displays
        // 99.
        if (redPointNum <= -1) {
            hideRedPoint();
        } else if (redPointNum == 0) {
            redPointView.setVisibility(VISIBLE);
            redPointTextView.setVisibility(GONE);
        } else if (redPointNum >= UiTabLayout.Tab.MAX_BADGE_COUNT) {
            redPointView.setVisibility(GONE);
            redPointTextView.setVisibility(VISIBLE);
            redPointTextView.setText(String.valueOf(UiTabLayout.Tab.MAX_BADGE_COUNT));
        } else {
            redPointView.setVisibility(GONE);
            redPointTextView.setVisibility(VISIBLE);
            redPointTextView.setText(String.valueOf(redPointNum));
        }
    }

    public void hideRedPoint() {
        if (redPointView != null) {
            redPointView.setVisibility(GONE);
        }
        if (redPointTextView != null) {
            redPointTextView.setVisibility(GONE);
        }
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        selectedGroup = findViewById(R.id.selectedGroup);
        midIconView = findViewById(R.id.mid_icon);
        popView = findViewById(R.id.tab_pop);
        largeIconView = findViewById(R.id.large_icon);
        selectedIconView = findViewById(R.id.iconSelected);
        selectedIconBackView = findViewById(R.id.iconSelectedBack);
        nameView = findViewById(R.id.name);
        iconView = findViewById(R.id.icon);
        redPointView = findViewById(R.id.red_point);
        redPointTextView = findViewById(R.id.red_point_text);
        // Created once per item and reused by every animateSelection call.
        animator = new ViewTransitionAnimator();
    }
}
