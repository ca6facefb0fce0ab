/*
 * Base class for bubble popups that attach to an activity's view group. onShow builds and attaches
 * the content only when the subclass set showOnAttach, then reports a "bg" event and notifies the
 * popup listener. Subclasses supply the view through createContentView, place it through
 * addViewToParent, and decide what reportEvent does. Clicks report "dj".
 */
package com.seltarel.light2345.main.guide.bubble;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import popup.manager.core.base.view.BasePopView;

public abstract class BubblePopupBase extends BasePopView implements View.OnClickListener {
    protected Activity activity;
    /**
     * 承载当前popView的view
     */
    protected ViewGroup parentView;
    /**
     * 当前气泡的根view
     */
    protected View contentView;

    public BubblePopupBase(Activity activity, ViewGroup parent) {
        // A null parent leaves both activity and parentView unset.
        if (parent == null) {
            return;
        }
        this.activity = activity;
        this.parentView = parent;
    }

    protected void showContent() {
        // Content is created and attached only when the activity passes the context check;
        // otherwise contentView keeps its previous value, which is null on a first show.
        if(!AppContextHolder.isContextSafe(activity)){
            return;
        }
        contentView = createContentView();
        addViewToParent();

    }

    @Override
    public void onClick(View v) {
        reportEvent("dj");
    }

    @Override
    public void onShow() {
        if(showOnAttach){
            showContent();
        }
        reportEvent("bg");
        if (popViewListener != null) {
            popViewListener.onPopViewShow();
        }
    }

    /**
     * Set by subclass constructors. When false, onShow skips showContent, and the subclass must
     * call showContent itself.
     */
    protected boolean showOnAttach;
    public abstract View createContentView();
    public abstract void addViewToParent();
    public abstract void reportEvent(String status);
}
