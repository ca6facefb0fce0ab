/*
 * Shows a tabbed square screen: a view pager whose pages, titles and tab views all come from a
 * SquareTabAdapter built from the SquareExtra in the fragment arguments, plus a right-hand header
 * area with message and task icons. initViews reads the extra, sizes the header bar and wires the
 * pager and tabs. It then observes MainViewModel and SquareViewModel to switch pages, toggle
 * swiping, redraw the header icons and open a task dialog. The currentIndex field, set on each
 * page selection, limits header updates, the task dialog and web view refreshes to the square
 * page. Becoming visible again reloads the title bar and sends tab statistics.
 */
package com.seltarel.light2345.main.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.bean.SquareExtra;
import com.seltarel.light2345.main.bean.SquareTitleInfo;
import com.seltarel.light2345.main.dialog.SquareTaskDialog;
import com.seltarel.light2345.main.helper.MainViewModel;
import com.seltarel.light2345.main.helper.SquareViewModel;
import com.seltarel.light2345.main.interfacz.AbstractMainTabFragment;
import com.seltarel.light2345.main.tab.SquareTabAdapter;
import com.seltarel.light2345.main.tab.TabLayout;
import com.seltarel.light2345.report.OrchardReportHelper;
import com.seltarel.light2345.view.ScrollControlViewPager;
import com.seltarel.light2345.view.floatmenu.FloatMenu;
import com.seltarel.light2345.view.floatmenu.MenuEntity;

import java.util.ArrayList;
import java.util.List;

public class SquareFragment extends AbstractMainTabFragment {

    /**
     * ARGB colour given to StatusBarUtil as the status bar overlay, both in initHeaderBar and in
     * isLoadingData.
     */
    private final static int overlayColor = 0xe5ffffff;

    @BindView(R.id.square_headerBar)
    View headerBar;
    @BindView(R.id.square_view_pager)
    ScrollControlViewPager squareVp;
    @BindView(R.id.square_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.square_right_layout)
    View rightLayout;

    @BindView(R.id.square_message_layout)
    View messageLayout;
    @BindView(R.id.square_message)
    ImageView ivMessage;
    @BindView(R.id.square_message_count)
    TextView tvMessageCount;

    @BindView(R.id.square_task)
    ImageView ivTask;
    @BindView(R.id.square_task_layout)
    View ivTaskLayout;

    /**
     * Bundle key written by newInstance and read back in initViews.
     */
    private static final String extraKey = "extra";

    private SquareViewModel viewModel;
    private SquareExtra extra;

    private SquareTabAdapter tabHelper;
    /**
     * Index of the selected pager page. It starts at 0 and is changed only by onPageSelected.
     */
    private int currentIndex;
    /**
     * The guide popup last created by showDailyGuide. It is kept so that a later call can dismiss
     * it before making a new one.
     */
    private FloatMenu floatMenu;
    private SquareTitleInfo titleInfo;

