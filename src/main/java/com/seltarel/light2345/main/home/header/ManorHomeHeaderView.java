/*
 * Home page header that binds the property, dynamic area, bubble area, banner, sort navigation,
 * sign switch and operation banner views, and forwards host lifecycle events to them.
 * handlerRefreshData spreads HomePageInfo across the children, while requestData starts the
 * property and bubble loads whose results arrive through observers. It also manages a
 * virtual-image fragment via VirtualImageHelper in the home fragment's child fragment manager.
 * That fragment is loaded on attach, shown again on resume or unhide, hidden on hide, and removed
 * on destroy or memory trim. Component callbacks are registered in initViews and unregistered in
 * onDestroy.
 */
package com.seltarel.light2345.main.home.header;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.seltarel.light2345.R;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.bean.HomePageInfo;
import com.seltarel.light2345.main.helper.VirtualImageHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.home.dynamic.bubblearea.BubbleAreaLayout;
import com.seltarel.light2345.main.home.dynamic.dynamicarea.DynamicAreaLayout;
import com.seltarel.light2345.main.home.banner.HomeBannerController;
import com.seltarel.light2345.main.home.interfacz.IHomeView;
import com.seltarel.light2345.main.home.menu.SortNavView;
import com.seltarel.light2345.main.home.operatebanner.OperateBannerLayout;
import com.seltarel.light2345.main.home.property.ManorPropertyView;
import com.seltarel.light2345.main.home.sign.SignFarmSwitch;

public class ManorHomeHeaderView extends AbstractHeaderView implements ComponentCallbacks2 {

    private ManorPropertyView propertyView;
    private DynamicAreaLayout dynamicArea;
    private BubbleAreaLayout bubbleArea;

    private SignFarmSwitch signFarmSwitch;

    private HomeBannerController bannerController;
    private SortNavView sortNav;
    private FrameLayout virtualContainer;
    private OperateBannerLayout operateBanner;

    /**
     * Created on the first showHelper call that passes its checks; until then showHelperIfNeeded,
     * hideHelper and the removal paths do nothing.
     */
    private VirtualImageHelper helper;

    public ManorHomeHeaderView(Context context, IHomeView homeView) {
        super(context, homeView);
    }

    private void showHelper() {
        // Loads the fragment only when the host fragment is visible and this view is attached; an
        // IllegalArgumentException from loading is caught and printed.
        if (homeView != null && homeView.getFragment().isVisible() && isAttachedToWindow()) {
            if (helper == null) {
                helper = new VirtualImageHelper();
            }
            try {
                helper.loadFragment(homeView.getFragment().getChildFragmentManager(), 1, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void showHelperIfNeeded() {
        // Acts only while MainActivity.currentTabType is 0 and a helper exists, and falls back to
        // showHelper when showFragment returns false.
        if (MainActivity.currentTabType != 0) {
            return;
        }

        if (homeView != null && helper != null && !helper.showFragment(homeView.getFragment().getChildFragmentManager())) {
            showHelper();
        }
    }

    @Override
    protected @LayoutRes int getLayoutId() {
        return R.layout.main_view_manor_home_header;
    }

    @Override
    public void handlerRefreshData(@NonNull HomePageInfo homePageInfo) {
        super.handlerRefreshData(homePageInfo);

        bannerController.setBanners(homePageInfo.bannerList);
        sortNav.setData(homePageInfo.navigation);
        signFarmSwitch.setData(homePageInfo.signInModule);
        operateBanner.setData(homePageInfo.funcBelowBanner);

        // 判断提示高度，影响虚拟悬浮入口的高度
        if (closureTipsView.getVisibility() == VISIBLE) {
            // The height is read in a posted task so it is taken after layout; the virtual
            // container is then shifted down by that many pixels.
            closureTipsView.post(() -> {
                float tipHeight = closureTipsView.getMeasuredHeight();
                virtualContainer.setTranslationY(tipHeight);
            });
        }

    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        propertyView = rootView.findViewById(R.id.home_property_layout);
        dynamicArea = rootView.findViewById(R.id.home_dynamic_area_layout);
        bubbleArea = rootView.findViewById(R.id.bubbleAreaLayout);

        bannerController = new HomeBannerController(context, rootView);
        sortNav = rootView.findViewById(R.id.home_sort_view);
        signFarmSwitch = rootView.findViewById(R.id.signFarmSwitchView);
        virtualContainer = rootView.findViewById(R.id.virtualContainer);
        operateBanner = rootView.findViewById(R.id.home_operate_banner_layout);

        // Paired with unregisterCallbacks in onDestroy, which drops the context's reference to
        // this view.
        registerCallbacks(getContext());
        // Lets child views draw outside their own bounds.
        setClipChildren(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching is the point where isAttachedToWindow first passes the showHelper check.
        showHelper();
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // Each child resumes its own animation or rolling, and then the helper fragment is shown
        // if needed.
        bannerController.onResume();
        sortNav.resumeBubbles();
        bubbleArea.resumeAll();
        dynamicArea.resumeAutoRoll();
        signFarmSwitch.onResume();
        showHelperIfNeeded();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        bannerController.onPause();
        sortNav.pauseBubbles();
        bubbleArea.pauseAll();
        dynamicArea.pauseAutoRoll();
        signFarmSwitch.onPause();
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        bubbleArea.resetAll();
        // On destroy this removes the dynamic bubble entry from DisposableManager.
        dynamicArea.reportBubbleExposure();
        signFarmSwitch.release();
        if (homeView != null && helper != null) {
            helper.removeFragment(homeView.getFragment().getChildFragmentManager());
        }
        unregisterCallbacks(getContext());
    }



    @Override
    public void requestData() {
        propertyView.loadProperty();
        // The bubble data loaded here reaches DynamicAreaLayout through the observer it registered
        // on DynamicViewModel.
        DynamicViewModel viewModel = DynamicViewModel.getInstance(getContext());
        if (viewModel != null) {
            viewModel.loadBubble();
        }
    }

    @Override
    public void onHiddenChangedUpdate(boolean hidden) {
        super.onHiddenChangedUpdate(hidden);
        // Hiding pauses the rolling and hides the helper fragment; showing again repeats what
        // onResume does for these two parts.
        if (hidden) {
            dynamicArea.pauseAutoRoll();
            hideHelper();
        } else {
            dynamicArea.resumeAutoRoll();
            showHelperIfNeeded();
        }
    }

    @Override
    public void afterInflate() {
        // Runs after initViews, so propertyView is already bound when it starts observing the host
        // fragment.
        propertyView.observeData(homeView.getFragment());
    }

    public void hideHelper() {
        if (homeView != null && helper != null) {
            helper.hideFragment(homeView.getFragment().getChildFragmentManager());
        }
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level except TRIM_MEMORY_UI_HIDDEN removes the helper fragment; that one
        // level leaves it in place.
        if (level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            if (homeView != null && helper != null) {
                helper.removeFragment(homeView.getFragment().getChildFragmentManager());
            }
        }
    }

    private void registerCallbacks(Context context) {
        // A null context is skipped here and in unregisterCallbacks.
        if (context == null) {
            return;
        }
        context.registerComponentCallbacks(this);
    }

    private void unregisterCallbacks(Context context) {
        if (context == null) {
            return;
        }
        context.unregisterComponentCallbacks(this);
    }


}
