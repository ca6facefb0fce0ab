/*
 * Builds the main tab bar from a list of cloud-supplied tab models and answers lookups on it
 * afterwards. refreshTabs first preloads icons and, when no model has type 0, loads the preload
 * web page into its container. It then clears tabModelMap and adds one tab per valid model, or
 * only a local "mine" tab when the list is empty. Each tab's layout tag and its map key are the
 * model's key, so the index, model and badge lookups below all go from a key through
 * tabLayout.indexOfTag or tabModelMap. selectedType, selectedUniqueTag and currentTabExtra hold
 * the default selection picked during refreshTabs and feed parseTabPosition and getSelectedKey.
 */
package com.seltarel.light2345.main.tab;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.common.H5UrlConfig;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.HardwareLayerUtils;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.StringNumberUtils;
import com.seltarel.light2345.cloud.bean.MainTabModel;
import com.seltarel.light2345.main.bean.HeadlineExtra;
import com.seltarel.light2345.view.TopOverlayAnimator;
import com.seltarel.light2345.view.tab.TabItemView;
import com.seltarel.light2345.view.tab.UiTabLayout;
import com.seltarel.light2345.webview.WebViewFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * des tab栏辅助工具类，包含tab中显示逻辑等
 */
public class MainTabsHelper {

    private static final String TAG = "MainTabsHelper";

    private static final String KEY_CURRENT_TAB_EXTRA = "current_tab_extra";

    /**
     * Container id that showWebFragment looks up and fills with a WebViewFragment.
     */
    public static final int preloadViewId = R.id.home_webview_preload;

    public static final String SEPARATOR = "_";

    /**
     * Starts at 3, which refreshTabs treats as "not yet chosen": while it is still 3, each valid
     * tab overwrites it. It therefore ends as the first valid tab type other than 3, or stays 3
     * with the last tab's uniqueTag when every valid tab has type 3. It is never reset, so a later
     * refreshTabs keeps an earlier non-3 choice.
     */
    private int selectedType = 3;
    private int selectedUniqueTag = 0;
    private UiTabLayout tabLayout;
    /**
     * Keyed by MainTabModel.getKey(), the same value used as each tab's tag; cleared and refilled
     * by refreshTabs.
     */
    private HashMap<String, MainTabModel> tabModelMap = new HashMap<>();
    private Context context;
    private String currentTabExtra;

    /**
     * Created on first use by updateRedDotAnimation around the first view it receives, and reused
     * afterwards.
     */
    private TopOverlayAnimator redDotAnimator;

    public static int getHomeTabIconRes() {
        return R.drawable.main_tab_home_top;
    }

    /**
     * Picks the selected or normal URL on each state change. When the tab is selected and refresh
     * is enabled, customSelectedUrl replaces the selected URL with no emptiness check. The bitmap
     * is delivered through TabBitmapTarget.
     */
    private UiTabLayout.IIconLoader createIconLoader(MainTabModel model){
        return (tabLayout, view, isSelected) -> {
            //选中图标

            String icon = isSelected ? model.getSelectedUrl() : model.getNormalUrl();
            if (isSelected && model.isRefreshEnable()) {
                //如果是自定义文字或图片，则优先使用自定义文字或图片
                icon = model.customSelectedUrl;
            }

            GlideUtil.loadIntoTarget(context, icon, new TabBitmapTarget(MainTabsHelper.this, view));
        };
    }

    /**
     * Rejects null models and models with empty text. Types 1, 2, 3 and 5 also need a page URL,
     * while any other type passes without one: type 5 with an empty URL is rejected, but type 0
     * with an empty URL is kept.
     */
    private boolean isValidTab(MainTabModel tabModel){
        if (tabModel == null){
            return false;
        }

        if (TextUtils.isEmpty(tabModel.getText())){
            return false;
        }

        int type = tabModel.getType();
        boolean result = (type == 1 ||
                type == 2 ||
                type == 3 ||
                type == 5);

        if ((result) && TextUtils.isEmpty(tabModel.getPageUrl())){
            return false;
        }

        return true;
    }

