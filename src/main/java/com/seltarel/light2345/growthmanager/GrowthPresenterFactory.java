/*
 * Looks up or builds growth presenters using the manager's map of presenters keyed by tag, and
 * sends growth statistics events. getOrCreatePresenter first looks for a presenter stored under
 * the activity's hashCode as text. Only when none is found does it build a new GrowthPresenterImpl
 * around a GrowthViewImpl for that activity and popup manager.
 */
package com.seltarel.light2345.growthmanager;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.growth.callback.IGrowthCallBack;
import com.seltarel.light2345.growth.presenter.GrowthPresenter;
import com.seltarel.light2345.growth.presenter.GrowthPresenterImpl;
import com.seltarel.light2345.growth.view.BaseGrowthView;
import com.seltarel.light2345.growth.view.GrowthViewImpl;

import popup.manager.core.PopupViewManager;

public class GrowthPresenterFactory {

    /**
     * A null or empty tag returns null without touching the manager.
     */
    public static GrowthPresenter getPresenterByTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return GrowthDialogManager.getInstance().getPresenter(tag);
    }

    public static GrowthPresenter getOrCreatePresenter(IGrowthCallBack iGrowthCallBack) {

        // A missing callback, activity or popup manager yields null instead of a presenter.
        if (iGrowthCallBack == null || iGrowthCallBack.getFragmentActivity() == null || iGrowthCallBack.getPopupViewManager() == null) {
            return null;
        }

        GrowthPresenter growthPresenter = getPresenterByActivity(iGrowthCallBack.getFragmentActivity());

        if (growthPresenter == null) {
            growthPresenter = createPresenter(iGrowthCallBack);

        }

        return growthPresenter;
    }

    public static GrowthPresenter getPresenterByActivity(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null) {
            return null;
        }
        // The tag is the activity's hashCode as decimal text, so 12345 becomes "12345"; a
        // presenter is found only if it was put under exactly that string.
        return getPresenterByTag(String.valueOf(fragmentActivity.hashCode()));
    }

    public static GrowthPresenter createPresenter(IGrowthCallBack iGrowthCallBack) {

        if (iGrowthCallBack == null || iGrowthCallBack.getFragmentActivity() == null || iGrowthCallBack.getPopupViewManager() == null) {
            return null;
        }

        // Builds a new presenter on every call and does not put it into the manager's map here.
        GrowthPresenter growthPresenter = new GrowthPresenterImpl(createGrowthView(iGrowthCallBack.getFragmentActivity(), iGrowthCallBack.getPopupViewManager()));

        return growthPresenter;
    }

    public static BaseGrowthView createGrowthView(FragmentActivity fragmentActivity, PopupViewManager popupViewManager) {
        return new GrowthViewImpl(fragmentActivity, popupViewManager);
    }

    public static void sendGrowthStatistics(String sid, String name) {
        // Every event is sent with module yhtx and page zjm; only the sid and the event name vary.
        StatisticsBuilderImpl.create()
                .module("yhtx")
                .page("zjm")
                .sid(sid)
                .event(name)
                .send();
    }

}
