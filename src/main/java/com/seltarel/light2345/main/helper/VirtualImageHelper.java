/*
 * Manages a single web-page fragment for the virtual-image screen in R.id.virtualContainer. The
 * first loadFragment builds the URL from the cloud config, or from DEFAULT_URL when that is empty,
 * adds query parameters, creates the fragment through GameZoneSdkHelper and places it. Later calls
 * reuse the same fragment and only place it again when it is not added or the container is empty.
 * showFragment, hideFragment and removeFragment act on that held instance, and removeFragment
 * clears it so the next load builds a fresh URL. Every transaction uses commitAllowingStateLoss,
 * and exceptions are printed and swallowed.
 */
package com.seltarel.light2345.main.helper;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdetix.gamezonesdk.bean.PageConfig;
import com.seltarel.light2345.R;
import com.seltarel.light2345.cloud.CloudConfigHelper;
import com.seltarel.light2345.cloud.bean.CloudConfig;
import com.seltarel.light2345.sdk.GameZoneSdkHelper;

/**
 * 虚拟形象页面 Fragment 管理
 */

public class VirtualImageHelper {
    public static final String DEFAULT_URL = "https://www.vimage.example/vimage/api/entryXqImage?channelc=demo_channel";
    public static final int MODE_PRIMARY = 1;
    public static final int MODE_SECONDARY = 2;
    public static final int MODE_TERTIARY = 3;
    /**
     * The single managed fragment; null before the first load and after removeFragment.
     */
    private Fragment fragment;

    /**
     * 加载虚拟形象页面
     */
    public void loadFragment(FragmentManager fm, int vtype, String fid) {
        // vtype and fid only take effect when the fragment is created; later calls with other
        // values reuse the existing fragment unchanged.
        if (fragment == null) {
            // 优先使用云控配置的地址
            CloudConfig cloudConfig = CloudConfigHelper.getInstance().getConfig();
            String url = cloudConfig != null && !TextUtils.isEmpty(cloudConfig.virtualImage) ?
                   cloudConfig.virtualImage : DEFAULT_URL;
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // A vtype of 0 is sent as 1, so vtype 0 with fid "7" appends vType=1 and fid=7; an
            // empty fid is left out.
            builder.appendQueryParameter("vType", String.valueOf(vtype == 0 ? 1 : vtype));
            if (!TextUtils.isEmpty(fid)) {
                builder.appendQueryParameter("fid", fid);
            }
            fragment = createAndAttachFragment(builder.build().toString(), fm, R.id.virtualContainer);
        } else {
            Fragment tmp = fm.findFragmentById(R.id.virtualContainer);
            // Places the fragment again when it is not added or the container holds no fragment,
            // for example after the host view was rebuilt.
            if (!fragment.isAdded() || tmp == null) {
                try {
                    // commitAllowingStateLoss avoids the IllegalStateException that commit throws
                    // after onSaveInstanceState, but the transaction can be lost if state is
                    // restored.
                    fm.beginTransaction().replace(R.id.virtualContainer, fragment)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Fragment createAndAttachFragment(String url, FragmentManager fm, int containerId) {
        Fragment fragment = GameZoneSdkHelper.openFragment(url, new PageConfig()
                .setTransparentBg(true)
                .setNeedLoading(true)
                .setCanHeaderRefresh(false)
                .setShowError(true)
                .setProgressColor(Color.TRANSPARENT)
                .setUseLoadingTxt(true)
                .setErrorLayout(R.layout.main_game_translate_error)
                .setReloadId(R.id.retry));

        try {
            // The fragment is returned even if the transaction threw, so loadFragment keeps it and
            // its else branch tries to place it on the next call.
            fm.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    /**
     * 显示Fragment
     */
    public boolean showFragment(FragmentManager fm) {
        // Returns false when there is nothing to show or the commit threw. True only means the
        // transaction was committed, which runs asynchronously.
        if (fragment == null || fm == null) {
            return false;
        }
        try {
            fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 隐藏Fragment
     */
    public void hideFragment(FragmentManager fm) {
        if (fragment == null || fm == null) {
            return;
        }
        try {
            fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除Fragment
     */
    public void removeFragment(FragmentManager fm) {
        if (fragment == null || fm == null) {
            // The reference is dropped even without a FragmentManager, so no remove transaction
            // runs and the next loadFragment creates a new fragment.
            fragment = null;
            return;
        }
        try {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when the remove transaction threw.
        fragment = null;
    }
}