    /**
     * Used when refreshTabs gets no models: adds a type-3 tab with local drawables and the
     * user-center URL, registered in the map under its key like the cloud tabs.
     */
    private void addMineTab() {
        //我的tab
        MainTabModel mineTabModel = new MainTabModel();
        mineTabModel.setType(3);
        mineTabModel.setText(context.getString(R.string.tab_mine));
        mineTabModel.setPageUrl(H5UrlConfig.userCenterUrl);

        int iconRes = R.drawable.main_tab_user_normal;
        int selectedIconRes = R.drawable.main_tab_user_selected;
        UiTabLayout.Tab mineTab = new UiTabLayout.TabBuilder()
                .setTag(mineTabModel.getKey())
                .setTitle(mineTabModel.getText())
                .setIconRes(iconRes)
                .setSelectedIconRes(selectedIconRes)
                .setUnselectedTextColor(R.color.main_tab_default_color)
                .setSelectedTextColor(R.color.main_text_color_green)
                .build();

        tabLayout.addTab(mineTab);

        if (null != tabModelMap){
            tabModelMap.put(mineTabModel.getKey(), mineTabModel);
        }
    }

    public MainTabsHelper(UiTabLayout uiTabLayout) {
        this.context = AppContextHolder.getApplication2();
        this.tabLayout = uiTabLayout;
    }

    /**
     * Only resets the badge count to 0 on the tab whose key is the plain type (see findTabByType);
     * the tab layout's selection is untouched.
     */
    public void selectTab(int type) {
        UiTabLayout.Tab tab = findTabByType(type);

        if (null != tab) {
            tab.setBadgeCount(0);
        }
    }

    /**
     * 隐藏任务红点
     */
    public void hideRedDot() {
        // Nothing happens until updateRedDotAnimation has created the animator.
        if (null != redDotAnimator) {
            redDotAnimator.showTarget();
        }
    }

    /**
     * 刷新tab列表
     */
    public void refreshTabs(FragmentActivity fragmentActivity, List<MainTabModel> tabModels){
        // Runs before the map is cleared and before the empty check, so the preload decision sees
        // the raw list, including models that later fail validation; an empty or null list
        // preloads nothing and shows no web page.
        preloadTabIcons(fragmentActivity, tabModels);
        if (null != tabModelMap && !tabModelMap.isEmpty()){
            tabModelMap.clear();
        }

        // With no models only the local mine tab is added, and the selection fields keep their
        // previous values.
        if (isEmptyCollection(tabModels)){
            addMineTab();
            return;
        }

        for (MainTabModel tabModel:tabModels){
            Log.d(TAG, "云控下发的tab"+JsonUtils.toJsonString(tabModel));
            // Models that fail isValidTab or have an empty key are dropped, so they get no tab and
            // no map entry, and they cannot become the default selection.
            if (!isValidTab(tabModel) || TextUtils.isEmpty(tabModel.getKey())){
                continue;
            }

            // Restores the red-point timestamp that updateRedPoint persisted under this key; it is
            // 0 when nothing was stored.
            tabModel.localTimestamp = CacheUtil.getInt(tabModel.getKey(), 0);

            int tabType = tabModel.getType();

            //默认选中第一个tab，赋值给类变量
            if (selectedType == 3) {
                // The three fields are written together, so selectedUniqueTag and currentTabExtra
                // always belong to the same tab as selectedType.
                selectedType = tabType;
                selectedUniqueTag = tabModel.getUniqueTag();
                currentTabExtra = tabModel.tabExtra;
            }

            addTab(tabModel);

            //任务页需要缓存的数据
            if ("https://tasks.example/h5/welfare/index.html".equals(tabModel.getPageUrl())
                || "https://tasks-staging.example/h5/welfare/index.html".equals(tabModel.getPageUrl())){
                // Stores the whole model as JSON only for the two task-page URLs; a later matching
                // tab overwrites an earlier one.
                CacheUtil.putString("task_zhuan_zhuan", JsonUtils.toJsonString(tabModel));
            }
        }
    }