    public static SquareFragment newInstance(SquareExtra data) {
        SquareFragment fragment = new SquareFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(extraKey, data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_square;
    }

    @Override
    protected void initViews(@Nullable Bundle bundle) {
        // Returning early leaves extra, tabHelper and viewModel null, so the later lifecycle
        // handlers, which check these first, do nothing.
        if (getActivity() == null) return;
        Bundle arguments = getArguments();
        if (arguments == null) return;
        extra = (SquareExtra) arguments.getSerializable(extraKey);
        initHeaderBar();
        setupViewPager();
        MainViewModel mainViewModel = MainViewModel.getInstance(getActivity());
        if (mainViewModel != null) {
            // The lambda's extra shadows the field. The pager jumps only for an index above 0 once
            // the tabs exist, so a new extra with index 0 never moves the pager.
            mainViewModel.observeSquareExtra(this, extra -> {
                if (extra == null || extra.index <= 0 || tabHelper == null) return;
                if (squareVp != null) squareVp.setCurrentItem(extra.index, true);
            });
        }
        viewModel = SquareViewModel.getInstance(getActivity());
        if (viewModel != null) {
            // Storing the info before refreshing lets refreshTitleInfo and the click handlers it
            // installs read the latest value.
            viewModel.getTitleInfo().observe(this, info -> {
                this.titleInfo = info;
                refreshTitleInfo();
            });
            // refreshState switches finger paging on the pager on or off.
            viewModel.refreshState.observe(this, enable -> {
                if (squareVp != null) squareVp.setPagingEnabled(enable);
            });
            viewModel.getTaskInfo().observe(this, info -> {
                // A task list that arrives while another page is selected is dropped. A dialog
                // opens only on the square page and only for a non-empty list.
                if (extra == null || !extra.isSquareIndex(currentIndex))
                    return;
                if (info != null && !ListUtils.isNullOrEmpty(info.taskList)) {
                    SquareTaskDialog.newInstance(getContext(), info.taskList).show();
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown, the title bar is reloaded and the selected tab is reported, because
        // onTabSelected skips reporting while the fragment is hidden. The web view's visibility
        // follows hidden in both directions.
        if (!hidden) {
            if (viewModel != null) viewModel.loadTitleBar();
            if (tabLayout != null) trackTab(tabLayout.getSelectedTabPosition());
        }
        if (tabHelper != null) tabHelper.setWebViewUserVisible(!hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title bar is fetched only when the fragment is actually visible, so a resumed but
        // hidden tab makes no request.
        if (isVisible() && viewModel != null) {
            viewModel.loadTitleBar();
        }
    }

    @Override
    public void onTabShown() {
        super.onTabShown();
        if (tabHelper == null) return;
        // The web view is refreshed only when the extra asks for it and the current page is the
        // square page but not the headline page.
        if (extra == null || !extra.refresh) return;
        if (extra.isHeadlineIndex(currentIndex)) return;
        if (!extra.isSquareIndex(currentIndex)) return;
        tabHelper.refreshWebView();
    }

    private void initHeaderBar() {
        // Sets the header bar height to the status bar height. headerBar is not null-checked and
        // must already be bound here.
        headerBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(activity);
        StatusBarUtil.applyStatusBar(activity, false, true, overlayColor);
    }

    @Override
    public boolean isLoadingData() {
        // While the activity is alive, this reapplies the status bar style and reports true.
        // Otherwise it reports false.
        if (AppContextHolder.isActivityAlive(getActivity())) {
            StatusBarUtil.applyStatusBar(activity, false, true, overlayColor);
            return true;
        }
        return false;
    }

    private void setupViewPager() {
        // Needs a live activity and both bound views. Otherwise nothing is wired and tabHelper
        // stays null.
        if (!AppContextHolder.isActivityAlive(getActivity()) ||
                squareVp == null || tabLayout == null) return;
        if (extra != null) {
            tabHelper = new SquareTabAdapter(getActivity(), extra);
            // On first setup currentIndex is 0, so only a start index of 0 is reported here. Any
            // other start index is reported by onTabSelected when the posted setCurrentItem
            // selects that tab.
            if (extra.index == currentIndex) trackTab(extra.index);
            // Posted so it runs after the adapter, tabs and listeners below are attached. For
            // example, with extra.index 1 and currentIndex 0 it scrolls to page 1; onPageSelected
            // sets currentIndex to 1, and rightLayout is then shown only if page 1 is the square
            // page.
            squareVp.post(() -> {
                if (squareVp != null && extra.index != currentIndex) squareVp.setCurrentItem(extra.index, true);
                boolean show = extra != null && extra.isSquareIndex(currentIndex);
                if (rightLayout != null) rightLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            });
        }
        // Every adapter callback passes straight through to tabHelper, which supplies the page
        // count, the fragments and the titles.
        squareVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return tabHelper.getCount();
            }

            @Override
            public Fragment getItem(int position) {
                return tabHelper.getFragment(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return tabHelper.getPageTitle(position);
            }
        });
        squareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving the square page hides the right-hand icons and reports a page leave.
                // Entering it shows them and reloads the title bar, whose observer then redraws
                // the icons.
                currentIndex = position;
                if (extra == null || !extra.isSquareIndex(currentIndex)) {
                    rightLayout.setVisibility(View.GONE);
                    OrchardReportHelper.reportPageLeave();
                } else {
                    rightLayout.setVisibility(View.VISIBLE);
                    if (viewModel != null) viewModel.loadTitleBar();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // setupWithViewPager creates one tab per adapter page, so the custom tab views can only be
        // set after it, one for each tab index.
        tabLayout.setupWithViewPager(squareVp);
        tabLayout.setIndicatorWidth(24);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabHelper.createTabView(getActivity(), i));
            }
        }
        // Restyles each tab on selection and deselection. Statistics are sent only while the
        // fragment is shown.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabHelper != null) tabHelper.updateTabStyle(tab, true);
                if (!isHidden()) trackTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tabHelper != null) tabHelper.updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void trackTab(int index) {
        // Only pages 0 and 1 send an event, each with its own final value. Any other index sends
        // nothing.
        if (index == 0) {
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(),
                    "dt", "gc", "bg", "xgc");
        } else if (index == 1) {
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(),
                    "dt", "gc", "bg", "tt");
        }
    }

