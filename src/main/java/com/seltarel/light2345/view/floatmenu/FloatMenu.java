/*
 * Builds a full-screen overlay of menu items on top of an Activity's content view and reports item
 * taps to a listener. create finds the android.R.id.content view and copies in the layout params,
 * listener and entities; show then builds the view tree, adds it when the container is a
 * FrameLayout, and marks the menu as showing. Entities are kept in a SparseArray keyed by their
 * id, and the TextView built for each one is cached under the same id so that setItemChecked can
 * rebind a single item in place. dismiss, which is reached from a tap on the overlay background or
 * after any item tap, removes the overlay and notifies the popViewListener inherited from
 * BasePopView.
 */
package com.seltarel.light2345.view.floatmenu;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;

import java.util.List;

import popup.manager.core.base.view.BasePopView;

/**
 * @Description 浮出菜单
 * 函数式:
 * 弹出菜单 : show(Activity activity, List<MenuEntity> menuEntities, FrameLayout.LayoutParams menuLayoutParams, OnClickListener onClickListener) 返回弹出浮层
 * 菜单卸载 : dismiss() 默认隐藏菜单
 * 变参式:
 * create(Activity activity, List<MenuEntity> menuEntities, FrameLayout.LayoutParams menuLayoutParams, OnClickListener onClickListener) 返回创建菜单
 * setClickListener(OnClickListener onClickListener) 设置点击监听，{@link OnClickListener#onClick(int, MenuEntity)}
 * setMenuLayoutParams(FrameLayout.LayoutParams menuLayoutParams) 设置菜单布局
 * setMenuItemLayout(int menuItemLayout, ViewGroup.LayoutParams itemLayoutParams) 设置菜单子项布局
 * setMenuEntities(List<MenuEntity> menuEntities) 设置菜单数据
 * show() 显示菜单
 * setItemChecked(int id, boolean needCheck) 设置 item 选中状态
 * dismiss() 默认隐藏菜单
 */
public class FloatMenu extends BasePopView {

    /**
     * A value of 0 or less makes buildMenuView fall back to R.layout.view_float_menu_item.
     */
    private int menuItemLayoutRes;
    private Activity activity;
    private ViewGroup container;
    private View menuView;
    /**
     * show sets this to true even when attachToContainer returns early, so it tracks show and
     * dismiss calls rather than whether the overlay is actually on screen.
     */
    private boolean showing = false;
    private OnClickListener clickListener;
    private FrameLayout.LayoutParams menuLayoutParams;
    private ViewGroup.LayoutParams itemLayoutParams;
    //可见菜单数据
    private SparseArray<MenuEntity> menuEntities = new SparseArray<>();
    //可见item的缓存
    private SparseArray<TextView> menuItemViews = new SparseArray<>();

    /**
     * A null container leaves both activity and container null.
     */
    public FloatMenu(Activity activity, ViewGroup container) {
        if (container == null) {
            return;
        }
        this.activity = activity;
        this.container = container;
    }

