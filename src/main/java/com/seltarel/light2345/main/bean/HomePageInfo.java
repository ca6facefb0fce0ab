/*
 * Bundles the home page sections: floating window and operation popup configs, in-app notice,
 * forbidden info, task module, banners, daily task, game module, sign-in module and navigation.
 * The one rule here, isUpdateForResumePage, returns true exactly when a navigation entry reports
 * isLock(); a missing navigation or an empty list counts as false.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.home.operatebanner.OperateBanner;

import java.util.List;

@NotProguard
public class HomePageInfo {
    public FloatingWindowConfig floatingWindowConfig;
    public OperationConfig operationPopup;
    public InnerNotice innerNotice;
    public ForbiddenInfo forbiddenInfo;
    public HomePageTask taskModule;
    // 功能模块位置下方的运营banner
    public OperateBanner funcBelowBanner;
    // 首页 天天赚
    public HomeDailyTask makeMoneyBannerList;
    // 玩一玩
    public HomePlayGameTask gameModule;
    // 签到积分模块
    public HomePageSignModule signInModule;
    public Navigation navigation;
    // 轮播图
    public List<BannerEntity> bannerList;

    /**
     * Result comes entirely from isExistLockStatus.
     */
    public boolean isUpdateForResumePage() {
        return isExistLockStatus();
    }

    private boolean isExistLockStatus() {
        // A null navigation or a null or empty list returns false, since there is no entry to
        // check.
        if (navigation == null || ListUtils.isNullOrEmpty(navigation.list)) {
            return false;
        }

        // The first locked entry returns true, and null entries are skipped; for example,
        // unlocked, null, locked returns true at the third entry.
        for (SortNavigationEntity entity : navigation.list) {
            if (entity != null && entity.isLock()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Floating window settings: a list of FloatImageInfo behind a getter and setter, plus
     * configVersion as a long that stays 0 until set.
     */
    @NotProguard
    public static class FloatingWindowConfig {

        private List<FloatImageInfo> configList;

        public List<FloatImageInfo> getConfigList() {
            return configList;
        }

        public void setConfigList(List<FloatImageInfo> configList) {
            this.configList = configList;
        }

        // 配置版本号
        public long configVersion;
    }

    /**
     * Operation popup settings, holding only a list of OperationAction behind a getter and setter.
     */
    @NotProguard
    public static class OperationConfig {
        private List<OperationAction> operationList;

        public List<OperationAction> getOperationList() {
            return operationList;
        }

        public void setOperationList(List<OperationAction> operationList) {
            this.operationList = operationList;
        }
    }

    /**
     * Navigation data: manorUrl and the entries that isExistLockStatus scans for a lock.
     */
    @NotProguard
    public static class Navigation {
        public String manorUrl;
        public List<SortNavigationEntity> list;
    }
}
