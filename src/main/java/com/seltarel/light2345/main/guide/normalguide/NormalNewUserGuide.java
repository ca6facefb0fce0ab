/*
 * Runs the new-user guide as an ordered list of step levels picked from the entity type. onStart
 * inflates a full-size clickable layout into the container, marks the guide as showing and calls
 * nextStep. nextStep removes the current step, advances stepIndex, creates the step for the new
 * level, binds it, then adds its view to the layout. A level with no step, such as 0 or -1 past
 * the end, makes createStep call finishGuide, which dismisses the layout and tells the callback.
 * Steps call back into this class as their step control, so nextStep and onLastStepClick can be
 * re-entered from inside bindView or a click.
 */
package com.seltarel.light2345.main.guide.normalguide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.R;
import com.seltarel.light2345.main.guide.GuideAnimations;
import com.seltarel.light2345.main.guide.guideframe.BaseGuide;
import com.seltarel.light2345.main.guide.guideframe.GuideStepView;
import com.seltarel.light2345.main.guide.guideframe.IGuideCallback;
import com.seltarel.light2345.main.guide.guideframe.UserGuideEntity;

public class NormalNewUserGuide extends BaseGuide {

    private static final String TAG = "NormalNewUserGuide";

    //step levels
    public static final int STEP_MANOR_TAB = 31;

    //current step index
    private int stepIndex = -1;

    //current step levels
    private int[] stepLevels;

    //the layout of guide
    private RelativeLayout guideLayout;

    /**
     * Handed to each step in createStep, so it must be set before onStart for a step to find its
     * target view.
     */
    private IViewProvider viewProvider;

    //If GuideStepView returns null because of no data to show,then retry another step
    private boolean retryNextStep;

    public NormalNewUserGuide(ViewGroup container, UserGuideEntity entity) {
        super(container, entity);
        // With a null entity stepLevels stays null, getStepLevel keeps returning 0, and the first
        // nextStep ends the guide.
        if(entity != null){
            initStepLevels(entity.type);
        }
    }

    /**
     * remove current step
     */
    private void removeCurrentStep() {
        if (stepView != null) {
            // The step's pending work, such as ManorTabGuide's finger animation, is stopped before
            // its view leaves the layout.
            stepView.cancelPending();
            if (guideLayout != null) {
                guideLayout.removeView(stepView.getView());
            }
            stepView = null;
        }
    }

    @Override
    public void onStart() {
        inflateGuideLayout();
    }

    @Override
    public void cancelPendingStep() {
        if (stepView != null) {
            stepView.cancelPending();
        }
    }

    @Override
    public void removePreviousStep() {

    }

    /**
     * remove guide layout
     */
    @Override
    public void dismiss() {
        // Once showing is false, any later nextStep returns at once, including one re-entered from
        // a step after the guide closed.
        showing = false;
        cancelPendingStep();
        if (container != null) {
            container.removeView(guideLayout);
        }
        if (popViewListener != null) {
            popViewListener.onPopViewDismiss(popView);
        }
    }

    /**
     * Get the level of the current step
     * @return the current step level, 0 before the first step, -1 after the last step
     */
    @Override
    public int getStepLevel() {
        // With levels {31}: stepIndex -1 gives 0, index 0 gives 31, and index 1 gives -1.
        if (stepLevels == null) {
            return 0;
        } else if (stepIndex < 0) {
            return 0;
        } else if (stepIndex < stepLevels.length) {
            return stepLevels[stepIndex];
        } else {
            return -1;
        }
    }

    /**
     * go to next step
     */
    @Override
    public void nextStep() {
        if (!showing) {
            return;
        }
        stepLevel = getStepLevel();
        // Level 0 means no step was active yet, so there is nothing to remove; -1 still has a step
        // to clear.
        if (stepLevel != 0) {
            removeCurrentStep();
        }
        stepIndex++;
        stepLevel = getStepLevel();
        // For an unknown level, createStep has already called finishGuide and returns null.
        stepView = createStep(stepLevel);
        // Kept so the check after bindView can see that a re-entrant nextStep replaced stepView.
        // For example, ManorTabGuide skipping runs nextStep, which moves to level -1, finishes the
        // guide and sets stepView to null.
        GuideStepView step = stepView;
        if (stepView != null) {
            stepView.bindView();
            if (stepView != step) {
                // bindView already moved on to another step or ended the guide.
                return;
            }
            Logger.t(TAG).d("url: mStep=" + stepLevel);
            // Index 0 places the step view below the layout's other children; -1, -1 are
            // MATCH_PARENT.
            guideLayout.addView(stepView.getView(), 0, new ViewGroup.LayoutParams(-1, -1));

            if (callback != null) {
                callback.enterStep(stepLevel);
            }
            retryNextStep = false;
        } else if (retryNextStep) {
            retryNextStep = false;
            nextStep();
        }
    }

    @Override
    public void onLastStepClick(String jumpUrl) {
        GuideAnimations.trackEventSimple("hz",
                "", "wc");
        // The callback gets the jump url before finishGuide dismisses the layout and sends it
        // finishGuide.
        if (null != callback) {
            callback.onLastStepClick(jumpUrl);
        }
        finishGuide();
    }

    public void finishGuide() {
        dismiss();
        if (callback != null) {
            callback.finishGuide();
        }
    }

    /**
     * create guide view
     * @return GuideStepView
     */
    private GuideStepView createStep(int stepLevel) {
        GuideStepView defaultStep = null;
        switch (stepLevel) {
            case STEP_MANOR_TAB:
                defaultStep = new ManorTabGuide(context, guideEntity);
                break;
            default:
                // Every level without a step ends the guide; this is how the sequence stops after
                // its last level.
                finishGuide();
        }

        if (defaultStep != null) {
            defaultStep.setStepControl(this);
            defaultStep.setViewProvider(viewProvider);
        }
        return defaultStep;
    }

    @Override
    public void removeSelf() {
        finishGuide();
    }

    public void setViewProvider(IViewProvider viewProvider) {
        this.viewProvider = viewProvider;
    }

    @Override
    public void setCallback(IGuideCallback callback) {
        this.callback = callback;
    }

    private void inflateGuideLayout() {
        if (context == null) {
            finishGuide();
            return;
        }
        // showing must be set before nextStep, which does nothing otherwise.
        showing = true;
        guideLayout = (RelativeLayout) View.inflate(context,
                R.layout.main_newuser_guide, null);
        guideLayout.setTag(R.id.tag_new_guide);
        // Being clickable, the layout takes touches that miss the step views, so they do not reach
        // the screen below.
        guideLayout.setClickable(true);
        container.addView(guideLayout, new ViewGroup.LayoutParams(-1, -1));
        nextStep();
        if (popViewListener != null) {
            popViewListener.onPopViewShow();
        }
        GuideAnimations.trackEventSimple("hz", "",
                "bg");
    }

    private void initStepLevels(int type) {
        // Only type 5 defines steps; any other type leaves stepLevels null and the guide finishes
        // on its first step.
        if (type == 5) {
            stepLevels = new int[] {STEP_MANOR_TAB};
        }
    }

}
