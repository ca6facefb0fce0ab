/*
 * Upgrade dialog with two states chosen by the finished flag: upgrade now or launch now. Callers
 * set them through setUpgradeInfo before show, since onCreate reads them once when the views are
 * built. Button clicks go to an UpgradeClickListener. During a download the caller passes
 * percentages to updateDownloadProgress, which replaces the buttons with a progress bar. The bar's
 * running animator is kept in its tag, so each update, and detaching the window, can cancel the
 * previous one first.
 */
package com.seltarel.light2345.main.home.coat;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltarel.light2345.R;
import com.seltarel.light2345.R2;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.view.PopupDialog;
import com.seltarel.light2345.cloud.bean.CoatPackageUpgradeInfo;
import com.telnelor.ui.roundwidget.UIRoundButton;

public class CoatUpgradeDialog extends PopupDialog {

    @BindView(R2.id.tv_title)
    TextView mUpgradeTitle;
    @BindView(R2.id.tv_desc)
    TextView mUpgradDesc;
    @BindView(R2.id.tv_ok)
    UIRoundButton mUpgradeOk;
    @BindView(R2.id.rl_progress_layout)
    RelativeLayout mProgressLayout;
    @BindView(R2.id.tv_progres_text)
    UIRoundButton mDownloadProgressText;
    @BindView(R2.id.progress_bar)
    ProgressBar mDownloadProgress;
    @BindView(R2.id.tv_upgrade_ignore)
    TextView mUpgradIgnore;

    private boolean upgradeFinished;
    private CoatPackageUpgradeInfo upgradeInfo;
    private UpgradeClickListener clickListener;

    public CoatUpgradeDialog(Context context) {
        // Uses the transparent custom dialog style.
        this(context, R.style.Common_CustomDialogTransparent);
        this.context = context;
    }

    private void bindClickListeners() {
        // Ignore dismisses the dialog before notifying the listener; the upgrade button leaves
        // dismissal to the listener.
        mUpgradIgnore.setOnClickListener(v -> {
            CoatUpgradeDialog.this.dismiss();
            if (clickListener != null){
                clickListener.onCancelClick();
            }
        });
        mUpgradeOk.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onUpgradeClick();
            }
        });
    }

    private void refreshViews() {
        // Without info nothing is filled in, and the layout keeps its defaults.
        if (upgradeInfo == null) {
            return;
        }

        if (upgradeFinished) {
            mUpgradIgnore.setVisibility(View.VISIBLE);
            mUpgradeOk.setText(R.string.dialog_upgrade_launch_now);
            mUpgradeTitle.setText(R.string.dialog_upgrade_success);
        } else {
            mUpgradIgnore.setVisibility(View.VISIBLE);
            mUpgradeOk.setText(R.string.dialog_upgrade_now);
            mUpgradeTitle.setText(R.string.dialog_upgrade_new_version);
        }

        // The description is hidden when the info has no tips, so an empty line takes no space.
        if (TextUtils.isEmpty(upgradeInfo.getTips())) {
            mUpgradDesc.setVisibility(View.GONE);
        } else {
            mUpgradDesc.setVisibility(View.VISIBLE);
            mUpgradDesc.setText(upgradeInfo.getTips());
        }

        // The progress area stays hidden until the first updateDownloadProgress call.
        mProgressLayout.setVisibility(View.GONE);
    }

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog_upgrade, null), params);
        // Binding runs after setContentView so the views exist, and both refreshViews and
        // bindClickListeners need the bound fields.
        ButterKnife.bind(this);
        refreshViews();
        setCancelable(true);
        bindClickListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running progress animator so it doesn't keep setting progress on a bar whose
        // window is gone.
        cancelProgressAnimation(mDownloadProgress);
    }

    public void updateDownloadProgress(int progress) {
        // Updates are dropped while the dialog is hidden or once the context is no longer usable.
        if (isShowing() && AppContextHolder.isContextSafe(context)) {
            mUpgradIgnore.setVisibility(View.GONE);
            mUpgradeOk.setVisibility(View.GONE);
            mProgressLayout.setVisibility(View.VISIBLE);
            mDownloadProgressText.setEnabled(true);
            mDownloadProgressText.setText(context.getString(R.string.dialog_upgrade_download_progress, progress));
            // Cancelling first lets the new animator start from where the bar currently stands;
            // with the bar at 30 and an update of 50, it animates from 30 to 50 over 200 ms.
            cancelProgressAnimation(mDownloadProgress);
            animateProgress(mDownloadProgress, progress);
        }
    }

    public CoatUpgradeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Returns this so it can be chained with setUpgradeInfo.
     */
    public CoatUpgradeDialog setClickListener(UpgradeClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public CoatUpgradeDialog setUpgradeInfo(CoatPackageUpgradeInfo info, boolean isFinished) {
        this.upgradeInfo = info;
        this.upgradeFinished = isFinished;
        return this;
    }

    public interface UpgradeClickListener {
        void onCancelClick();

        void onUpgradeClick();
    }

    private void cancelProgressAnimation(ProgressBar progressBar) {
        if (progressBar != null) {
            Object animTag = progressBar.getTag();
            if (animTag != null) {
                // The cast expects the tag to hold the animator stored by animateProgress.
                ValueAnimator anim = (ValueAnimator) animTag;
                anim.cancel();
            }
        }
    }

    private void animateProgress(final ProgressBar progressBar, int progress) {
        if (progressBar != null) {
            ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), progress).setDuration(200L);
            animator.addUpdateListener(animation -> progressBar.setProgress((Integer) animation.getAnimatedValue()));
            // Kept in the tag so cancelProgressAnimation can find it later.
            progressBar.setTag(animator);
            animator.start();
        }
    }
}
