/*
 * Shows the dynamic messages as a banner that may roll automatically. Data comes from
 * DynamicViewModel's bubble observer into setDynamicAreaViewData, which hides the view on empty
 * data or passes the list to applyData. applyData rebuilds or refreshes the pages, registers
 * listeners again and starts or stops rolling. Page selections feed reportItemExposure, which
 * reports each message id once per data set and records the current id so a refresh can return to
 * that message. A click on the current page closes the message in the view model, then opens
 * either the notification task or the item's link.
 */
package com.seltarel.light2345.main.home.dynamic.dynamicarea;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.rx.DisposableManager;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.bean.DynamicAreaEntity;
import com.seltarel.light2345.main.home.dynamic.DynamicBubbleHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.home.task.TaskListManager;
import com.seltarel.light2345.main.notify.NotificationGuideManager;
import com.seltarel.light2345.utils.RouteHelper;
import com.telnelor.ui.banner.KeepLeftConvenientBanner;
import com.telnelor.ui.banner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@description 动态信息跑马灯
 */
public class DynamicAreaLayout extends KeepLeftConvenientBanner<DynamicAreaEntity.DynamicAreaInfo> {
    /**
     * Last value given to applyData; resumeAutoRoll and pauseAutoRoll check it before touching the
     * rolling.
     */
    private boolean autoRoll;
    /**
     * Message ids already reported as shown; created lazily and emptied on every applyData call.
     */
    private HashMap<String,Boolean> reportedMsgIds;
    /**
     * The list currently shown; applyData replaces it only when ListUtils.listsDiffer reports a
     * change.
     */
    private List<DynamicAreaEntity.DynamicAreaInfo> dataList;
    /**
     * Id of the last page passed to reportItemExposure, used to return to that page after a
     * refresh.
     */
    private String currentMsgId;

    private static final int AUTO_ROLL_INTERVAL_MS = 5 * 1000;
    private static final int MAP_INITIAL_CAPACITY = 16;

    public DynamicAreaLayout(Context context) {
        super(context);
        initViewModel(context);
    }

