/*
 * Lays out a horizontal row of tabs that share the width equally, and keeps the Tab models in a
 * list whose order matches the child views. addTab and insertTab inflate and bind a TabItemView
 * for each Tab, TabBuilder creates or overwrites Tab data, and Tab methods push badge and title
 * changes to the bound view. A click first asks the listener's shouldSelectTab, then selectTab
 * updates the selection flags, refreshes both views, fires the listener callbacks and drives the
 * pop arcs of icon-style tabs. selectTabAt selects by index without that veto.
 */
package com.seltarel.light2345.view.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class UiTabLayout extends LinearLayout {
    private List<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private TabSelectedListener tabListener;

    public UiTabLayout(Context context) {
        super(context);
        init(context);
    }

    public UiTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UiTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reselecting the current tab reports reselected true and calls closePop again, leaving the
     * flags alone.
     */
    private void selectTab(Tab tab) {
        if (selectedTab == tab) {
            if (tabListener != null) {
                tabListener.onTabSelected(tab, true);
            }
            if (tab.hasIcon()) {
                tab.view.closePop();
            }
            return;
        }
        // The old tab is cleared, redrawn and reported before the new one, and an icon tab's arc
        // gets a delayed toggle.
        if (selectedTab != null) {
            selectedTab.selected = false;
            selectedTab.view.refresh();
            if (tabListener != null) {
                tabListener.onTabUnselected(selectedTab);
            }
            if (selectedTab.hasIcon()) {
                selectedTab.view.scheduleCloseAnimation();
            }
        }
        tab.selected = true;
        tab.view.refresh();
        if (tabListener != null) {
            tabListener.onTabSelected(tab, false);
        }
        if (tab.hasIcon()) {
            tab.view.closePop();
        }
        // Assigned last, so inside onTabSelected getLastSelectedTab still returns the previous
        // tab, or null on the first selection.
        selectedTab = tab;
    }


    private void init(Context context) {
        setOrientation(HORIZONTAL);
    }

    private TabItemView createTabView(Tab tabStyle) {
        TabItemView tabItemView = TabItemView.inflate2(this);
        tabItemView.bind(tabStyle);
        // Reads the bound tab at click time and selects only when there is no listener or
        // shouldSelectTab returns false.
        tabItemView.setOnClickListener(v -> {
            Tab tab = tabItemView.getBindTab();
            TabSelectedListener listener = tabListener;
            if (listener != null) {
                if (!listener.shouldSelectTab(tab)) {
                    selectTab(tab);
                }
            } else {
                selectTab(tab);
            }
        });
        return tabItemView;
    }

    public Tab getLastSelectedTab(){
        return selectedTab;
    }

    public int getTabCount() {
        return tabs == null ? 0 : tabs.size();
    }

    public void setTabSelectedListener(TabSelectedListener listener) {
        tabListener = listener;
    }

    public void selectTabAt(int index) {
        if (tabs == null) return;
        // Out-of-range indices are ignored.
        if (index < 0 || index >= tabs.size()) return;
        selectTab(tabs.get(index));
    }

    public Tab getTab(int index) {
        // Returns null for an index at or past the end.
        if (tabs != null && index < tabs.size()) return tabs.get(index);
        return null;
    }

    /**
     * Values stored in Tab.type; TYPE_ZERO and TYPE_ONE count as icon tabs in hasIcon.
     */
    public class TabType {
        public static final int TYPE_ZERO = 0;
        public static final int TYPE_ONE = 1;
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;
    }

    /**
     * Called by TabItemView only when the resource id for the tab's current state is not positive;
     * selected tells which state to load.
     */
    public interface IIconLoader {
        void loadIcon(final Tab tab, ImageView view, boolean selected);
    }

    /**
     * There is no setter for selected, so build and applyTo always copy false into it.
     */
    public static class TabBuilder {
        private int type;
        private IIconLoader iconLoader;
        private boolean selected;
        private int tabId;
        private int iconRes;
        private int selectedIconRes;
        private int unselectedTextColor;
        private int selectedTextColor;
        private Object tag;
        private String title;
        /**
         * Defaults to NO_BADGE, so a built tab shows neither dot nor number until a count is set.
         */
        private int badgeCount = Tab.NO_BADGE;

        public TabBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public int getType() {
            return type;
        }

        public TabBuilder setIconLoader(IIconLoader iconLoader) {
            this.iconLoader = iconLoader;
            return this;
        }

        public TabBuilder setTabId(int tabId) {
            this.tabId = tabId;
            return this;
        }

        public TabBuilder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public TabBuilder setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
            return this;
        }

        public TabBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TabBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public TabBuilder setBadgeCount(int count) {
            this.badgeCount = count;
            return this;
        }

        public TabBuilder setUnselectedTextColor(int unselectedTextColor) {
            this.unselectedTextColor = unselectedTextColor;
            return this;
        }

        public TabBuilder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Tab build() {
            Tab tab = new Tab();
            tab.type = this.type;
            tab.title = this.title;
            tab.iconLoader = this.iconLoader;
            tab.selected = this.selected;
            tab.tabId = tabId;
            tab.iconRes = this.iconRes;
            tab.selectedIconRes = this.selectedIconRes;
            tab.unselectedTextColor = unselectedTextColor;
            tab.selectedTextColor = selectedTextColor;
            tab.tag = tag;
            tab.badgeCount = badgeCount;
            return tab;
        }

        /**
         * Overwrites every field except view, which clears selected, then refreshes the bound view
         * with animation.
         */
        public void applyTo(Tab tab) {
            if (tab == null) return;
            tab.type = this.type;
            tab.title = this.title;
            tab.iconLoader = this.iconLoader;
            tab.selected = this.selected;
            tab.tabId = tabId;
            tab.iconRes = this.iconRes;
            tab.selectedIconRes = this.selectedIconRes;
            tab.unselectedTextColor = unselectedTextColor;
            tab.selectedTextColor = selectedTextColor;
            tab.tag = tag;
            tab.badgeCount = badgeCount;
            tab.refresh();
        }
    }

    /**
     * Data for one tab; view is set by TabItemView.bind and stays null until the tab is added to a
     * layout.
     */
    public static class Tab {
        public static final int MAX_BADGE_COUNT = 99;
        /**
         * badgeCount -1 means no badge, 0 a plain dot, 1 to 99 a number.
         */
        public static final int DOT_BADGE = 0;
        public int type = 0;
        public int tabId;
        public boolean selected;
        public TabItemView view;
        IIconLoader iconLoader;
        public String title;
        public int iconRes;
        public int selectedIconRes;
        public static final int NO_BADGE = -1;
        int badgeCount = NO_BADGE;
        int unselectedTextColor;
        int selectedTextColor;
        public Object tag;

        public void refresh() {
            if (view != null) view.refresh();
        }

        /**
         * Same as refresh, but the caller chooses whether to animate.
         */
        public void updateState(boolean animated) {
            if (view != null) {
                view.updateState(animated);
            }
        }

        public boolean hasIcon() {
            return this.type == 1 || this.type == 0;
        }

        /**
         * Without a bound view the title is neither stored nor shown.
         */
        public void setTitle(String title) {
            if (TextUtils.isEmpty(title)) return;
            if (view != null) {
                this.title = title;
                view.setName(title);
            }
        }

        /**
         * Clamps before storing: 150 becomes 99, and -5 becomes NO_BADGE and hides both views.
         * Nothing is stored while no view is bound.
         */
        public void setBadgeCount(int num) {
            if (view == null) return;

            if (num <= -1) {
                badgeCount = NO_BADGE;
                view.hideRedPoint();
            } else if (num > MAX_BADGE_COUNT) {
                badgeCount = MAX_BADGE_COUNT;
                view.setRedPointCount(badgeCount);
            } else {
                badgeCount = num;
                view.setRedPointCount(badgeCount);
            }
        }

        public void hideBadge() {
            if (view != null) {
                badgeCount = NO_BADGE;
                view.hideRedPoint();
            }
        }
    }

    public abstract static class TabSelectedListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The tab that was selected
         */
        public abstract void onTabSelected(Tab tab, boolean reselected);

        /**
         * Called when a tab exits the selected state.
         *
         * @param tab The tab that was unselected
         */
        public abstract void onTabUnselected(Tab tab);

        /**
         * Returning true consumes the click and leaves the selection unchanged; selectTabAt never
         * consults it.
         */
        public boolean shouldSelectTab(Tab tab) {
            return false;
        }
    }

    /**
     * Width 0 with weight 1 splits the row equally among the tabs.
     */
    public void addTab(Tab tab) {
        if (tab == null) return;
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        tabs.add(tab);
        addView(createTabView(tab), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void insertTab(int position, Tab tab) {
        if (tab == null) return;
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        // Using the same position in the list and among the children keeps the indices aligned; a
        // position outside 0..size makes List.add throw.
        tabs.add(position, tab);
        addView(createTabView(tab), position, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    public void removeTab(int position) {
        // Removes from the list and the children at the same index; positions past the end are
        // ignored.
        if (tabs != null && position < tabs.size()) {
            tabs.remove(position);
            removeViewAt(position);
        }
    }

    public void removeAllTabs() {
        if (tabs != null) {
            tabs.clear();
        } else {
            tabs = new ArrayList<>();
        }
        removeAllViews();
    }

    /**
     * Compares with tag.equals and returns the first matching index, or -1 for a null tag or no
     * match.
     */
    public int indexOfTag(Object tag){
        if (tag != null && tabs!=null && tabs.size()>0) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tag.equals(tabs.get(i).tag)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
