/*
 * Shows the APK scan screen and forwards user actions to ApkManagePresenter, which calls back
 * through IApkView to update the header, list and bottom button. During a scan the list swallows
 * touches and the button, tagged stop_scanning, stops the presenter. notifyScanOver retags the
 * button as clean, unlocks the list and collapses the header. A zero result reports back to the
 * host activity by itself. Header, title and status-bar mask colours follow the size in three
 * bands split at 30 MiB and 300 MiB. The fragment also observes DataCenter and passes app install
 * and remove events to the presenter.
 */
package com.zenretec.cleansdk.install;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.melrevik.libclean.datacenter.BaseDataCenter;
import com.melrevik.libclean.datacenter.CleanObserver;
import com.melrevik.libclean.datacenter.DataCenter;
import com.melrevik.libclean.mode.ApkGroup;
import com.melrevik.libclean.mode.ScanItem;
import com.melrevik.libclean.utils.AppContextHolder;
import com.melrevik.libclean.utils.SizeFormatter;
import com.melrevik.libclean.common.StorageUtils;
import com.zenretec.cleansdk.OnFragmentInteractionListener;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.animation.PropertyAnimationUtils;
import com.zenretec.cleansdk.animation.ViewAnimationHelper;
import com.zenretec.cleansdk.base.BaseCleanFragment;
import com.zenretec.cleansdk.util.StatusBarUtils2;
import com.zenretec.cleansdk.install.presenter.ApkManagePresenter;
import com.zenretec.cleansdk.install.presenter.IApkPresenter;
import com.zenretec.cleansdk.install.view.IApkView;
import com.zenretec.cleansdk.widget.CapsuleButton;
import com.zenretec.cleansdk.widget.ExpandableAdapterWrapper;
import com.zenretec.cleansdk.widget.FloatingGroupExpandableListView;
import com.zenretec.cleansdk.widget.SGTextView;

import java.util.List;