    /**
     * The content is added to root only when menuLayoutParams is set. Without them, root is still
     * returned and added, but it holds no items and only dismisses the menu when tapped.
     */
    private View buildMenuView() {
        FrameLayout root = new FrameLayout(activity);
        View menuContentView = View.inflate(activity, R.layout.view_float_menu, null);
        ViewGroup containerView = menuContentView.findViewById(R.id.itemContainer);
        // By default each item fills the width and is 38dp tall. One params object is shared by
        // every item.
        ViewGroup.LayoutParams itemLayoutParams = this.itemLayoutParams != null ? this.itemLayoutParams
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 38.0F));

        // The cache is cleared because every build inflates new item views, and the old ones
        // belong to the tree that was removed.
        menuItemViews.clear();
        for (int i = 0; i < menuEntities.size(); i++) {
            // SparseArray keeps its keys in ascending order, so items appear sorted by id rather
            // than in list order. For example, entities with ids 3 and then 1 are shown as 1 and
            // then 3.
            final int id = menuEntities.keyAt(i);
            final MenuEntity entity = menuEntities.get(id);
            // The item layout, whether custom or default, must contain a TextView with the id
            // menuItem.
            TextView menuItem = View.inflate(activity, menuItemLayoutRes > 0 ? menuItemLayoutRes : R.layout.view_float_menu_item, null).findViewById(R.id.menuItem);
            bindMenuItem(menuItem, entity);
            //记录
            menuItemViews.append(id, menuItem);

            menuItem.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    onMenuItemClicked(view, entity);
                }
            });

            containerView.addView(menuItem, itemLayoutParams);
        }

        if (menuLayoutParams != null) {
            root.addView(menuContentView, menuLayoutParams);
        }

        //click on root view dismisses the menu
        root.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    private void attachToContainer() {
        // Nothing is built for an unusable activity, and menuView then stays as it was.
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }
        menuView = buildMenuView();
        if (container instanceof FrameLayout) {
            FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(menuView, menuLayoutParams);
        }
    }

    /**
     * Returns null when create fails, and in that case nothing is shown.
     */
    public static FloatMenu show(Activity activity, List<MenuEntity> menuEntities, FrameLayout.LayoutParams menuLayoutParams, OnClickListener onClickListener) {
        FloatMenu floatMenu = create(activity, menuEntities, menuLayoutParams, onClickListener);
        if (floatMenu != null) {
            floatMenu.show();
        }
        return floatMenu;
    }

    public boolean isShowing() {
        return showing;
    }

    public static FloatMenu create(Activity activity, List<MenuEntity> menuEntities, FrameLayout.LayoutParams menuLayoutParams, OnClickListener onClickListener) {
        // Returns null for an activity that is not alive, or when the content view is not a
        // ViewGroup.
        if (!AppContextHolder.isActivityAlive(activity)) {
            return null;
        }
        FloatMenu floatMenu = null;
        final View root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (root instanceof ViewGroup) {
            floatMenu = new FloatMenu(activity, (ViewGroup) root);
            if (menuLayoutParams != null) {
                floatMenu.setMenuLayoutParams(menuLayoutParams);
            }
            if (onClickListener != null) {
                floatMenu.setClickListener(onClickListener);
            }
            if (menuEntities != null) {
                floatMenu.setMenuEntities(menuEntities);
            }
        }

        return floatMenu;
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        // The listener is told before the overlay view is removed. popViewListener and popView
        // come from BasePopView.
        if (popViewListener != null) {
            popViewListener.onPopViewDismiss(popView);
        }
        // dismiss is safe to call before show: with no menuView nothing is removed, and the flag
        // is simply cleared.
        if (container != null && menuView != null) {
            container.removeView(menuView);
        }
        showing = false;
    }

    public void setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMenuLayoutParams(FrameLayout.LayoutParams menuLayoutParams) {
        this.menuLayoutParams = menuLayoutParams;
    }

    public void setMenuItemLayout(int menuItemLayout, ViewGroup.LayoutParams itemLayoutParams) {
        this.menuItemLayoutRes = menuItemLayout;
        this.itemLayoutParams = itemLayoutParams;
    }

    /**
     * A null or empty list leaves the current entities untouched. When ids repeat, the later
     * entity replaces the earlier one under the same key. New entities take effect only on the
     * next show, which rebuilds the views.
     */
    public void setMenuEntities(List<MenuEntity> menuEntities) {
        if (ListUtils.isNullOrEmpty(menuEntities)) {
            return;
        }
        this.menuEntities.clear();
        for (MenuEntity entity : menuEntities) {
            this.menuEntities.append(entity.id, entity);
        }
    }

    @Override
    public void show() {
        // Each call builds and attaches a new overlay, and menuView keeps only the latest one,
        // which is the one dismiss removes.
        attachToContainer();

        if (popViewListener != null) {
            popViewListener.onPopViewShow();
        }

        showing = true;
    }

    /**
     * Switchable entries pick the selected or plain title and icon by isChecked; other entries
     * always use the plain pair. The icon is set as the start drawable. Nothing happens if the
     * activity is gone or if either argument is null.
     */
    private void bindMenuItem(TextView menuItem, MenuEntity menuEntity) {
        if (AppContextHolder.isActivityAlive(activity) && menuItem != null && menuEntity != null) {
            if (menuEntity.canSwitch()) {
                menuItem.setText(menuEntity.isChecked ? menuEntity.selMenuTitle : menuEntity.menuTitle);
                menuItem.setCompoundDrawablesRelativeWithIntrinsicBounds(menuEntity.isChecked ? menuEntity.selResId : menuEntity.resId, 0, 0, 0);
            } else {
                menuItem.setText(menuEntity.menuTitle);
                menuItem.setCompoundDrawablesRelativeWithIntrinsicBounds(menuEntity.resId, 0, 0, 0);
            }
        }
    }

    /**
     * With a listener, the item is rebound from the current isChecked, the flag is flipped, and
     * the listener then receives the entity in its new state. Without a listener, the flag is not
     * flipped. The menu is dismissed in both cases, unless the context is unusable.
     */
    private void onMenuItemClicked(View menuItem, MenuEntity menuEntity) {
        if (!AppContextHolder.isContextSafe(activity)) {
            return;
        }
        if (clickListener != null) {
            if (menuEntity == null) {
                return;
            }
            if (menuItem instanceof TextView) {
                bindMenuItem((TextView) menuItem, menuEntity);
            }
            menuEntity.isChecked = !menuEntity.isChecked;
            clickListener.onClick(menuEntity.id, menuEntity);
        }
        dismiss();
    }

    /**
     * @param id         该菜单具有唯一性的 id
     * @param needCheck  item 是否被选中
     */
    public void setItemChecked(int id, boolean needCheck) {
        // For an unknown id the entity is null, and bindMenuItem then does nothing. Item views
        // exist only after show, so before that only the flag changes.
        MenuEntity entity = menuEntities.get(id);
        if (entity != null && entity.isChecked != needCheck) {
            entity.isChecked = needCheck;
        }

        TextView menuItem = menuItemViews.get(id);
        bindMenuItem(menuItem, entity);
    }

    /**
     * 菜单点击回调
     */
    public interface OnClickListener {
        /**
         * id is the entity's own id, which is also its key in the menu.
         */
        void onClick(int id, MenuEntity entity);
    }

}
