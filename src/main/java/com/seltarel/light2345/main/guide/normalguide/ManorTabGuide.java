/*
 * Shows one guide step that highlights a tab. bindView asks the view provider for the tab view. If
 * the tab is visible, sits below the window's top edge and the context passes the check, it lays a
 * Guide overlay over this step's own view: the overlay cuts a hole around the tab, shows a tip
 * above it and wobbles a finger image. Otherwise it hands control straight back through
 * stepControl.nextStep. A tap on the tip's click area passes the entity's fruit buttonUrl to
 * onLastStepClick, and cancelPending stops the finger animation.
 */
package com.seltarel.light2345.main.guide.normalguide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.DisplayUtils;
import com.seltarel.light2345.main.guide.GuideAnimations;
import com.seltarel.light2345.main.guide.guideframe.GuideStepView;
import com.seltarel.light2345.main.guide.guideframe.IStepControl;
import com.seltarel.light2345.main.guide.guideframe.UserGuideEntity;
import com.seltarel.light2345.main.guide.view.Guide;

/**
 * new user guide step that highlights the manor tab
 */
public class ManorTabGuide extends GuideStepView implements View.OnClickListener {

    /**
     * The overlay currently shown; showHighlight dismisses it before replacing it, so repeated
     * binds never stack two overlays.
     */
    private Guide guide;

    private View manorTabView;

    /**
     * Started after the tip is posted; cancelled before a restart and in cancelPending.
     */
    private ObjectAnimator fingerAnimator;

    public ManorTabGuide(Context context, UserGuideEntity entity) {
        super(context, entity);
    }

    @Override
    public void bindView() {
        manorTabView = viewProvider == null ? null : viewProvider.getManorTabView();
        if (manorTabView != null && manorTabView.getVisibility() == View.VISIBLE
                && view instanceof ViewGroup && AppContextHolder.isContextSafe(context)) {
            int[] location = new int[2];
            manorTabView.getLocationInWindow(location);
            // A y of 0 or less means the tab is not placed below the window's top edge, for
            // example when it is not laid out yet, so the step is skipped rather than highlighting
            // the wrong spot.
            if (location[1] > 0) {
                showHighlight((ViewGroup) view, manorTabView,  this);
            } else {
                if(stepControl != null){
                    stepControl.nextStep();
                }
            }
        } else {
            if(stepControl != null){
                stepControl.nextStep();
            }
        }
    }

    @Override
    public void cancelPending() {
        super.cancelPending();
        if (fingerAnimator != null && fingerAnimator.isStarted()) {
            fingerAnimator.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        DisplayUtils.disableViewForDelay(v, 500);
        String url = null;
        // Nothing happens unless the entity carries fruit params; the url passed on may still be
        // null when buttonUrl is unset.
        if (guideEntity != null && guideEntity.params != null && guideEntity.params.fruit != null) {
            url = guideEntity.params.fruit.buttonUrl;
            if (stepControl != null) {
                stepControl.onLastStepClick(url);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_image_guide;
    }

    /**
     * show the guide page with dim areas except the highlight area
     */
    private void showHighlight(ViewGroup container, View view, View.OnClickListener clickListener) {

        if (guide != null) {
            guide.dismiss();
        }

        guide = new Guide(container);

        View.OnClickListener onClickListener = clickListener;
        final int width = view.getWidth();
        final int height = view.getHeight();

        final int viewSize = DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 84);
        // The offsets are negative when the tab is smaller than 84dp: a tab 180px wide, with 84dp
        // = 252px, gives offsetX = (180 - 252) / 2 = -36.
        final int offsetX = (width - viewSize) / 2;
        final int offsetY = (height - viewSize) / 2;
        //cut a highlight hole of viewSize centered on the tab
        guide.addHighlightWithMargin(view, 2, offsetX, offsetY, -offsetX, -offsetY);
        View guideView = View.inflate(context, R.layout.main_guide_manor_tab, null);
        final View finger = guideView.findViewById(R.id.fingerIv);

        guideView.findViewById(R.id.clickPart).setOnClickListener(onClickListener);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x centres a 245dp-wide tip on the tab's centre, and y puts its top 112dp plus |offsetY|
        // above the tab's top. For example, tab top 1800, offsetY -66 and 112dp = 336 give y =
        // 1398.
        int x = location[0] + width / 2 - DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 245) / 2;
        int y = location[1] - Math.abs(offsetY) - DisplayUtils.dpToPx(AppContextHolder.getApplication2(), 112);

        // Clamping x to 0 makes Guide.applyMargins centre the tip horizontally, because a margin
        // of 0 means centre there.
        guide.addViewAt(guideView, Math.max(x,0), y);

        guide.setDismissOnTouch(false);

        // The container height from the step control becomes the lower edge that the dim layer
        // must reach.
        guide.show(stepControl.getContainerHeight());

        // Deferred with post so the animation starts after the tip is added; any earlier animator
        // is cancelled first so only one runs.
        guideView.post(() -> {
            if (fingerAnimator != null && fingerAnimator.isStarted()) {
                fingerAnimator.cancel();
            }
            fingerAnimator = GuideAnimations.wobble(finger);
        });
    }

}
