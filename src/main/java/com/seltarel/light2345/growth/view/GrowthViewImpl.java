/*
 * Turns dialog entries into GrowthDialogFragment layers queued in a PopupViewManager. When the
 * manager shows a layer, the fragment is added over the activity's content view under a tag built
 * from the activity hashCode and dialog id. A list keeps shown fragments in order, so back press
 * removes the newest one, while dismissal finds fragments by tag. The instance stays on the event
 * bus from construction until releaseView, so it can remove layers whose presenter was missing.
 */
package com.seltarel.light2345.growth.view;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.growth.bean.GrowthDialogResponse;
import com.seltarel.light2345.growth.bean.GrowthLayerEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import popup.manager.core.PopupView;
import popup.manager.core.PopupViewManager;

/******************************************
 * 类描述：转化弹窗 管理类 楼层管理tab
 * 类名称：GrowthViewImpl
 * <p>
 ******************/
public class GrowthViewImpl implements BaseGrowthView {
    private FragmentActivity activity;
    private PopupViewManager popupManager;
    /**
     * Holds fragments in show order. Back always closes the last one.
     */
    private List<GrowthDialogFragment> fragments = new ArrayList<>(); // 弹窗队列

    public GrowthViewImpl(FragmentActivity activity, PopupViewManager popupViewManager) {
        this.activity = activity;
        popupManager = popupViewManager;
        // Pairs with the unregister in releaseView.
        EventBusUtils.registerIfNotRegistered(this);
    }

    @Override
    public String getContainerName() {

        // This hashCode is the key the presenter was registered under; after releaseView it
        // becomes "".
        return activity == null ? "" : String.valueOf(activity.hashCode());
    }

    @Override
    public FragmentActivity getContainerActivity() {

        return activity;
    }

    @Override
    public void showGrowthDialogFragment(List<GrowthDialogResponse.GrowthDialogData> dialogList) {
        if (dialogList == null || dialogList.size() == 0) {
            return;
        }

        for (GrowthDialogResponse.GrowthDialogData dialog : dialogList) {
            createDialog(dialog);
        }
    }

    private void createDialog(GrowthDialogResponse.GrowthDialogData dialog) {
        // An entry is skipped when the context check fails, the entry is null, or it has no url.
        if (!AppContextHolder.isContextSafe(activity) || dialog == null) return;
        if (activity.getSupportFragmentManager() == null) return;
        if (TextUtils.isEmpty(dialog.url)) return;
        GrowthDialogFragment growthDialogFragment = GrowthDialogFragment.newInstance(dialog.url, false, true);
        // 将当前容器名作为presenter的key
        growthDialogFragment.bindPresenter(getContainerName(), String.valueOf(dialog.dialogId));
        PopupView pv = new PopupView.PopupViewBuilder()
                .setLayer(growthDialogFragment)
                .setPriority(2300)
                .setCondition(() -> true)
                .build();

        // The fragment is not added here; showGrowthDialog adds it once the manager calls
        // showLayer.
        popupManager.addPopup(pv);
    }

    // 当前fragment 移除tab
    @Override
    public void dismissGrowthDialog(String dialogId) {

        if (!AppContextHolder.isContextSafe(activity)) return;

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = dialogTag(dialogId);
        Fragment fragment = fm.findFragmentByTag(tag);
        // Only a GrowthDialogFragment under that tag is removed; any other result does nothing.
        if (fragment instanceof GrowthDialogFragment) {
            GrowthDialogFragment growthDialogFragment = (GrowthDialogFragment) fragment;
            fm.beginTransaction()
                    .remove(growthDialogFragment)
                    .commitAllowingStateLoss();
            // The popup manager is notified after the removal is queued, so it can move on.
            growthDialogFragment.notifyPopViewDismiss();
            if (fragments != null) {
                try {
                    // Keeps the back-press list in step with the fragment manager.
                    fragments.remove(growthDialogFragment);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean handleBackPress() {
        if (fragments == null || fragments.size() == 0) {
            return false;
        }

        if (!AppContextHolder.isContextSafe(activity)) return false;

        try {
            // The most recently shown fragment, which is the one on top.
            GrowthDialogFragment currentFragment = fragments.get(fragments.size() - 1);
            // A hidden web container means the page has not reported success, and back is then
            // left to the activity.
            if (currentFragment.isWebViewVisible()) {
                fragments.remove(fragments.size() - 1);
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(currentFragment)
                        .commitAllowingStateLoss();
                currentFragment.notifyPopViewDismiss();
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void releaseView() {
        // Without the activity, getContainerName and dialogTag return "".
        activity = null;
        EventBusUtils.unregisterIfRegistered(this);
    }

    @Override
    public void showGrowthDialog(GrowthDialogFragment fragment, String dialogId) {

        if (fragment == null ||
                !AppContextHolder.isContextSafe(activity)
        ) return;
        try {
            if (null != fragments) {
                // A fragment already in the list is not added twice, so a repeated showLayer is
                // ignored.
                if (fragments.contains(fragment)) {
                    return;
                }
                fragments.add(fragment);
            }
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            String tag = dialogTag(dialogId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Adds on top of whatever sits in the activity content view. The tag lets
            // dismissGrowthDialog find it again.
            transaction.add(android.R.id.content, fragment, tag);
            // commitAllowingStateLoss lets the add go ahead even after the activity has saved its
            // state, though the fragment is then not restored.
            transaction.commitAllowingStateLoss();
            fragment.notifyPopViewShow();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Subscribe
    public void growthDialogError(GrowthLayerEvent event) {
        if (event != null && popupManager != null) {
            popupManager.removePopupByLayer(event.layer);
        }

    }

    /**
     * 返回弹窗对应的 fragment tag
     * */
    private String dialogTag(String dialogId) {

        // Example: activity hashCode 12345 and dialogId "7" give "12345_7"; a missing activity or
        // an empty id gives "".
        return (activity != null && !TextUtils.isEmpty(dialogId))
                ? activity.hashCode() + "_" + dialogId
                : "";
    }

}
