/*
 * Contract for the home list scroll presenter: it reports and clears the pinned state, takes a
 * location listener, toggles scroll handling and handles back.
 */
package com.seltarel.light2345.main.home.scroll;

public interface IHomeScrollPresenter {
    //是否固定到顶部
    boolean isFixTop();

    //置顶
    void scrollToTop();

    //滑动回调
    void setScrollLocationListener(HomeScrollPresenter.ScrollLocationListener listener);

    //切换
    void switchTabToTop();

    void setHandleScroll(boolean handleScroll);

    void listenScroll();

    boolean handleBackPressed();
}
