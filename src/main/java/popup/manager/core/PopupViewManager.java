/*
 * Schedules popup entries. Non-overlay entries wait in a queue, and at most one is marked showing
 * at a time: the highest priority, then lowest id, whose layer context is valid and whose
 * condition passes. Overlay entries are shown as soon as they are added, without that exclusion.
 * When a layer reports dismissal, the entry is recycled and removed, and the next queued one is
 * tried. While the task queue reports a running task, the mode switches to task and queued display
 * is held back until the task finishes. The fields popupShowing and showingPopupId are shared by
 * all queue methods, and forceCheckQueue uses them to dismiss a popup that stays on screen across
 * repeated checks.
 */
package popup.manager.core;

import android.text.TextUtils;
import android.util.Log;

import com.taltelix.popup.manager.interfaces.ILayerLifecycle;
import com.taltelix.popup.manager.interfaces.IPopupTaskListener;
import com.taltelix.popup.manager.interfaces.IPopupViewProxy;
import com.taltelix.popup.manager.interfaces.OnPopViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import popup.manager.core.impl.task.PopupTask;
import popup.manager.core.impl.task.PopupTaskQueue;

public class PopupViewManager implements OnPopViewListener {
    private static final String TAG = "PopupViewManager";
    /**
     * Ids start at 1, so -1 never matches a real entry; dismissPopupById and getPopupStatus reject
     * ids below 1.
     */
    private static final int NO_POPUP_ID = -1;
    private static final int MODE_AUTO = 1;
    private static final int MODE_TASK = 2;

    /**
     * Values returned by getPopupStatus.
     */
    private static final int STATUS_QUEUED = 1;
    private static final int STATUS_SHOWING = 2;
    private static final int STATUS_NOT_FOUND = 3;

    private static final int PRIORITY_DEFAULT = 1;

    /**
     * Incremented once per addPopup, so the first entry gets id 1 and the second id 2. Nothing
     * here resets it, including release.
     */
    private int nextPopupId = 1;

    private int popupMode = MODE_AUTO;

    private List<PopupView> queuedPopups = new ArrayList<>();
    private List<PopupView> overlayPopups = new ArrayList<>();


    /**
     * Together with showingPopupId, this marks the one queued entry on screen; showNextPopup
     * returns early while it is true.
     */
    private boolean popupShowing = false;
    private int showingPopupId = NO_POPUP_ID;
    private PopupTaskQueue taskQueue;
    /**
     * The count of consecutive forceCheckQueue calls that saw checkNowId still showing.
     */
    private int checkTimes = 0;
    private int checkNowId = NO_POPUP_ID;

    public PopupViewManager() {
        Log.d(TAG, "PopupViewManager : new");
        taskQueue = new PopupTaskQueue();
        // onTaskStart makes showNextPopup return early. onTaskFinish returns to auto and tries the
        // queue at once, so entries held back during the task get shown.
        taskQueue.setTaskListener(new IPopupTaskListener() {
            @Override
            public void onTaskStart() {
                Log.d(TAG, "PopupViewManager : onTaskStart mode task");
                popupMode = MODE_TASK;
            }

            @Override
            public void onTaskFinish() {
                Log.d(TAG, "PopupViewManager : onTaskStart mode auto");
                popupMode = MODE_AUTO;
                showNextPopup();
            }
        });
    }

