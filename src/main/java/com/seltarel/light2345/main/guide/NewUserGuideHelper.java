/*
 * Decides whether to show a new-user guide, fetches its settings and runs it as a popup. The
 * constructor reads a cached request timestamp: within six hours it marks the request finished,
 * otherwise it observes the lifecycle. scheduleRequest polls the session and calls requestGuide
 * once isLoggedOut() is true, which stores the returned UserGuideEntity. showGuide then hands the
 * entity to createGuideView, which builds a NormalNewUserGuide or an ImageGuide on the activity's
 * decor view. The guide's callbacks feed guideCallback, which reports to the host's IUserGuide,
 * and a clicked last step defers release to the next resume.
 */
package com.seltarel.light2345.main.guide;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.seltarel.light2345.baseservice.arouter.ArouterHelper;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.event.InviteEvent;
import com.seltarel.light2345.baseservice.rx.DisposeOnEndAction;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.EventBusUtils;
import com.seltarel.light2345.baseservice.utils.GlideUtil;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.ToastUtils;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.guide.guideframe.BaseGuide;
import com.seltarel.light2345.main.guide.guideframe.IGuideCallback;
import com.seltarel.light2345.main.guide.guideframe.ShellResponse;
import com.seltarel.light2345.main.guide.guideframe.UserGuideEntity;
import com.seltarel.light2345.main.guide.image.ImageGuide;
import com.seltarel.light2345.main.guide.normalguide.IViewProvider;
import com.seltarel.light2345.main.guide.normalguide.NormalNewUserGuide;
import com.seltarel.light2345.request.MainApi;
import com.seltarel.light2345.utils.RouteHelper;
import com.seltarel.light2345.view.tab.UiTabLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import popup.manager.core.PopupViewManager;

public class NewUserGuideHelper implements LifecycleObserver {
    private IUserGuide userGuideCallback;

    /**
     * 6 × 3600 × 1000 = 21,600,000 ms.
     */
    private static final long REQUEST_INTERVAL_MS = 6 /*小时*/ * 3600 * 1000;
    private BaseGuide guideFrame;
    /**
     * Starts as a default entity, so getGuideType and shouldShowGuide work before any response; it
     * is replaced only by a non-null guideInfo from a 200 response.
     */
    private UserGuideEntity guideEntity = new UserGuideEntity();
    /**
     * Set when the last step routes somewhere; it makes finishGuide skip release and makes
     * onResume route to the main page and then release.
     */
    private boolean lastStepClicked = false;
    private Disposable requestDisposable;
    /**
     * True when the cached interval has not elapsed, or once the request ends either way;
     * showGuide refuses to run until then.
     */
    private boolean requestFinished = false;
    private Lifecycle lifecycle;
    private UiTabLayout.Tab manorTab;

    private IGuideCallback guideCallback = new IGuideCallback() {
        @Override
        public void startGuide() {
            int type = getGuideType();
            if (userGuideCallback != null) {
                // Guide types 2, 3 and 4 are reported to the host as a new user.
                userGuideCallback.startGuide(type == 3 || type == 4 || type == 2);
            }
            // For type 2, InviteEvent(0) is posted only when MainActivity's current tab type is
            // not 0.
            if (type == 2 && MainActivity.currentTabType != 0) {
                EventBusUtils.post(new InviteEvent(0));
            }
        }

        @Override
        public void onLastStepClick(String path) {
            if (!TextUtils.isEmpty(path)) {
                RouteHelper.routeRequest(NavigationParams.builder()
                        .setContext(AppContextHolder.getApplication2())
                        .setPath(path)
                        .build());
                lastStepClicked = true;
            }
        }

        @Override
        public void finishGuide() {
            // After a last-step route, release is left to onResume, so the lifecycle observer
            // stays registered long enough to receive that resume.
            if (!lastStepClicked) {
                release();
            }
            if (userGuideCallback != null) {
                userGuideCallback.finishGuide();
            }
        }


        @Override
        public void enterStep(int i) {

        }
    };