public class ApkManageFragment extends BaseCleanFragment implements View.OnClickListener,
        IApkView, CleanObserver, ApkListViewAdapter.ListActionCallback {
    /**
     * The button's tag decides what a click does: stop the scan or report cleaning to the host.
     */
    private static final String STOP_SCANNING_TAG = "stop_scanning";
    private static final String CLEAN_TAG = "clean";
    private CapsuleButton cleanButton;
    private View              headerView;
    /**
     * 右上角计算内存大小的值
     */
    private SGTextView        sizeText;

    /**
     * 右上角计算内存大小的单位
     */
    private SGTextView        unitText;

    /**
     * 透明蒙层
     */
    private View maskView;

    /**
     * 标题
     */
    private View titleLayout;

    /**
     * 中间屏幕旋转动画
     */
    private View aniView;

    /**
     * 建议清理及扫描进度
     */
    private TextView proposalCleanText, progressText;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so every use checks for null.
     */
    private OnCleanCallback callback;

    private FloatingGroupExpandableListView listView;

    private ApkListViewAdapter adapter;
    private IApkPresenter presenter;
    /**
     * Last APK total pushed by refreshBottom or refreshView; a clean click does nothing while it
     * is zero.
     */
    private long totalSize;

    public ApkManageFragment() {
    }

    private void initTitleBar(View root) {
        if (null == root) {
            return;
        }
        titleLayout = root.findViewById(R.id.ll_title);
        root.findViewById(R.id.right_container).setVisibility(View.GONE);
        TextView title = (TextView) root.findViewById(R.id.tv_title);
        title.setText(R.string.apk_manager);
        root.findViewById(R.id.ib_top_back).setOnClickListener(this);
        title.setOnClickListener(this);
        aniView = root.findViewById(R.id.ani_view);

        // From API 19 the mask is sized to the status bar height and the animation view grows by
        // the same amount; with a 72-pixel status bar, aniView gains 72 pixels.
        if (Build.VERSION.SDK_INT >= 19) {
            int statusBarHeight =  StatusBarUtils2.getStatusBarHeight();

            maskView = root.findViewById(R.id.mask_view);
            RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) maskView.getLayoutParams();
            mLayoutParams.height = statusBarHeight;
            maskView.setVisibility(View.VISIBLE);
            maskView.setLayoutParams(mLayoutParams);

            ViewGroup.LayoutParams layoutParams = aniView.getLayoutParams();
            layoutParams.height += statusBarHeight;
            aniView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Scales the number block to half size over 800 ms, then reveals the proposal text once the
     * shrink finishes.
     */
    private void startNumberShrinkAnimation() {

        RelativeLayout sizeLayout = (RelativeLayout) headerView.findViewById(R.id.ll_number);
        ObjectAnimator aet1 = ObjectAnimator.ofFloat(sizeLayout, "scaleX", 1.0f, 0.5f).setDuration(800);
        ObjectAnimator aet2 = ObjectAnimator.ofFloat(sizeLayout, "scaleY", 1.0f, 0.5f).setDuration(800);

        AnimatorSet set2 = new AnimatorSet();
        set2.play(aet1).with(aet2);

        set2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The header may be gone by the time the animation ends, so both it and the text
                // view are checked.
                if (headerView != null && headerView.findViewById(R.id.tv_proposal_clean) !=null)
                    headerView.findViewById(R.id.tv_proposal_clean).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        set2.start();
    }

    /**
     * Lets the host activity take over when cleaning is requested or no APKs were found.
     */
    public interface OnCleanCallback extends OnFragmentInteractionListener {
        void onCleanInteraction();
    }

    public static ApkManageFragment newInstance() {
        return new ApkManageFragment();
    }

    private void bindHeaderViews(View headerView) {
        if (null == headerView) {
            return;
        }
        sizeText = (SGTextView) headerView.findViewById(R.id.tv_size);
        unitText = (SGTextView) headerView.findViewById(R.id.tv_unit);
        proposalCleanText = (TextView) headerView.findViewById(R.id.tv_proposal_clean);
        progressText = (TextView) headerView.findViewById(R.id.tv_scan_progress);
    }

    @Override
    public void notifyCleanOver() {
        if(callback != null)
            callback.onCleanInteraction();
    }

    @Override
    public void notifyScanOver(long cacheSize) {
        // The presenter can call after the fragment is detached; getString needs an attached
        // fragment, so the call returns early.
        if (!super.isAdded()) {
            return;
        }
        //结束扫描的动画
        aniView.clearAnimation();
        aniView.setVisibility(View.GONE);

        // 切换进度显示
        proposalCleanText.setVisibility(View.VISIBLE);
        progressText.setGravity(Gravity.CENTER);
        progressText.setText(super.getString(R.string.scan_result_tips));

        // 更换按钮样式
        cleanButton.setStyle(113);
        // The button shows totalSize, the amount last set by refreshBottom or refreshView, not the
        // cacheSize argument.
        String buttonText = super.getString(R.string.clean_all_apk_files, StorageUtils.formatSize(totalSize));
        cleanButton.setText(buttonText);
        cleanButton.setTag(CLEAN_TAG);
        cleanButton.getAnimHelper().pulse();
        adapter.onScanComplete();
        // Removing the listener that swallowed touches lets the user scroll and tap the list
        // again.
        listView.setOnTouchListener(null);

        updateBackgroundBySize(cacheSize);

        // With nothing found, the host is told once the collapse ends, and only if the fragment is
        // still added.
        if (cacheSize == 0) {
            startCollapseAnimation(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isAdded()) {
                        notifyCleanOver();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        } else {
            startCollapseAnimation(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnCleanCallback or attaching throws; the Activity overload below
        // does the same check.
        if (context instanceof OnCleanCallback) {
            callback = (OnCleanCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_top_back || id == R.id.tv_title) {
            if (this.callback != null) {
                this.callback.onBackButtonPressed();
            }
        } else if (id == R.id.btn_stop_clean) {
            Object tag = v.getTag();
            if (tag instanceof String) {
                String text = (String) tag;
                // Cleaning is reported only when there is something to clean; a stop tag only
                // stops the presenter.
                if (CLEAN_TAG.equals(text) && totalSize != 0) {
                    notifyCleanOver();
                } else if (STOP_SCANNING_TAG.equals(text)) {
                    presenter.onStop();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here, before onCreateView calls its onCreateView; the DataCenter
        // observer added here is removed in onDestroy.
        presenter = new ApkManagePresenter(this);
        presenter.onCreate();

        // 注册Observer
        DataCenter.getInstance().addObserver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_apk_manage, container, false);
        //标题的初始化
        initTitleBar(contentView);

        // 底部按钮初始化
        cleanButton = (CapsuleButton) contentView.findViewById(R.id.btn_stop_clean);
        // The button starts in stop-scanning mode until notifyScanOver retags it.
        cleanButton.setTag(STOP_SCANNING_TAG);
        cleanButton.setOnClickListener(this);

        // ListView初始化
        listView = (FloatingGroupExpandableListView) contentView.findViewById(R.id.apk_list);
        // Inflated with the list as parent so its layout params resolve, but not attached; it is
        // added as a header before setAdapter.
        headerView = inflater.inflate(R.layout.expandlistview_head, listView, false);
        bindHeaderViews(headerView);
        listView.addHeaderView(headerView);
        adapter = new ApkListViewAdapter(this);
        ExpandableAdapterWrapper wrappedAdapter = new ExpandableAdapterWrapper(adapter);
        listView.setAdapter(wrappedAdapter);
        // Consuming every touch locks the list while scanning; notifyScanOver removes this
        // listener.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        presenter.onCreateView();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消Observer的注册
        DataCenter.getInstance().removeObserver(this);
        presenter.onDestroy();
        if (cleanButton != null) {
            cleanButton.getAnimHelper().stop();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }

    @Override
    public void onGroupChecked(int groupPosition) {
        presenter.onGroupChecked(groupPosition);
    }

    @Override
    public void onItemChecked(@NonNull ScanItem item) {
        presenter.onItemChecked(item);
    }

    @Override
    public void onItemDeleted(@NonNull ScanItem item) {
        presenter.onItemDeleted(item);
    }

    @Override
    public void onScanStart(List<ApkGroup> groups) {
        FragmentActivity activity = super.getActivity();
        if (activity != null && aniView != null) {
            ViewAnimationHelper.startLoopAnimation(activity, aniView);
        }
        adapter.setGroups(groups);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the foreground also stops the presenter's work.
        presenter.onStop();
    }

    @Override
    public void refreshBottom(long apkCacheAmount) {
        // Stores the total so a later clean click and notifyScanOver use the same value as the
        // button.
        totalSize = apkCacheAmount;
        String buttonText = super.getString(R.string.clean_all_apk_files, StorageUtils.formatSize(apkCacheAmount));
        cleanButton.setText(buttonText);
    }

    @Override
    public void refreshGroup() {
        if (!super.isAdded()) {
            return;
        }

        // Expands every group not already open, so new data shows fully expanded.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            if (!listView.isGroupExpanded(i)) {
                listView.expandGroup(i);
            }
        }
    }

    @Override
    public void refreshHeader(long apkCacheAmount) {
        // The split gives the number at index 0 and the unit at index 1, shown in separate text
        // views.
        String[] sizeArrays = SizeFormatter.splitSize(apkCacheAmount);
        sizeText.setText(sizeArrays[0]);
        unitText.setText(sizeArrays[1]);
        // The header colour band is chosen from this same amount.
        applyTransitionBySize(apkCacheAmount);
    }

    @Override
    public void refreshListView() {
        if (!super.isAdded()) {
            return;
        }
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshPathView(@NonNull String path) {
        if (!super.isAdded()) {
            return;
        }

        String text = super.getString(R.string.scanning) + path;
        progressText.setText(text);
    }

    @Override
    public void refreshView(long cacheAmount, long apkCacheAmount) {
        if (!super.isAdded()) {
            return;
        }

        // The header shows cacheAmount while totalSize takes apkCacheAmount; the two may differ.
        refreshHeader(cacheAmount);
        totalSize = apkCacheAmount;
    }

    @Override
    public void renderNewData(@NonNull List<ApkGroup> groupList) {
        if (!super.isAdded()) {
            return;
        }

        adapter.setGroups(groupList);
        refreshGroup();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(BaseDataCenter observable, Object data) {
        if (!super.isAdded()) {
            return;
        }

        if (data instanceof Pair<?, ?>) {
            // The unchecked cast assumes both elements are strings: an event key and, by how it is
            // passed on, a package name.
            Pair<String, String> pair = (Pair<String, String>) data;

            if (pair.first.equals("pref.app.remove")) {
                presenter.onAppUninstall(pair.second);
            } else if (pair.first.equals("pref.app.install")) {
                presenter.onAppInstall(pair.second);
            }
        }
    }

    private void updateBackgroundBySize(long cacheAmount) {
        if (presenter == null || headerView == null || maskView == null || titleLayout == null) {
            return;
        }
        int maskBackgroundResId;
        int gradientBackgroundResId;
        // The bands are 30 MiB (31,457,280 bytes) and 300 MiB (314,572,800 bytes), both within int
        // range; 50 MiB falls in the orange band.
        if (cacheAmount <= 1024 * 1024 * 30) {
            maskBackgroundResId = R.color.clean_bg_green;
            gradientBackgroundResId = R.drawable.scan_gradient_blue;
        } else if (cacheAmount <= 1024 * 1024 * 300) {
            maskBackgroundResId = R.color.clean_bg_orange;
            gradientBackgroundResId = R.drawable.scan_gradient_orange;
        } else {
            maskBackgroundResId = R.color.clean_bg_red;
            gradientBackgroundResId = R.drawable.scan_gradient_red;
        }

        maskView.setBackgroundResource(maskBackgroundResId);
        titleLayout.setBackgroundResource(maskBackgroundResId);
        headerView.setBackgroundResource(gradientBackgroundResId);
    }

    // The transition drawables are inherited from BaseCleanFragment
    @SuppressLint("NewApi")
    private void applyTransitionBySize(long cacheAmount) {
        // pendingTransition only moves forward: green is set only from no transition, orange only
        // from none or green, and red from any earlier state. So a size of 400 MiB followed by 10
        // MiB stays red.
        if (cacheAmount <= 1024 * 1024 * 30) {
            if (pendingTransition == null) {
                pendingTransition = blueToGreen;
                headerView.setBackground(blueToGreenGradient);
                titleLayout.setBackground(blueToGreen);
                if (maskView != null) {
                    maskView.setBackground(blueToGreenSecond);
                }
                // All three drawables of a step fade together over 1000 ms, keeping the title,
                // header and mask in step.
                blueToGreen.startTransition(1000);
                blueToGreenGradient.startTransition(1000);
                blueToGreenSecond.startTransition(1000);
            }
        } else if (cacheAmount <= 1024 * 1024 * 300) {
            if (pendingTransition == null || pendingTransition == blueToGreen) {
                pendingTransition = greenToOrange;
                headerView.setBackground(greenToOrangeGradient);
                titleLayout.setBackground(greenToOrange);
                if (maskView != null) {
                    maskView.setBackground(greenToOrangeSecond);
                }
                greenToOrange.startTransition(1000);
                greenToOrangeGradient.startTransition(1000);
                greenToOrangeSecond.startTransition(1000);
            }
        } else {
            if (pendingTransition == null || pendingTransition == greenToOrange || pendingTransition == blueToGreen) {
                pendingTransition = orangeToRed;
                headerView.setBackground(orangeToRedGradient);
                titleLayout.setBackground(orangeToRed);
                if (maskView != null) {
                    maskView.setBackground(orangeToRedSecond);
                }
                orangeToRed.startTransition(1000);
                orangeToRedGradient.startTransition(1000);
                orangeToRedSecond.startTransition(1000);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnCleanCallback) {
            callback = (OnCleanCallback) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Shrinks the number, then animates the number frame's height down to 60 percent; a 200-pixel
     * frame ends at 120. The listener may be null.
     */
    @TargetApi(11)
    public void startCollapseAnimation(Animator.AnimatorListener listener) {
        if (headerView != null && AppContextHolder.getContext() != null) {
            startNumberShrinkAnimation();
            final FrameLayout numberLaout = (FrameLayout) headerView.findViewById(R.id.fl_num_layout);
            StorageUtils.measureView(numberLaout);
            // The frame is measured first so the measured height used as the starting size has a
            // value.
            int contentHeight = numberLaout.getMeasuredHeight();
            PropertyAnimationUtils.animateHeightWithListener(numberLaout, contentHeight, (int) (contentHeight * 0.6), listener);
        }

    }
}