    /**
     * 刷新红点
     */
    public void updateRedPoint(MainTabModel tabModel){
        if (null == tabLayout || null == tabModel){
            return;
        }

        // The timestamp is copied onto the model even when no tab matches its key. It is persisted
        // only when the tab exists, and refreshTabs later reads it back into localTimestamp.
        tabModel.localTimestamp = tabModel.getRedPointTimestamp();
        int index = getTabIndex(tabModel.getKey());
        if (index < 0){
            return;
        }

        UiTabLayout.Tab tab = tabLayout.getTab(index);
        if (tab != null) {
            tab.hideBadge();
            CacheUtil.putInt(tabModel.getKey(), tabModel.localTimestamp);
        }
    }

    /**
     * 解析tab位置
     */
    @NonNull
    public Pair<Integer, Integer> parseTabPosition(String tabTypeTag){
        // Starts from the default selection and replaces it only for a non-empty tag. "5_12" gives
        // (5, 12). "5_x" gives (5, selectedUniqueTag), the parse default. "2" gives (2, 0). "5_"
        // splits to a single element and keeps the default pair. "1_2_3" gives (1, 2).
        Pair<Integer, Integer> pair = getSelectedPosition();
        if (!TextUtils.isEmpty(tabTypeTag)){
            if (tabTypeTag.contains(SEPARATOR)){
                String[] strings = tabTypeTag.split(SEPARATOR);
                if (null != strings && strings.length > 1){
                    String type = strings[0];
                    String page = strings[1];
                    int index = StringNumberUtils.parseIntOrDefault(type, selectedType);
                    int subIndex = StringNumberUtils.parseIntOrDefault(page, selectedUniqueTag);
                    pair = new Pair<>(index, subIndex);
                }
            }else {
                int index = StringNumberUtils.parseIntOrDefault(tabTypeTag, selectedType);
                pair = new Pair<>(index, 0);
            }
        }
        return pair;
    }

    /**
     * 添加一个tab
     */
    private void addTab(MainTabModel tabModel){
        // The badge count is 0 when the model asks for a red point and -1 otherwise; the tab tag
        // is the model key, which getTabIndex and getModelByTab rely on.
        boolean showRed = tabModel.showRedPoint();
        UiTabLayout.Tab tab = new UiTabLayout.TabBuilder()
                .setTag(tabModel.getKey())
                .setTitle(tabModel.getText())
                .setUnselectedTextColor(R.color.main_tab_default_color)
                .setSelectedTextColor(R.color.main_text_color_green)
                .setBadgeCount(showRed ? 0 : -1)
                .setIconLoader(createIconLoader(tabModel))
                .setType(tabModel.getStyle())
                .build();

        tabLayout.addTab(tab);

        // A duplicate key replaces the earlier model in the map, while both tabs stay in the
        // layout.
        if (null != tabModelMap){
            tabModelMap.put(tabModel.getKey(), tabModel);
        }
    }

    private void preloadTabIcons(FragmentActivity fragmentActivity, List<MainTabModel> tabModels){
        if (MainTabsHelper.isEmptyCollection(tabModels)){
            return;
        }

        // Set when any non-null model has type 0; the web page is preloaded only when none does.
        // Validity is not checked here, so an invalid type-0 model also suppresses the preload.
        boolean hasFragment = false;
        for (MainTabModel model:tabModels){
            if (null == model){
                continue;
            }

            if (model.getType() == 0) {
                //根据首页的tab，决定首页是使用H5还是本地首页
                hasFragment = true;
            }

            GlideUtil.preload(context, model.getNormalUrl());
            GlideUtil.preload(context, model.getSelectedUrl());
        }

        if (!hasFragment && null != fragmentActivity
            && AppContextHolder.isFragmentActivityValid(fragmentActivity)) {
            showWebFragment(fragmentActivity.getSupportFragmentManager(), H5UrlConfig.preloadUrl);
        }
    }