    public NewUserGuideHelper(Lifecycle lifecycle) {
        // A missing timestamp reads as 0, so the difference is huge and the request path is taken.
        long lastRequestTimestamp = CacheUtil.getLong(CacheUtil.getMainRemoveMmkv(), "key_guide_request_timestamp", 0);
        long differTime = System.currentTimeMillis() - lastRequestTimestamp;
        // Within the interval the lifecycle is neither stored nor observed, so onResume and
        // onDestroy never fire for this helper.
        if (differTime < REQUEST_INTERVAL_MS) {
            requestFinished = true;
        } else if (lifecycle != null) {
            this.lifecycle = lifecycle;
            lifecycle.addObserver(this);
        }
    }

    private void requestGuide() {
        // This path reports finished to the host but leaves requestFinished false, so showGuide
        // still refuses.
        if (!SessionManager.getInstance().isLoggedOut()) {
            if (userGuideCallback != null) {
                userGuideCallback.onRequestFinish();
            }
            return;
        }
        // The timestamp is written before the call, so a failed request still starts the six-hour
        // wait.
        CacheUtil.putLong(CacheUtil.getMainRemoveMmkv(), "key_guide_request_timestamp", System.currentTimeMillis());
        MainApi.getNewUserGuide(SessionManager.getInstance().getUser().getUserGuide(),
                new BaseCallback<CommonResponse<ShellResponse>>(lifecycle) {
                    @Override
                    public void onError(int code, String msg) {
                        // On error the previous guideEntity is kept, and the request counts as
                        // finished.
                        ToastUtils.showToast(msg);
                        requestFinished = true;
                        if (userGuideCallback != null) {
                            userGuideCallback.onRequestFinish();
                        }
                    }

                    @Override
                    public void onSuccess(CommonResponse<ShellResponse> responseCommonResponse) {
                        // A non-200 code or missing data still finishes the request with the
                        // existing entity.
                        if (responseCommonResponse.getCode() == 200
                                && responseCommonResponse.getData() != null
                                && responseCommonResponse.getData().guideInfo != null) {
                            guideEntity = responseCommonResponse.getData().guideInfo;
                        }
                        requestFinished = true;
                        if (userGuideCallback != null) {
                            userGuideCallback.onRequestFinish();
                        }
                    }
                });
    }


    public IViewProvider getViewProvider() {
        // Only the manor tab view is supplied; the other three views are always null.
        return new IViewProvider() {
            @Override
            public View getNavigationView() {
                return null;
            }

            @Override
            public View getBalanceView() {
                return null;
            }

            @Override
            public TextView getBalanceTextView() {
                return null;
            }

            @Override
            public View getManorTabView() {
                return manorTab == null ? null : manorTab.view;
            }
        };
    }

    public void scheduleRequest() {
        if (requestFinished) {
            if (userGuideCallback != null) {
                userGuideCallback.onRequestFinish();
            }
            return;
        }
        // Disposing the previous poll keeps repeated calls from stacking subscriptions.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        DisposeOnEndAction<RuntimeException> disposeOnEndAction = new DisposeOnEndAction<>();
        // The first tick comes at 100 ms, then one every 500 ms, and take(10) caps the poll at
        // about 4.6 s (100 + 9 × 500). The filter drops ticks while isLoggedOut() is false. The
        // first tick that passes calls requestGuide on the main thread, and the returned error
        // ends the stream, so the request fires at most once per schedule. If no tick passes, the
        // stream completes with no request and no host notification.
        requestDisposable = io.reactivex.Observable.interval(100, 500, TimeUnit.MILLISECONDS)
                .take(10)
                .filter(aLong -> SessionManager.getInstance().isLoggedOut())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(aLong -> {
                    requestGuide();
                    return io.reactivex.Observable.error(new Throwable());
                })
                .doOnComplete((Action) disposeOnEndAction)
                .doOnError((Consumer) disposeOnEndAction)
                .subscribe(s -> {
                }, throwable -> {
                });
        // The disposable exists only after subscribe, so the end action receives it here.
        disposeOnEndAction.setDisposable(requestDisposable);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Routes to main URL 7 and then releases, which also clears lastStepClicked so this runs
        // once.
        if (lastStepClicked) {
            RouteHelper.routeRequest(NavigationParams.builder()
                    .setContext(AppContextHolder.getApplication2())
                    .setPath(ArouterHelper.buildMainUrl(7))
                    .build());
            release();
        }
    }

    public boolean isRequestFinished() {
        return requestFinished;
    }

