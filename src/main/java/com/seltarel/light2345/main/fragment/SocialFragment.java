/*
 * Provides a main tab holding a ViewPager of social pages under a TabLayout, with pages, titles
 * and tab views all supplied by SocialTabAdapter. initViews registers on the event bus, wires the
 * menu, builds the pager and tabs, sizes the header to the status bar and applies the status bar
 * style. It then moves to the page index given in the arguments. Later page changes arrive as
 * ImSecondTabEvent on the main thread. Tab selections, showing the fragment again and menu clicks
 * send statistics events.
 */
package com.seltarel.light2345.main.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.statusbar.StatusBarUtil;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.main.bean.ImSecondTabEvent;
import com.seltarel.light2345.main.interfacz.AbstractMainTabFragment;
import com.seltarel.light2345.main.tab.SocialTabAdapter;
import com.seltarel.light2345.main.tab.TabLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SocialFragment extends AbstractMainTabFragment {
    private final static int NO_TAB_SELECTED = 0xE5FFFFFF;
    private boolean showNotice = false;
    private boolean showAddFriend = true;
    private static final long CACHE_DURATION_MS = 3 * 60 * 1000;// 3分钟, 单位:毫秒
    private long lastLoadTime;

    @BindView(R2.id.header_bar)
    View headerBar;

    @BindView(R2.id.menu_btn)
    ImageView menuBtn;

    @BindView(R2.id.vp2)
    ViewPager friendVp;

    @BindView(R2.id.tablayout)
    TabLayout tabLayout;

    private SocialTabAdapter pagerHelper;
    private int targetIndex;
    private int currentPage;
    private int tabIndex = NO_TAB_SELECTED;

    /**
     * Maps -1 to 0 and returns any other value unchanged, so the status bar call never receives
     * -1.
     */
    private int getCurrentTabIndex() {
        return tabIndex == -1 ? 0 : tabIndex;
    }


    public static SocialFragment newInstance(int index) {
        SocialFragment fragment = new SocialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onTabShown() {
        super.onTabShown();
    }


    private void onShown(){

    }

    private void setupViewPager(){
        // With an invalid activity nothing is built, leaving pagerHelper null and the pager
        // without an adapter.
        if (!AppContextHolder.isFragmentActivityValid(getActivity())) return;
        pagerHelper = new SocialTabAdapter(getActivity());

        // Keeps up to three pages on each side of the current one alive instead of destroying them
        // while swiping.
        friendVp.setOffscreenPageLimit(3);
        // Uses the child fragment manager, so page fragments belong to this fragment.
        friendVp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return pagerHelper.getCount();
            }

            @Override
            public Fragment getItem(int i) {
                return pagerHelper.getFragment(i);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return pagerHelper.getPageTitle(position);
            }
        });

        friendVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // currentPage is updated only here; initViews compares it with targetIndex.
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The tabs are created from the adapter by this call, so custom views can only be set
        // afterwards, one for each tab it made.
        tabLayout.setupWithViewPager(friendVp);
        tabLayout.setIndicatorWidth(24);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerHelper.createTabView(getActivity(), i));
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pagerHelper.updateTabStyle(tab, true);
                // Tab styling follows every selection, but statistics are sent only while the
                // fragment is shown.
                if (isHidden()){
                    return;
                }
                reportTabStatistics(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                pagerHelper.updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void reportTabStatistics(int position) {
        // Positions 0, 1 and 2 send the chat, recommended and friend events; any other position
        // sends nothing.
        if (position == 0) {
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "friend", "chat", "dj", null);
        } else if (position == 1) {
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "friend", "recommended", "dj", null);
        } else if (position == 2) {
            WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "friend", "friend", "dj", null);
        }

    }

    private void setupMenu(){
        menuBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each click sends two events, the menu click and a second one tagged "newfriend".
                // Nothing is sent once the activity is gone.
                if (!AppContextHolder.isFragmentActivityValid(getActivity())) return;
                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "friend", "friend", "dj", "more");

                WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "friend", "friend", "bg", "newfriend");
            }
        });
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "friend", "friend", "bg", "more");
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dealTabRouterEvent(ImSecondTabEvent event) {
        // The event is ignored before the pager is bound, for a null event, or when the context is
        // not safe. Otherwise its index becomes targetIndex and the pager jumps there.
        if (friendVp == null)return;
        if (event == null)return;
        if (!AppContextHolder.isContextSafe(getContext())) {
            return;
        }
        targetIndex = event.index;
        friendVp.setCurrentItem(targetIndex);
    }

    @Override
    public boolean isLoadingData() {
        // Reapplies the status bar style for the current tab and reports true; with no valid
        // activity it changes nothing and reports false.
        if (!AppContextHolder.isFragmentActivityValid(getActivity())) {
            return false;
        }
        StatusBarUtil.applyStatusBar(getActivity(),showNotice,showAddFriend,getCurrentTabIndex());
        return true;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        if (null == getActivity()) {
            return;
        }
        EventBusUtils.registerIfNotRegistered(this);
        setupMenu();
        setupViewPager();
        headerBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(activity);
        StatusBarUtil.applyStatusBar(activity,showNotice,showAddFriend,getCurrentTabIndex());

        Bundle bundle = getArguments();
        if (null == bundle) {
            return;
        }
        // A missing "index" reads as 0. The jump is posted to run after the pager's pending work.
        // Meanwhile, if the target already equals currentPage, which is 0 before any selection,
        // its statistics are sent directly here. For example, index 0 is reported immediately,
        // while index 2 is left to the posted scroll and the tab listener.
        targetIndex = bundle.getInt("index");
        friendVp.post(() -> {
            if (friendVp != null && targetIndex != currentPage) {
                friendVp.setCurrentItem(targetIndex, true);
            }
        });
        if(targetIndex == currentPage){
            reportTabStatistics(targetIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy to match the registration in initViews.
        EventBusUtils.unregisterIfRegistered(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On being shown again, the selected tab is reported, since selections made while hidden
        // sent no statistics.
        if (!hidden) {
            onShown();
            if(tabLayout != null){
                reportTabStatistics(tabLayout.getSelectedTabPosition());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