    /**
     * Walks every overlay entry on each call, including ones shown before, so adding a new overlay
     * calls showLayer again on earlier overlays that still pass. The catch sits outside the loop,
     * so one exception skips the remaining entries.
     */
    private void showOverlayPopups() {
        if (!hasOverlayPopups()) {
            return;
        }

        try {
            for (PopupView popupView : overlayPopups) {
                if (popupView == null || popupView.getLayer() == null) {
                    continue;
                }

                if (!PopupLayerChecker.isContextValid(popupView.getLayer().getLayerContext())) {
                    continue;
                }

                if (popupView.getCondition() != null && !popupView.getCondition().checkCondition()) {
                    continue;
                }

                popupView.getLayer().showLayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeOverlayPopup(PopupView popupView) {
        if (!hasOverlayPopups()) {
            return;
        }

        try {
            overlayPopups.remove(popupView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasOverlayPopups() {
        return overlayPopups != null && !overlayPopups.isEmpty();
    }

    /**
     * There are three early exits: nothing queued, an entry already showing, or task mode.
     */
    private synchronized void showNextPopup() {
        Log.d(TAG, "showNextPopView");
        if (!hasQueuedPopups()) {
            // no popups
            return;
        }

        if (popupShowing) {
            // showing popup, wait it to be dismissed.
            return;
        }

        if (popupMode == MODE_TASK) {
            return;
        }

        Log.d(TAG, "showNextPopView : show next sort");

        // sort popups
        Collections.sort(queuedPopups, (o1, o2) -> {
            if (o1 == null || o2 == null) {
                return 0;
            }

            if (o1.getPriority() > o2.getPriority()) {
                return -1;
            } else if (o1.getPriority() == o2.getPriority()) {
                return o1.getPopupId() - o2.getPopupId();
            } else {
                return 1;
            }
        });

        try {
            for (PopupView popupView : queuedPopups) {
                if (popupView == null || popupView.getLayer() == null) {
                    continue;
                }

                if (!PopupLayerChecker.isContextValid(popupView.getLayer().getLayerContext())) {
                    continue;
                }

                // An entry with a condition is shown only when checkCondition returns true; an
                // entry without one always passes.
                if (popupView.getCondition() != null
                        && (popupView.getCondition() == null || !popupView.getCondition().checkCondition())) {
                    continue;
                }

                ILayerLifecycle iLayerLifecycle = popupView.getLayer();

                // The layer is shown before the state is marked. If showLayer throws, the catch
                // leaves popupShowing false and the entry stays queued.
                iLayerLifecycle.showLayer();

                popupShowing = true;
                showingPopupId = popupView.getPopupId();
                Log.d(TAG, "showNextPopView : show next layer : " + iLayerLifecycle.getClass().getSimpleName());
                // Only the first eligible entry is shown. If none is eligible, nothing shows and
                // all entries wait for the next trigger.
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void removeQueuedPopup(PopupView popupView) {
        if (!hasQueuedPopups()) {
            return;
        }

        try {
            queuedPopups.remove(popupView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry point; the locking happens inside showNextPopup.
     */
    public void tryShowNextPopup() {
        if (!hasQueuedPopups()) {
            // no popups
            return;
        }

        showNextPopup();
    }

    /**
     * The layer is recycled first. An overlay entry is simply dropped. A queued entry clears the
     * showing state whether or not its id equals showingPopupId, and then the queue advances.
     */
    @Override
    public void onPopViewDismiss(IPopupViewProxy proxyView) {
        if (proxyView == null) {
            return;
        }

        PopupView popupView = proxyView.getPopupView();

        if (popupView == null) {
            return;
        }

        if (popupView.getLayer() != null) {
            popupView.getLayer().recycleLayer();
        }

        if (popupView.isOverlay()) {
            removeOverlayPopup(popupView);
        } else {
            popupShowing = false;
            showingPopupId = NO_POPUP_ID;

            removeQueuedPopup(popupView);

            // This runs after popupShowing is cleared; otherwise the showing guard in
            // showNextPopup would return at once.
            showNextPopup();
        }
    }

    @Override
    public void onPopViewShow() {

    }

    /**
     * Shows by key, bypassing sorting, the context and condition checks, and task mode; it is
     * ignored while something is showing. The loop has no break, so every entry with this key gets
     * showLayer, and showingPopupId ends as the last match's id.
     */
    public void showPopupById(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (popupShowing) {
            return;
        }

        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return;
        }

        for (PopupView popupView : queuedPopups) {
            if (popupView == null || popupView.getLayer() == null) {
                continue;
            }

            if (TextUtils.equals(key, popupView.getKey())) {
                popupView.getLayer().showLayer();
                popupShowing = true;
                showingPopupId = popupView.getPopupId();
            }
        }
    }

    /**
     * Removes only the first queued entry with this key. Its layer is recycled, and the showing
     * state is cleared if this entry was showing.
     */
    public void removePopupById(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return;
        }

        for (Iterator<PopupView> it = queuedPopups.iterator(); it.hasNext(); ) {
            PopupView recycleView = it.next();

            if (recycleView == null) {
                continue;
            }

            if (key == null) {
                continue;
            }

            if (key.equals(recycleView.getKey())) {
                try {
                    ILayerLifecycle iLayerLifecycle = recycleView.getLayer();
                    if (iLayerLifecycle != null) {
                        iLayerLifecycle.recycleLayer();
                    }
                    if (recycleView.getPopupId() == showingPopupId) {
                        popupShowing = false;
                        showingPopupId = NO_POPUP_ID;
                    }
                    it.remove();
                    // If a different entry is still showing, popupShowing stays true and this call
                    // returns without showing anything.
                    showNextPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The break is required because showNextPopup sorts queuedPopups, and advancing
                // this iterator after that sort would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 添加一个弹窗控制者
     * 交由弹窗管理类进行控制
     */
    public synchronized void addPopup(
            PopupView singleArchPopupView
    ) {
        // Lists set to null by release are recreated here, so the manager can be used again after
        // releasing.
        if (singleArchPopupView == null) {
            return;
        }

        if (queuedPopups == null) {
            queuedPopups = new ArrayList<>();
        }

        if (overlayPopups == null) {
            overlayPopups = new ArrayList<>();
        }

        // The id is assigned before the entry is queued, so the sort in showNextPopup can order it
        // against earlier entries of equal priority.
        singleArchPopupView.setPopupId(nextPopupId++);

        ILayerLifecycle iLayerLifecycle = singleArchPopupView.getLayer();

        if (iLayerLifecycle != null) {
            // Registers this manager as the layer's listener, whose onPopViewDismiss handles
            // removal and advancing the queue.
            iLayerLifecycle.setPopViewListener(this);
            Log.d(TAG, "add popupView : " + iLayerLifecycle.getClass().getSimpleName());
        }

        if (!singleArchPopupView.isOverlay()) {
            queuedPopups.add(singleArchPopupView);

            showNextPopup();
        } else {
            overlayPopups.add(singleArchPopupView);

            showOverlayPopups();
        }
    }

    /**
     * Recycles every layer in both lists, drops both lists, and clears the showing state.
     * nextPopupId and the forceCheckQueue counters keep their values.
     */
    public void release() {
        if (hasQueuedPopups()) {
            for (PopupView popupView : queuedPopups) {
                if (popupView == null) {
                    continue;
                }

                if (popupView.getLayer() != null) {
                    popupView.getLayer().recycleLayer();
                }
            }
        }

        if (hasOverlayPopups()) {
            for (PopupView popupView : overlayPopups) {
                if (popupView == null) {
                    continue;
                }

                if (popupView.getLayer() != null) {
                    popupView.getLayer().recycleLayer();
                }
            }
        }

        overlayPopups = null;
        queuedPopups = null;
        popupShowing = false;
        showingPopupId = NO_POPUP_ID;

        // Task mode is ended only through taskQueue.finish; popupMode is not changed here
        // directly.
        if (popupMode == MODE_TASK && taskQueue != null) {
            taskQueue.finish();
        }
    }

    /**
     * Dismisses a queued popup seen showing on more than three consecutive calls. Example: with id
     * 4 showing, the first call adopts 4 and counts 1, the next calls count 2 and 3, and the
     * fourth call counts 4 and dismisses it. With nothing showing, the count resets to 0.
     */
    public void forceCheckQueue() {
        Log.d(TAG, "forceCheckPopupViewQueue mShowingPopupId: " + showingPopupId + " checkNowId:" + checkNowId + " checkTimes:" + checkTimes);

        if (showingPopupId != NO_POPUP_ID && checkNowId != showingPopupId) {
            checkNowId = showingPopupId;
            checkTimes = 0;
        }

        if (checkNowId == showingPopupId && showingPopupId != NO_POPUP_ID) {
            ++checkTimes;
        } else {
            checkTimes = 0;
        }

        if (checkTimes > 3) {
            // This only asks the layer to dismiss; the queue changes only if the layer then
            // reports back through onPopViewDismiss.
            dismissPopupById(showingPopupId);

            checkNowId = NO_POPUP_ID;
            checkTimes = 0;
        }
    }

    public void cancelTasks() {
        if (taskQueue != null) {
            taskQueue.cancelTasks();
        }
    }

    /**
     * Searches only the queued list, so overlay ids are not found. It calls dismissLayer on the
     * first match and changes no list or showing state itself.
     */
    public void dismissPopupById(int popupId) {
        if (popupId < 1) {
            return;
        }

        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return;
        }

        for (PopupView popupView : queuedPopups) {
            if (popupView == null) {
                continue;
            }

            if (popupId == popupView.getPopupId()) {
                try {
                    ILayerLifecycle iLayerLifecycle = popupView.getLayer();

                    if (iLayerLifecycle != null) {
                        iLayerLifecycle.dismissLayer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    public boolean hasQueuedPopups() {
        return queuedPopups != null && !queuedPopups.isEmpty();
    }

    /**
     * Matches the argument against entry keys in the queued list only, not the overlays.
     */
    public boolean containsPopup(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }

        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return false;
        }

        for (Iterator<PopupView> it = queuedPopups.iterator(); it.hasNext(); ) {
            PopupView popupView = it.next();

            if (popupView == null) {
                continue;
            }

            if (title.equals(popupView.getKey())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Removes and recycles every queued entry with this key except the one showing. Iterator
     * removal lets the loop continue, and it does not advance the queue.
     */
    public void removeDuplicatePopups(String title) {
        if (TextUtils.isEmpty(title)) {
            return;
        }

        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return;
        }

        for (Iterator<PopupView> it = queuedPopups.iterator(); it.hasNext(); ) {
            PopupView recycleView = it.next();

            if (recycleView == null) {
                continue;
            }

            if (title.equals(recycleView.getKey()) && recycleView.getPopupId() != showingPopupId) {
                try {
                    ILayerLifecycle iLayerLifecycle = recycleView.getLayer();
                    if (iLayerLifecycle != null) {
                        iLayerLifecycle.recycleLayer();
                    }
                    it.remove();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches by layer identity and removes the first match. Unlike removePopupById, it neither
     * recycles the layer nor changes the showing state. The break is needed because showNextPopup
     * sorts the list.
     */
    public void removePopupByLayer(ILayerLifecycle iLayerLifecycle) {
        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return;
        }

        for (Iterator<PopupView> it = queuedPopups.iterator(); it.hasNext(); ) {
            PopupView recycleView = it.next();

            if (recycleView == null) {
                continue;
            }

            if (recycleView.getLayer() == iLayerLifecycle) {
                try {
                    it.remove();

                    showNextPopup();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    public void removeTask(String tag) {
        if (taskQueue != null) {
            taskQueue.removeTask(tag);
        }
    }

    /**
     * Example: with id 2 showing, asking for id 3 while it is queued returns STATUS_QUEUED, and
     * asking for an id no longer in the list returns STATUS_NOT_FOUND.
     */
    public int getPopupStatus(int popupId) {
        if (popupId < 1) {
            return STATUS_NOT_FOUND;
        }

        if (queuedPopups == null || queuedPopups.size() <= 0) {
            return STATUS_NOT_FOUND;
        }

        for (int i = 0; i < queuedPopups.size(); i++) {
            PopupView popupView = queuedPopups.get(i);

            if (popupView == null) {
                continue;
            }

            if (popupView.getPopupId() == popupId) {
                if (showingPopupId == popupId) {
                    return STATUS_SHOWING;
                } else {
                    return STATUS_QUEUED;
                }
            }
        }

        return STATUS_NOT_FOUND;
    }

    /**
     * Values other than the two modes are ignored. Switching to auto tries the queue at once; the
     * task listener can still change the mode later.
     */
    public PopupViewManager setPopupMode(int mode) {
        if (mode != MODE_AUTO && mode != MODE_TASK) {
            return this;
        }

        popupMode = mode;

        if (popupMode == MODE_AUTO) {
            showNextPopup();
        }

        return this;
    }

    /**
     * The manager enters task mode only when the queue's listener calls onTaskStart, not when the
     * task is added.
     */
    public void addTask(PopupTask popupTask) {
        if (taskQueue != null) {
            taskQueue.addTask(popupTask);
        }
    }
}