    public int getGuideType() {
        // A null entity is treated as type 5, which createGuideView handles as the normal guide.
        return guideEntity != null ? guideEntity.type : 5;
    }

    /**
     * 请求未完成或引导开关为 1 时返回 true
     */
    public boolean shouldShowGuide() {
        // Before the request finishes this returns true whatever the switch is, so callers keep
        // waiting.
        boolean needShow = guideEntity != null && guideEntity.guideSwitch == 1;
        return !requestFinished || needShow;
    }

    public void setManorTab(UiTabLayout.Tab manorTab) {
        // A tab without a view is stored as null, which makes showGuide return false.
        if (manorTab != null && manorTab.view != null) {
            this.manorTab = manorTab;
        } else {
            this.manorTab = null;
        }
    }

    public boolean showGuide(Activity activity, PopupViewManager popupViewManager) {
        if (!requestFinished || manorTab == null || !shouldShowGuide()
                || popupViewManager == null || !AppContextHolder.isContextSafe(activity)) {
            return false;
        }
        ViewGroup rootView = null;
        if (activity.getWindow() != null && activity.getWindow().getDecorView() instanceof ViewGroup) {
            rootView = (ViewGroup) activity.getWindow().getDecorView();
        }
        if(rootView == null){
            return false;
        }
        // The user state is set for every type except 3, even when guideSwitch turns out not to be
        // 1 and nothing is shown.
        if (guideEntity.type != 3) {
            SessionManager.getInstance().setUserState(3);
        }
        // 如果要弹窗
        if (guideEntity.guideSwitch == 1) {
            // 防止再次触发。
            guideEntity.guideSwitch = 0;
            // The switch is already cleared, so a type other than 2, 5 or 7 uses it up and shows
            // nothing.
            return createGuideView(guideEntity, popupViewManager, rootView);
        } else {
            return false;
        }
    }

    /**
     * 创建引导view
     */
    private boolean createGuideView(UserGuideEntity entity, PopupViewManager popupViewManager, ViewGroup rootView) {
        boolean pretreat = false;
        // Dismisses any previous frame so only one guide is attached.
        if (guideFrame != null) {
            guideFrame.dismiss();
            guideFrame = null;
        }
        // Types 5 and 7 build the normal guide and type 2 the image guide; any other type returns
        // false.
        if (entity.type == 5 || entity.type == 7) {//普通引导
            guideFrame = new NormalNewUserGuide(rootView, entity);
            ((NormalNewUserGuide) guideFrame).setViewProvider(getViewProvider());
            guideFrame.setCallback(guideCallback);
            guideFrame.start(popupViewManager);
            pretreat = true;
        } else if (entity.type == 2) {//整图
            guideFrame = new ImageGuide(rootView, entity);
            guideFrame.setCallback(guideCallback);
            guideFrame.start(popupViewManager);
            pretreat = true;
        }
        return pretreat;
    }

    public void setUserGuideCallback(IUserGuide userGuideCallback) {
        this.userGuideCallback = userGuideCallback;
    }

    public void release() {
        // Every step is guarded, so release can run repeatedly, as it does from finishGuide,
        // onResume and onDestroy. The current frame gets cancelPendingStep rather than dismiss.
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        if (guideFrame != null) {
            guideFrame.cancelPendingStep();
            guideFrame = null;
        }
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lastStepClicked = false;
    }

    public void preloadImages(Context context) {
        if (context == null) {
            return;
        }

        // Skips when the switch is 0; showGuide sets it to 0, so calling this after showGuide
        // loads nothing.
        if (guideEntity == null || guideEntity.guideSwitch == 0
                || guideEntity.params == null || ListUtils.isNullOrEmpty(guideEntity.params.guideImgList)) {
            return;
        }
        if (guideEntity.type == 2) {
            for (String item : guideEntity.params.guideImgList) {
                // Each image is loaded with a null callback; nothing here uses the result.
                GlideUtil.loadFileWithCallback(context, item, (GlideUtil.LoadFileCallback) null);
            }
        }

    }

    /**
     * The host is told startGuide with a new-user flag, finishGuide, and onRequestFinish when the
     * request ends or is skipped.
     */
    public interface IUserGuide {
        void startGuide(boolean isNewUser);

        void finishGuide();

        void onRequestFinish();
    }
}