    /**
     * 上次选中tab的额外参数
     */
    public String getLastSelectedExtra(){
        if (null == tabLayout) {
            return "";
        }

        // Goes from the last selected tab's tag to its model and returns that model's tabExtra as
        // is. Returns an empty string when there is no layout, no such tab, or no model for the
        // tag.
        UiTabLayout.Tab lastSelectedTab = tabLayout.getLastSelectedTab();
        if (null == lastSelectedTab){
            return "";
        }

        if (null != tabModelMap){
            MainTabModel lastTabModel = tabModelMap.get(lastSelectedTab.tag);
            if (null != lastTabModel){
                return lastTabModel.tabExtra;
            }
        }

        return "";
    }

    /**
     * 查找tab
     * @param uniqueTag 多个微头条tab id不相等
     */
    public UiTabLayout.Tab findTab(int type, int uniqueTag){
        if (null == tabLayout || null == tabModelMap){
            return null;
        }

        // Walks the layout in order and returns the first tab whose String tag equals
        // buildTabKey(type, uniqueTag), skipping tabs with other tag types. For example (5, 12)
        // matches tag "5_12", while (5, -1) matches "5".
        for (int i = 0; i < tabLayout.getTabCount(); i++){
            UiTabLayout.Tab currentTab = tabLayout.getTab(i);
            if (null == currentTab){
                continue;
            }

            if ((currentTab.tag instanceof String)
                    && TextUtils.equals((String) currentTab.tag, buildTabKey(type, uniqueTag))){
                return currentTab;
            }
        }

        return null;
    }

    public void selectTabByKey(String tabKey){
        // Only a non-negative index leads to a selection; getTabIndex gives -1 when there is no
        // layout.
        int position = getTabIndex(tabKey);
        if (null != tabLayout && position > -1){
            tabLayout.selectTabAt(position);
        }
    }

    public MainTabModel getModelByTab(UiTabLayout.Tab tab){
        if (null == tab){
            return null;
        }

        if (tab.tag instanceof String){
            return getModelByKey((String) tab.tag);
        }

        return null;
    }

    /**
     * Only hides the badge on the model's tab; unlike updateRedPoint it neither updates nor
     * persists the timestamp.
     */
    public void refreshTab(MainTabModel tabModel){
        if (null != tabLayout && null != tabModel){
            int index = getTabIndex(tabModel.getKey());
            if (index > -1){
                UiTabLayout.Tab tab = tabLayout.getTab(index);
                if (null != tab){
                    tab.hideBadge();
                }
            }
        }
    }

    /**
     * Types 5, 6 and 7 with a positive uniqueTag get "type_uniqueTag"; every other case is the
     * type alone. (6, 3) gives "6_3", (6, 0) gives "6" and (2, 9) gives "2", so uniqueTag only
     * separates tabs of those three types.
     */
    public static String buildTabKey(int type, int uniqueTag){
        if (type == 5 && uniqueTag > 0){
            return type + SEPARATOR + uniqueTag;
        } else if(type == 6 && uniqueTag > 0){
            return type + SEPARATOR + uniqueTag;
        } else if(type == 7 && uniqueTag > 0){
            return type + SEPARATOR + uniqueTag;
        }
        return String.valueOf(type);
    }

    public int getTabIndex(String tabKey){
        if (null == tabLayout){
            return -1;
        }

        return tabLayout.indexOfTag(tabKey);
    }

