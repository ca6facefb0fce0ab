/*
 * Shows a text toast with a tappable link near the bottom of the activity's content view, and
 * removes it 3 s later without animation. The static show method stores the text, link label and
 * URL through setContent and wraps the popup in a BubbleGuidePopup. It adds the popup to the
 * PopupViewManager as an overlay at priority 2000. Because showOnAttach is true, onShow inflates
 * and attaches the layout through showContent, which then fills the text and starts the timer. A
 * link tap, or the timer, ends in dismissNow.
 */
package com.seltarel.light2345.main.guide.bubble;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.utils.RouteHelper;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import popup.manager.core.PopupViewManager;
import popup.manager.core.PopupView;
import popup.manager.core.base.view.BubbleGuidePopup;

/**
 * 带链接的提示弹窗
 */

public class LinkToastPopup extends BubblePopupBase {

    /**
     * A fixed auto-dismiss time; unlike ImageBubblePopup, there is no per-instance delay.
     */
    private static final long DISMISS_DELAY_MILLIS=3000L;
    private Disposable timerDisposable;
    private OnToastListener clickListener;
    private String contentText;
    private String linkText;
    private String linkUrl;
    /**
     * Set only after the content was actually inflated, and cleared by dismissNow, so a repeated
     * show while the toast is up is ignored.
     */
    private boolean shown;



    public LinkToastPopup(Activity activity, ViewGroup viewGroup) {
        super(activity, viewGroup);
        showOnAttach=true;
    }
    /**
     * Removes the toast at once with no fade. It notifies the popup listener, detaches the view
     * and disposes the timer.
     */
    private void dismissNow(){

        OnPopViewListener listener=this.popViewListener;
        if(listener!=null){
            listener.onPopViewDismiss(popView);
        }
        if(parentView!=null && contentView!=null){
            parentView.removeView(contentView);
        }
        if(timerDisposable!=null && !timerDisposable.isDisposed()){
            timerDisposable.dispose();
        }
        shown=false;
    }

    @Override
    protected void showContent() {
        if(shown){
            return;
        }
        super.showContent();
        if(contentView==null){
            return;
        }
        shown=true;
        // Views come from the freshly inflated layout, so contentView must be set by
        // super.showContent first. If the activity was unusable, super returns early and
        // contentView stays null, which is handled above.
        final TextView contentTv=contentView.findViewById(R.id.content);
        // An empty string keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(contentText)) {
            contentTv.setText(contentText);
        }
        final TextView linkTv=contentView.findViewById(R.id.linkTv);
        if (!TextUtils.isEmpty(linkText)) {
            linkTv.setText(linkText);
        }


        linkTv.setOnClickListener(linkClickHandler);

        // The old timer is disposed before it is replaced. Either emission or error ends in
        // dismissNow on the main thread.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
        timerDisposable = Observable
                .timer(DISMISS_DELAY_MILLIS, TimeUnit.MILLISECONDS, io.reactivex.schedulers.Schedulers
                        .io())
                .observeOn(AndroidSchedulers
                        .mainThread())
                .subscribe(
                        (Consumer<Long>) aLong -> {
                            dismissNow();
                        },
                        (Consumer<Throwable>) throwable -> {
                            dismissNow();
                        });


    }
    /**
     * Link-only variant with no content text, URL or listener, so a tap on the link only dismisses
     * the toast.
     */
    public static void show(Activity activity,PopupViewManager popManager, String linkText){
        show(activity,popManager,linkText,null,null,null);
    }
    @Override
    public void addViewToParent() {
        // Only a FrameLayout parent receives the toast. It is placed 82 dp above the bottom edge
        // and centered horizontally.
        if (parentView instanceof FrameLayout) {
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if(contentView !=null){
                contentParams.bottomMargin= DisplayUtils.dpToPx(activity,82);
                contentParams.gravity=Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL;
                parentView.addView(contentView, contentParams);
            }
        }
    }

    @Override
    public View createContentView() {
     return   View.inflate(activity, R.layout.main_toast_content_link,null);

    }
    /**
     * The caller hears the click even when the activity is no longer usable; in that case the
     * handler returns without routing or dismissing. Otherwise routing happens before the toast is
     * removed.
     */
    private DebouncedClickListener linkClickHandler =new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            if (clickListener != null) {
                clickListener.onClick();
            }
            if(!AppContextHolder.isContextSafe(activity)){
                return;
            }
            // An empty URL skips navigation but still dismisses the toast.
            if(!TextUtils.isEmpty(linkUrl)){
                RouteHelper.routeRequest(NavigationParams.builder()
                        .setContext(activity)
                        .setPath(linkUrl).build());
            }
            dismissNow();
        }
    };

    public static void show(Activity activity, PopupViewManager popManager, String contentText, String linkText, String url, OnToastListener listener){
        //find content view
        if (activity == null || popManager == null) {
            return;
        }
        final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        // setContent must run before the manager shows the popup, since showContent reads the
        // stored strings.
        final LinkToastPopup linkToastPopup = new LinkToastPopup(activity, (ViewGroup) contentView);
        linkToastPopup.setContent(contentText,linkText,url);
        if(listener!=null){
            linkToastPopup.setClickListener(listener);
        }

        final int priority = 2000;
        final BubbleGuidePopup bubbleGuidePopup = new BubbleGuidePopup(
                activity, linkToastPopup);

        // Unlike ImageBubblePopup, this entry is marked as an overlay.
        popManager.addPopup(new PopupView.PopupViewBuilder()
                .setCondition(bubbleGuidePopup)
                .setOverlay(true)
                .setPriority(priority)
                .build());

    }

    public void setContent(String contentText, String linkText, String linkUrl) {
        this.contentText = contentText;
        this.linkText = linkText;
        this.linkUrl = linkUrl;
    }

    public void setClickListener(OnToastListener listener) {
        clickListener=listener;
    }

    @Override
    public void reportEvent(String event) {

    }

}