    public DynamicAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewModel(context);
    }

    private DynamicViewModel viewModel;

    /**
     * An empty list or an out-of-range position is ignored. Otherwise the position's id becomes
     * currentMsgId even when its exposure was already reported, so the restore position follows
     * the latest selection.
     */
    private void reportItemExposure(int position) {
        if (ListUtils.isNullOrEmpty(dataList)) {
            return;
        }
        if (position >= dataList.size()|| position < 0 ) {
            return;
        }
        DynamicAreaEntity.DynamicAreaInfo info = dataList.get(position);
        currentMsgId = info.getMsgId();
        if (!reportedMsgIds.containsKey(currentMsgId)) {
            reportedMsgIds.put(currentMsgId, true);
            DynamicBubbleHelper.reportDynamicShow(info);
        }
    }

    /**
     * Falls back to 0 when the list is empty or no item has currentMsgId; for example, with ids a,
     * b, c and currentMsgId b it returns 1.
     */
    private int getCurrentMsgIdPosition() {
        int position = 0;
        if (ListUtils.isNullOrEmpty(dataList)) {
            return 0;
        }
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).getMsgId(), currentMsgId)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * True after applyData last set up a one-item banner; going back to several items then forces
     * a full setPages instead of notifyDataChanged.
     */
    private boolean singleItemMode;
    /**
     * Runs on every applyData, so the click and page-change listeners are set again each time data
     * is applied.
     */
    private void setupListeners() {
        setOnItemClickListener(position -> {
            if (ListUtils.isNullOrEmpty(dataList)) {
                return;
            }

            if (position >= dataList.size() || position < 0) {
                return;
            }

            if (position != getCurrentItem()) {
                // 点击的不是当前页时不处理跳转
                resetPagePosition();
                return;
            }
            DynamicAreaEntity.DynamicAreaInfo currentData = dataList.get(position);
            if (currentData == null) {
                return;
            }
            // The message is closed in the view model before either branch below, so both the
            // notification path and the link path close it.
            if (viewModel != null) {
                viewModel.closeDynamic(currentData.getMsgId());
            }
            if (currentData.isOpenNotificationMsg()) {
                showNotifyTask();
            } else {
                RouteHelper.routeRequest(NavigationParams.builder().setContext(getContext()).setPath(currentData.getLinkUrl()).build());
            }
            DynamicBubbleHelper.reportDynamicClick(currentData);
            // The page position is reset 100 ms after the click, through a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(this::resetPagePosition, 100);
        });

        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                reportItemExposure(position);
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // A lone item is reported here directly instead of through onPageSelected.
        if (dataList != null && dataList.size() == 1) {
            reportItemExposure(0);
        }
    }

    /**
     * Each non-null bubble result pushes its dynamicArea into setDynamicAreaViewData; a null view
     * model leaves the layout without data updates.
     */
    private void initViewModel(Context context) {
        viewModel = DynamicViewModel.getInstance(context);
        if (viewModel != null) {
            viewModel.observeBubble(context, dynamicBubbleEntity -> {
                if (dynamicBubbleEntity != null) {
                    setDynamicAreaViewData(dynamicBubbleEntity.dynamicArea);
                }
            });
        }
    }

    /**
     * Does nothing unless the context is a BaseActivity. When the notification task calls back,
     * the notification item is removed and the remaining list is applied with the current
     * autoRoll.
     */
    private void showNotifyTask() {
        Context context = getContext();
        if (!(context instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) context;
        TaskListManager.getInstance().showNotificationWithListener(baseActivity, 0, NotificationGuideManager.getInstance().claimCoin(),
                (code, data) -> {
                    // dataList is copied first and restored after removeNotifyItem trims it. This
                    // way listsDiffer in applyData compares the old list with the trimmed one and
                    // rebuilds the pages.
                    List<DynamicAreaEntity.DynamicAreaInfo> previous = dataList == null ? null : new ArrayList<>(dataList);
                    removeNotifyItem();
                    List<DynamicAreaEntity.DynamicAreaInfo> remaining = dataList;
                    dataList = previous;
                    applyData(autoRoll, remaining);
                });
    }

    /**
     * 移除通知消息的跑马灯
     */
    public synchronized void removeNotifyItem() {
        if (ListUtils.isNullOrEmpty(dataList)) {
            return;
        }

        // Only the first notification item is removed, straight from the list dataList points to;
        // the loop stops right after the removal.
        for (int i=0;i<dataList.size();i++) {
            DynamicAreaEntity.DynamicAreaInfo item = dataList.get(i);
            if (item.isOpenNotificationMsg()) {
                dataList.remove(item);
                break;
            }
        }

    }

    /**
     * Removes the entry keyed ManorMain_dynamicBubble from DisposableManager; pauseAutoRoll does
     * the same while the view model holds a bubble value.
     */
    public void reportBubbleExposure() {
        DisposableManager.getInstance().remove("ManorMain_dynamicBubble");
    }

    /**
     * Returns early when rolling is off, already turning, or there are fewer than two items;
     * otherwise it turns looping on before resuming.
     */
    public void resumeAutoRoll() {
        if (autoRoll == false || isTurning()) {
            return;
        }
        if (dataList == null || dataList.size() <= 1) {
            return;
        }
        if (!isLoopEnabled()) {
            setLoopEnabled(true);
        }
        if (!isTurning()) {
            resumeTurning();
        }
    }

    /**
     * Stops rolling only for a multi-item list that is turning. Separately, the bubble entry in
     * DisposableManager is removed whenever bubbleLiveData holds a value.
     */
    public void pauseAutoRoll() {
        if (autoRoll == true && isTurning()) {
            if (dataList != null && dataList.size() > 1) {
                stopAutoRoll();
            }
        }
        if (viewModel != null && viewModel.bubbleLiveData.getValue() != null) {
            DisposableManager.getInstance().remove("ManorMain_dynamicBubble");
        }
    }

    /**
     * A null entity or an empty list hides the layout; otherwise the layout is made visible and
     * the list goes to applyData.
     */
    public synchronized void setDynamicAreaViewData(DynamicAreaEntity dynamicAreaEntity) {
        if (dynamicAreaEntity == null) {
            setVisibility(GONE);
            return;
        }

        List<DynamicAreaEntity.DynamicAreaInfo> dynamicAreaInfos = dynamicAreaEntity.getDynamicList();

        if (ListUtils.isNullOrEmpty(dynamicAreaInfos)) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        applyData(dynamicAreaEntity.autoRoll(), dynamicAreaInfos);
    }

    /**
     * reportedMsgIds is emptied on every call, even when the list is unchanged, so each message
     * can be reported again on its next selection.
     */
    private synchronized void applyData(boolean autoRoll, List<DynamicAreaEntity.DynamicAreaInfo> dynamicAreaInfos) {
        if (reportedMsgIds == null) {
            reportedMsgIds = new HashMap<>(MAP_INITIAL_CAPACITY);
        } else {
            reportedMsgIds.clear();
        }
        if (ListUtils.listsDiffer(this.dataList, dynamicAreaInfos)) {
            this.dataList = dynamicAreaInfos;
            // The creator is built from the new size, so a single item gets the single-item
            // geometry.
            DynamicAreaHolderCreator creator = new DynamicAreaHolderCreator(dataList.size() == 1);
            if (dataList.size() > 1) {
                // A first build or a switch from single-item mode rebuilds the pages. Otherwise
                // the existing pages are refreshed and moved, without animation, to wherever
                // currentMsgId now sits.
                if (!hasPages() || singleItemMode) {
                    setPages(creator, dataList, true);
                } else {
                    notifyDataChanged(dynamicAreaInfos);
                    setCurrentItem(getCurrentMsgIdPosition(), false);
                }
                singleItemMode = false;
            } else {
                singleItemMode = true;
                // Unlike the multi-item case, false is passed as the last setPages argument, and
                // rolling is stopped.
                setPages(creator, dataList, false);
                stopAutoRoll();
            }
        }
        setupListeners();

        this.autoRoll = autoRoll;

        // Rolling follows the argument even for one item; startTurning uses a 5000 ms interval.
        if (autoRoll) {
            startTurning(AUTO_ROLL_INTERVAL_MS);
        } else {
            stopTurning();
        }
    }
}