    /**
     * 刷新tab文字
     */
    public void updateTabText(boolean isSelected, MainTabModel tabModel){
        if (null == tabLayout || null == tabModel){
            return;
        }

        // When the tab is selected with refresh enabled, customText replaces the title; otherwise
        // the model's own text is set again, so calling this on deselection undoes a custom title.
        boolean refreshEnable = tabModel.isRefreshEnable();

        String text = tabModel.getText();
        if (isSelected && refreshEnable) {
            //如果是自定义文字或图片，则优先使用自定义文字或图片
            text = tabModel.customText;
        }

        int index = getTabIndex(tabModel.getKey());
        if (index > -1){
            UiTabLayout.Tab tab = tabLayout.getTab(index);
            if (null != tab){
                tab.setTitle(text);
            }
        }
    }

    /**
     * Returns null when the map is empty but an empty list when nothing matches. The order follows
     * HashMap iteration, not tab order.
     */
    public List<MainTabModel> getModelsByType(int type){
        if (null == tabModelMap || tabModelMap.isEmpty()){
            return null;
        }
        List<MainTabModel> result = new ArrayList<>();
        for (Map.Entry<String, MainTabModel> entry:tabModelMap.entrySet()){
            if (null == entry){
                continue;
            }

            MainTabModel tabModel = entry.getValue();
            if (tabModel != null && tabModel.getType() == type){
                result.add(tabModel);
            }

        }

        return result;
    }

    @NonNull
    public Pair<Integer, Integer> getSelectedPosition(){
        return new Pair<>(selectedType, selectedUniqueTag);
    }

    public String getCurrentTabExtra() {
        return currentTabExtra;
    }

