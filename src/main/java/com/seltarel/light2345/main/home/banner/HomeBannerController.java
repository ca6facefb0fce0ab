/*
 * Shows the home page banner carousel and reports exposure and click statistics for it. The
 * constructor finds the banner view and builds an image loader once, and setBanners then fills the
 * carousel. On each non-empty setBanners call, the banner is shown, exposure records are reset and
 * the page-change listener is reinstalled. The adapter, auto-scroll and click routing are
 * refreshed only when the incoming list differs from the held one. The onPause and onResume hooks
 * stop and restart auto-scrolling and are meant to follow the host's lifecycle.
 */
package com.seltarel.light2345.main.home.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.bean.BannerEntity;
import com.seltarel.light2345.utils.RouteHelper;
import com.telnelor.ui.banner.ConvenientBanner;
import com.telnelor.ui.banner.ImageCardBannerHolderCreator;
import com.telnelor.ui.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页Banner控制器
 */
public class HomeBannerController {
    
    /**
     * Passed to startTurning as a long, and only when more than one banner is shown.
     */
    private static final int autoScrollInterval = 4000;
    
    private Context context;
    private ConvenientBanner<BannerEntity> banner;
    /**
     * Held list that is mutated in place with clear and addAll rather than replaced, so it stays
     * the same object that setPages received and notifyDataSetChanged can pick up the new
     * contents.
     */
    private List<BannerEntity> banners = new ArrayList<>();
    /**
     * Keyed by the banner id as a string; only the key's presence matters, since the value is
     * always true. It stays null until the first non-empty setBanners call.
     */
    private HashMap<String, Boolean> exposedIds;
    /**
     * Built once in initViews and handed to setPages the first time data arrives.
     */
    private ImageCardBannerHolderCreator bannerAdapter;
    
    /**
     * 构造函数
     * 
     * @param context 上下文
     * @param bannerLayout Banner布局视图
     */
    public HomeBannerController(@NonNull Context context, @NonNull View bannerLayout) {
        this.context = context;
        // Must run here so that banner and bannerAdapter exist before any setBanners call.
        initViews(bannerLayout);
    }
    
    /**
     * 停止Banner自动滚动
     */
    private void pauseBanner() {
        // Null check covers a layout in which findViewById found no banner view.
        if (banner != null) {
            banner.stopTurning();
        }
    }
    
    /**
     * 恢复Banner自动滚动
     */
    private void resumeBanner() {
        if (banner != null) {
            banner.resumeTurning();
        }
    }
    
    /**
     * 跟踪Banner曝光统计
     * 
     * @param position Banner位置
     */
    private void trackExposure(int position) {
        // Drops positions outside the held list, such as a page index reported after the list has
        // shrunk.
        if (ListUtils.isNullOrEmpty(banners) || position >= banners.size() || position < 0) {
            return;
        }
        
        BannerEntity entity = banners.get(position);
        String bannerId = String.valueOf(entity.getBannerId());
        // Each banner id is reported once per data set, because setBanners clears this map on
        // every non-empty call.
        if (exposedIds.containsKey(bannerId)) {
            return;
        }
        
        exposedIds.put(bannerId, true);
        StatisticsBuilderImpl.create()
                .module("yyw")
                .page("sy")
                .location("ybbanner")
                .sid(entity.getSid())
                .event("bg")
                .send();
    }
    
    /**
     * 初始化视图
     * 
     * @param bannerLayout Banner布局视图
     */
    private void initViews(@NonNull View bannerLayout) {
        // 初始化ConvenientBanner
        banner = bannerLayout.findViewById(R.id.home_banner_layout);
        
        // 创建请求选项
        RequestOptions options = GlideUtil.createRequestOptions(false, R.drawable.main_banner_default,
                R.drawable.main_banner_default);
        
        // 创建适配器
        bannerAdapter = new ImageCardBannerHolderCreator((v, url, onLoadListener)
                -> {
            // Clears the view background before Glide loads the URL, using the same default
            // drawable as placeholder and error image.
            if (v != null) {
                v.setBackgroundColor(Color.TRANSPARENT);
                GlideUtil.loadImageWithOptions(context, url,
                        v, options);
            }
        });
    }
    
    /**
     * 设置Banner数据
     * 
     * @param newBanners 新的Banner数据列表
     */
    public void setBanners(List<BannerEntity> newBanners) {
        // 处理空数据情况
        if (ListUtils.isNullOrEmpty(newBanners)) {
            // A null or empty list hides the banner and returns at once, leaving the held list,
            // exposure records and listeners as they were.
            banner.setVisibility(View.GONE);
            return;
        }
        
        // 设置Banner可见
        banner.setVisibility(View.VISIBLE);
        
        // 初始化曝光记录
        if (exposedIds == null) {
            // Created lazily on the first non-empty data set; later calls reuse the map after
            // clearing it.
            exposedIds = new HashMap<>(16);
        } else {
            exposedIds.clear();
        }
        
        // 设置翻页监听器
        banner.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                // 不需要处理
            }
            
            @Override
            public void onPageSelected(int i) {
                trackExposure(i);
            }
            
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // 不需要处理
            }
        });
        
        // 只在数据发生变化时更新
        if (ListUtils.listsDiffer(banners, newBanners)) {
            banners.clear();
            banners.addAll(newBanners);
            
            // 设置适配器
            if (!banner.hasPages()) {
                banner.setPages(bannerAdapter, banners);
            } else {
                banner.notifyDataSetChanged();
            }
            
            // 设置自动滚动
            if (newBanners.size() > 1) {
                banner.setLoopEnabled(true);
                banner.startTurning((long) autoScrollInterval);
            } else {
                banner.setLoopEnabled(false);
            }
            
            // 设置点击监听
            banner.setOnItemClickListener(position -> {
                // Reads the field at click time, so the position is checked against the latest
                // held data.
                if (ListUtils.isNullOrEmpty(banners) || position >= banners.size() || position < 0) {
                    return;
                }
                
                BannerEntity entity = banners.get(position);
                if (entity == null) {
                    return;
                }
                
                StatisticsBuilderImpl.create()
                        .module("yyw")
                        .page("sy")
                        .location("ybbanner")
                        .sid(entity.getSid())
                        .event("dj")
                        .send();
                
                // Navigates with the clicked banner's link URL as the route path.
                RouteHelper.routeRequest(NavigationParams.builder()
                        .setContext(context)
                        .setPath(entity.getLinkUrl())
                        .build());
            });
        }
        
        // 如果只有一个Banner，记录曝光
        if (banners != null && banners.size() == 1) {
            // A single banner is recorded here directly. Because the map was just cleared, each
            // such call sends one exposure event, even when the data did not change.
            trackExposure(0);
        }
    }
    
    /**
     * 停止Banner自动滚动
     */
    public void onPause() {
        // Lifecycle hook that stops auto-scrolling through the null-checked helper.
        pauseBanner();
    }
    
    /**
     * 恢复Banner自动滚动
     */
    public void onResume() {
        // Lifecycle hook that resumes auto-scrolling through the null-checked helper.
        resumeBanner();
    }
}