    private void refreshTitleInfo() {
        // The header is left as it is unless the views are bound, the extra and title info are
        // present and the square page is selected.
        if (extra == null || messageLayout == null || tvMessageCount == null
                || ivTaskLayout == null) return;
        if (!extra.isSquareIndex(currentIndex) || titleInfo == null) return;
        // Each icon's layout is shown only when that entry has a non-empty icon string.
        if (titleInfo.notification != null && !TextUtils.isEmpty(titleInfo.notification.icon)) {
            messageLayout.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(getContext(), titleInfo.notification.icon, ivMessage);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
        if (titleInfo.task != null && !TextUtils.isEmpty(titleInfo.task.icon)) {
            ivTaskLayout.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(getContext(), titleInfo.task.icon, ivTask);
            // Runs every time the task icon appears. The stored flag inside showDailyGuide limits
            // the guide to one showing.
            showDailyGuide();
        } else {
            ivTaskLayout.setVisibility(View.GONE);
        }
        if (titleInfo.notification == null || titleInfo.notification.messageNum <= 0) {
            tvMessageCount.setVisibility(View.GONE);
        } else {
            tvMessageCount.setVisibility(View.VISIBLE);
            int messageNumber = titleInfo.notification.messageNum;
            // Counts above 99 are capped for display. For example, 150 shows as "99", and 0 or
            // less hides the badge.
            if (messageNumber > 99) messageNumber = 99;
            tvMessageCount.setText(String.valueOf(messageNumber));
        }
        // The click listeners are set again on every refresh. They read titleInfo when clicked, so
        // they use whatever info arrived last.
        messageLayout.setOnClickListener(view -> {
            WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(),
                    "dt", "gc", "dj", "xxtz"
            );
            if (titleInfo.notification != null) {
                com.seltarel.light2345.utils.RouteHelper.routeRequest(
                        NavigationParams.builder().setPath(titleInfo.notification.url)
                                .setContext(getActivity()).build()
                );
            }
        });
        // Requests the task list only. The result comes back through the getTaskInfo observer in
        // initViews, which opens the dialog.
        ivTaskLayout.setOnClickListener(view -> {
            WlbStatisticsHelper.sendPropEvent(
                    AppContextHolder.getApplication2(),
                    "dt", "gc", "dj", "gcrwrk"
            );
            if (viewModel != null) viewModel.loadTaskList();
        });
    }

    private void showDailyGuide() {
        // Dismissing the previous menu comes before the flag check, so an old guide is closed even
        // when no new one will be shown.
        if (!AppContextHolder.isActivityAlive(getActivity())) return;
        if (floatMenu != null) {
            floatMenu.dismiss();
        }
        // The flag defaults to true, so a user with no stored value sees the guide once.
        if (!CacheUtil.getBoolean(CacheUtil.getUserKeepMmkv(), "key_square_daily_guide", true))
            return;
        int[] position = new int[2];
        // position[1] is the icon's y in the window. For example, with the icon at y 60px, a
        // height of 40px and 5dp equal to 15px, the guide's top margin is 115px.
        ivTask.getLocationInWindow(position);
        // Width 174dp, with height -2, which is ViewGroup.LayoutParams.WRAP_CONTENT. The guide is
        // aligned to the right with a 5dp margin.
        final FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(getActivity(), 174), -2);
        pp.gravity = Gravity.RIGHT;
        pp.rightMargin = DisplayUtils.dpToPx(getActivity(), 5);
        pp.topMargin = position[1] + ivTask.getHeight() + DisplayUtils.dpToPx(getActivity(), 5);

        List<MenuEntity> list = new ArrayList<>();
        list.add(new MenuEntity(0, 0, getString(R.string.square_daily_guide)));
        // Tapping the guide acts like tapping the task icon, which loads the task list.
        floatMenu = FloatMenu.create(getActivity(), list, pp, (postion, menu) -> {
            if (!AppContextHolder.isActivityAlive(getActivity())) return;
            if (ivTaskLayout != null) ivTaskLayout.performClick();
        });
        // If no menu is created, the flag stays true, so the guide is tried again on the next
        // refresh.
        if (floatMenu == null) return;
        // -1 is MATCH_PARENT: each guide row is full width and 50dp tall.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 50));
        floatMenu.setMenuItemLayout(R.layout.main_float_square_guide, lp);
        floatMenu.show();
        // Cleared only after show, so the guide appears a single time per stored user flag.
        CacheUtil.putBoolean(CacheUtil.getUserKeepMmkv(), "key_square_daily_guide", false);
    }

}