    /**
     * 启动图标旋转动画
     */
    public void startIconRotation(UiTabLayout.Tab targetTab) {
        if (null == targetTab) {
            return;
        }
        TabItemView tabItemView = targetTab.view;
        if (null == tabItemView) {
            return;
        }
        View iconSelectedView = tabItemView.getIconSelectedView();
        if (iconSelectedView == null) {
            return;
        }

        // The view tag marks a running rotation: it is set to the tab title when the animation
        // starts and cleared when it ends, so a call made while the icon spins is ignored.
        if (iconSelectedView.getTag() != null) {
            return;
        }

        final ViewParent parent = iconSelectedView.getParent();
        if (parent != null) {
            HardwareLayerUtils.applyLollipopLayerFix((View) parent.getParent());
        }

        // 创建旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(
                0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Two full turns, 0 to 720 degrees, around the view's centre over 1000 ms.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator()); // 使用加速-减速插值器

        // 设置动画监听器
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (iconSelectedView != null) {
                    iconSelectedView.setTag(targetTab.title);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后清除标记
                if (iconSelectedView != null) {
                    iconSelectedView.setTag(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        // 执行动画
        iconSelectedView.startAnimation(rotateAnimation);
    }

    public UiTabLayout.Tab findTabByType(int type){
        // Passing -1 makes buildTabKey return the plain type, so for types 5 to 7 only a tab
        // created without a positive uniqueTag is found.
        return findTab(type, -1);
    }

    public MainTabModel getModelByTypeAndTag(int type, int subTag){
        // Uses the same key rules as buildTabKey, so (5, 0) looks the model up under "5".
        return getModelByKey(buildTabKey(type, subTag));
    }

    public MainTabModel getModelByKey(String key){
        if (null == tabModelMap || tabModelMap.isEmpty()){
            return null;
        }
        return tabModelMap.get(key);
    }

    public String getSelectedKey(){
        return buildTabKey(selectedType, selectedUniqueTag);
    }

    public static <T> boolean isEmptyCollection(Collection<T> collection){
        return null == collection || collection.isEmpty();
    }

    public MainTabModel findModelByMediaId(int type, String mediaId){
        // Parses each same-type model's tabExtra as HeadlineExtra and returns the first whose
        // mediaId matches, in HashMap order. mediaId must not be null, since equals is called on
        // it.
        List<MainTabModel> tabModels = getModelsByType(type);
        if (null == tabModels){
            return null;
        }

        for (MainTabModel model:tabModels){
            if (null == model || TextUtils.isEmpty(model.tabExtra)){
                continue;
            }

            HeadlineExtra headlineExtra = JsonUtils.parseObject(model.tabExtra , HeadlineExtra.class);
            if (null == headlineExtra){
                continue;
            }

            if (mediaId.equals(headlineExtra.mediaId)){
                return model;
            }
        }

        return null;
    }

    /**
     * 设置选中状态图标
     */
    public void setSelectedTabIcon(@DrawableRes int res, boolean isKeepAnim){
        if (null == tabLayout){
            return;
        }
        UiTabLayout.Tab lastTab = tabLayout.getLastSelectedTab();
        if (null == lastTab){
            return;
        }

        // For a last-selected tab whose model has type 0, the selected icon is left alone. When
        // isKeepAnim is set and the tab has a view, the overlay animator gets true for a nonzero
        // res and false for 0. Any other tab gets res as its selected icon.
        boolean hasAnim = false;
        if (isTypeTab(lastTab, 0)){
            hasAnim = true;

            if (isKeepAnim && null != lastTab.view){
                updateRedDotAnimation(lastTab.view.getIconSelectedView(), res != 0);
            }
        }
        if (!hasAnim) {
            lastTab.selectedIconRes = res;
        }

        // iconRes holds res only while updateState(false) redraws the tab and is 0 again
        // afterwards.
        lastTab.iconRes = res;
        lastTab.updateState(false);

        lastTab.iconRes = 0;
    }

    private boolean isTypeTab(UiTabLayout.Tab tab, int type){
        if (null == tab){
            return false;
        }

        if (null != tabModelMap){
            // A tab whose tag has no model in the map never counts as any type.
            MainTabModel tabModel = tabModelMap.get(tab.tag);
            if (null != tabModel){
                return tabModel.getType() == type;
            }
        }

        return false;
    }

    private void updateRedDotAnimation(ImageView redDotView, boolean hasRedDot) {
        // The animator stays bound to the view from the first call; later calls only change its
        // shown state.
        if (null == redDotAnimator) {
            redDotAnimator = new TopOverlayAnimator(redDotView);
        }

        redDotAnimator.setShown(hasRedDot);
    }

    /**
     * 清除动画
     */
    public void clearIconAnimation(UiTabLayout.Tab targetTab) {
        if (null == targetTab) {
            return;
        }

        TabItemView tabItemView = targetTab.view;
        if (null == tabItemView) {
            return;
        }

        View iconSelectedView = tabItemView.getIconSelectedView();
        if (iconSelectedView == null) {
            return;
        }

        // Stops a rotation started by startIconRotation on the same selected-icon view.
        iconSelectedView.clearAnimation();
    }

    /**
     * 首页可能是fragment形式，可能是h5形式，故单独处理
     */
    public static void showWebFragment(FragmentManager fm, String helperUrl) {
        // A null manager or an empty URL does nothing. An existing WebViewFragment in the
        // container is reused and only loads the new URL, while a fragment of any other type is
        // left in place. commitAllowingStateLoss lets the add go through even after the activity
        // state has been saved.
        if (null == fm || TextUtils.isEmpty(helperUrl)) {
            return;
        }

        Fragment currentFragment = fm.findFragmentById(preloadViewId);
        if (null == currentFragment){
            WebViewFragment fragment = WebViewFragment.newInstance(helperUrl, false);
            fm.beginTransaction().add(preloadViewId, fragment).commitAllowingStateLoss();
        }else if(currentFragment instanceof WebViewFragment){
            ((WebViewFragment) currentFragment).loadUrl(helperUrl);
        }

    }

    public String getCurrentTabExtraKey() {
        return KEY_CURRENT_TAB_EXTRA;
    }
}
