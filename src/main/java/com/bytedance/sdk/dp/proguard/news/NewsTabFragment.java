/*
 * Shows a set of news channels as a tab strip above a paging view, one page per channel, with the
 * channels chosen by the widget's scene. Channels are loaded when the fragment is created. When
 * the views are ready, setupTabs turns them into tabs, picks the starting page and wires the strip
 * to the pager. currentPosition is updated by the page listener and used by refresh and
 * scrollToTop to act on the visible page. A listener on the shared event bus, registered on
 * creation and removed in onDestroyView, retitles the home/recommend tab when the title mode
 * changes.
 */
package com.bytedance.sdk.dp.proguard.news;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.sdk.dp.DPLuck;
import com.bytedance.sdk.dp.DPWidgetNewsParams;
import com.bytedance.sdk.dp.R;
import com.bytedance.sdk.dp.core.bunews.tab.NewsPagerAdapter;
import com.bytedance.sdk.dp.core.bunews.tab.NewsPagerSlidingTab;
import com.bytedance.sdk.dp.core.bunews.tab.NewsTab;
import com.bytedance.sdk.dp.core.bunews.tab.NewsViewPager;
import com.bytedance.sdk.dp.internal.event.TabTitleEvent;
import com.bytedance.sdk.dp.internal.luck.LuckHelper;
import com.bytedance.sdk.dp.internal.model.channel.NewsChannel;
import com.bytedance.sdk.dp.internal.settings.SdkSettings;
import com.bytedance.sdk.dp.proguard.ad.DrawAdManager;
import com.bytedance.sdk.dp.proguard.base.BaseWidgetFragment;
import com.bytedance.sdk.dp.proguard.base.Contract;
import com.bytedance.sdk.dp.proguard.event.BusEvent;
import com.bytedance.sdk.dp.proguard.event.DrawEventBus;
import com.bytedance.sdk.dp.proguard.event.DrawEventListener;
import com.bytedance.sdk.dp.proguard.util.ChannelUtils;
import com.bytedance.sdk.dp.proguard.util.DPScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsTabFragment extends BaseWidgetFragment implements DataLoader.DataCallback {
    /**
     * 信息流 tab 标题数据
     */
    private List<NewsChannel> channels = new ArrayList<>();
    /**
     * Not read by any method here; setupTabs uses its own local list of the same name.
     */
    private List<NewsTabInfo> tabItems = new ArrayList<>();
    /**
     * 选中的频道名称，页面内部优先使用此字段
     */
    private String selectedChannelId = null;
    /**
     * Consulted by getCurrentChannelId only when selectedChannelId is empty; it stays -1 here, so
     * that branch is skipped.
     */
    private int pendingIndex = -1;

    private NewsPagerSlidingTab tabStrip;
    private NewsViewPager viewPager;
    private NewsPagerAdapter tabAdapter;
    private int currentPosition;
    private DPWidgetNewsParams params;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the index of the shown page so that refresh and scrollToTop act on the visible
            // tab.
            if (currentPosition != position) {
                currentPosition = position;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Finds the first tab titled "推荐" or "首页" and sets its title from the event mode: mode 1 gives
     * "推荐" and any other mode gives "首页". If no tab has either title, nothing changes. Returning
     * early while tabAdapter is null covers events that arrive before setupTabs has run.
     */
    private DrawEventListener channelChangeListener = new DrawEventListener() {
        @Override
        public void onEvent(BusEvent event) {
            if (event instanceof TabTitleEvent) {
                // 推荐、首页 Tab 切换
                if (tabAdapter == null) {
                    return;
                }
                int index = -1;
                for (int i = 0; i < tabAdapter.getCount(); i++) {
                    NewsPagerSlidingTab.Tab tab = tabAdapter.getTab(i);
                    if ("推荐".contentEquals(tab.getTitle()) || "首页".contentEquals(tab.getTitle())) {
                        index = i;
                        break;
                    }
                }
                if (index < 0) {
                    return;
                }
                if (((TabTitleEvent) event).getMode() == 1) {
                    tabAdapter.getTab(index).setTitle("推荐");
                    tabAdapter.refresh(index);
                } else {
                    tabAdapter.getTab(index).setTitle("首页");
                    tabAdapter.refresh(index);
                }
            }
        }
    };

    private void loadChannels() {
        channels.clear();
        // Without params the scene is an empty string, so setParams must be called before
        // onFragmentCreated for the widget's scene to be used.
        channels.addAll(ChannelUtils.getChannels(params == null ? "" : params.mScene));
    }

    private List<NewsTab> buildTabs() {
        List<NewsTab> tabs = new ArrayList<>();
        // An empty channel list gives null rather than an empty list, and setupTabs checks for
        // both.
        if (channels.isEmpty()) {
            return null;
        }
        for (NewsChannel channel : channels) {
            NewsTab tab = new NewsTab(new NewsPagerSlidingTab.Tab(channel.getName(), channel.getCategory()));
            // Aligns the home tab title with the settings mode. Mode 0 shows "首页" and mode 1 shows
            // "推荐", whichever title the channel has; any other mode keeps the channel's own name.
            if ("推荐".contentEquals(tab.getTab().getTitle()) && SdkSettings.getInstance().getTabTitleMode() == 0) {
                tab.getTab().setTitle("首页");
            }
            if ("首页".contentEquals(tab.getTab().getTitle()) && SdkSettings.getInstance().getTabTitleMode() == 1) {
                tab.getTab().setTitle("推荐");
            }
            tabs.add(tab);
        }
        return tabs;
    }

    /**
     * Falls back to page 0 when there is no channel id or adapter, or when the id matches no tab.
     * For example, id "video" with tabs [news, video, sports] gives 1, and id "music" gives 0.
     */
    private int findSelectedIndex() {
        if (getCurrentChannelId() == null || tabAdapter == null) {
            return 0;
        }
        int index = indexOfChannel(getCurrentChannelId());
        return index >= 0 ? index : 0;
    }

    protected String getPageTitle(int position) {
        return tabAdapter.getChannelName(position);
    }

    @Override
    protected Object getLayoutId() {
        return R.layout.ttdp_news_frag_tabs;
    }

    protected NewsTabPresenter createPresenter() {
        return new NewsTabPresenter();
    }

    @Override
    protected Contract.Presenter createPresenterCallback() {
        return createPresenter();
    }

    @Override
    public void onDataChanged(boolean dataEmpty, List data) {

    }

    protected String getDefaultChannelId() {
        return "";
    }

    /**
     * The order of precedence is an explicit selectedChannelId, then the title of pendingIndex,
     * then the subclass default. The default here is an empty string, which findSelectedIndex
     * resolves to whatever indexOfChannel returns for it, or 0.
     */
    public String getCurrentChannelId() {
        if (!TextUtils.isEmpty(selectedChannelId)) {
            return selectedChannelId;
        }
        if (pendingIndex >= 0) {
            return getPageTitle(pendingIndex);
        }
        return getDefaultChannelId();
    }

    @Override
    public void refresh() {
        // A finishing or detached host is skipped so that its pages are not reloaded.
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.refresh(currentPosition);
        }
    }

    @Override
    public void scrollToTop() {
        if (getHostActivity() == null || getHostActivity().isFinishing()) {
            return;
        }
        if (tabAdapter != null) {
            tabAdapter.scrollToTop(currentPosition);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (params != null) {
            // Ad state is keyed by the params object's hashCode, so the same params instance has
            // to be used for the life of this widget.
            DrawAdManager.getInstance().clear(params.hashCode());
        }
    }

    @Override
    protected void onPrepareData() {
        super.onPrepareData();
    }

    @Override
    protected void onFragmentCreated(@Nullable Bundle savedInstanceState) {
        // Channels are loaded here, before initViews calls buildTabs, so the tab list is ready
        // when the views are built.
        loadChannels();
        DrawEventBus.getInstance().register(channelChangeListener);
    }

    @Override
    protected void initViews(View view) {
        bindLuck(LuckHelper.create(getHostContext(), DPLuck.SCENE_NEWS_FEED_TABS));
        tabStrip = (NewsPagerSlidingTab) findViewById(R.id.ttdp_news_tab_channel);
        viewPager = (NewsViewPager) findViewById(R.id.ttdp_news_vp_content);
        setupTabs();
    }

    public void setupTabs() {
        if (isSupportFragment()) {
            // The adapter's pages are owned by a child fragment manager, so they live and die with
            // this fragment.
            FragmentManager childFragmentManager = supportFragment.getChildFragmentManager();
            tabAdapter = new NewsPagerAdapter(getHostActivity(), childFragmentManager, params);
        } else {
            // Child fragment managers for framework fragments exist only from API 17, so older
            // devices fall back to the parent's manager.
            android.app.FragmentManager manager = Build.VERSION.SDK_INT >= 17 ? frameworkFragment.getChildFragmentManager() : frameworkFragment.getFragmentManager();
            tabAdapter = new NewsPagerAdapter(getHostActivity(), manager, params);
        }

        List<NewsTab> tabItems = buildTabs();
        // The adapter is set even when there are no tabs, so the strip can still bind to the pager
        // below.
        viewPager.setAdapter(tabAdapter);
        if (tabItems != null && !tabItems.isEmpty()) {
            viewPager.setOffscreenPageLimit(calcOffscreenLimit(tabItems.size()));
            tabAdapter.setTabs(tabItems);
            tabAdapter.notifyDataSetChanged();
            currentPosition = findSelectedIndex();
            // A saved "last_selected_item_pos" argument takes precedence over the channel-based
            // index and is applied without animation; currentPosition then follows the page
            // actually shown.
            if (getArguments() != null && getArguments().containsKey("last_selected_item_pos")) {
                viewPager.setCurrentItem(getArguments().getInt("last_selected_item_pos"), false);
                // Reading the item back keeps currentPosition within range if the saved position
                // was clamped by the pager.
                currentPosition = viewPager.getCurrentItem();
            } else {
                viewPager.setCurrentItem(currentPosition);
            }
        }

        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        tabStrip.setRoundCornor(true);
        tabStrip.setEnableIndicatorAnim(true);
        tabStrip.setIndicatorColor(Color.parseColor(SdkSettings.getInstance().getThemeColor()));
        tabStrip.setIndicatorWidth(DPScreenUtils.dp2px(20.0F));
    }

    /**
     * Uses the configured limit when it is positive and otherwise len, then clamps the result to
     * the range 1 to len. For example, with len 5 a configured 8 gives 5 and a configured 0 gives
     * 5.
     */
    private int calcOffscreenLimit(int len) {
        int limit;
        if (params != null && params.mOffscreenPageLimit > 0) {
            limit = params.mOffscreenPageLimit;
        } else {
            limit = len;
        }
        if (limit < 1) {
            limit = 1;
        }
        if (limit > len) {
            limit = len;
        }
        return limit;
    }

    protected int indexOfChannel(String channel) {
        return tabAdapter.indexOfChannel(channel);
    }

    public void setParams(@NonNull DPWidgetNewsParams params) {
        this.params = params;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here mirrors the registration in onFragmentCreated, so the listener stops
        // touching tabAdapter once the views are gone.
        DrawEventBus.getInstance().unregister(channelChangeListener);
    }
}
