/*
 * Shows export progress as a bar plus a percentage text and a "current/max" text, and accepts
 * setMax and setProgress calls both before and after the dialog is built. Values given too early
 * are held in pendingMax and pendingProgress, and onCreate pushes them onto the bar. The progress
 * value is also held whenever the dialog is not between onStart and onStop. Changes to the bar go
 * through refreshProgress, which queues at most one message so the Handler re-reads the bar and
 * rewrites both texts.
 */
package com.zenretec.cleansdk.tencent.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrevik.libclean.utils.FormatUtils;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.widget.dialog.MarketDialog;

public class ExportProgressDialog extends MarketDialog {

    TextView percentText;
    TextView progressText;
    ProgressBar progressBar;

    /**
     * True only between onStart and onStop; setProgress checks this flag, not whether the bar
     * exists, to decide whether to apply a value or hold it.
     */
    private boolean isStarted;
    private int pendingProgress;
    /**
     * Defaults to 100, so onCreate applies a max to the bar unless an earlier setMax gave zero or
     * less.
     */
    private int pendingMax = 100;
    private int lastValue;

    public static final int MODE_NUMERIC = 1;
    public static final int MODE_NONE = 0;

    private int mode = MODE_NUMERIC;
    private Handler updateHandler;

    public ExportProgressDialog(Activity activity) {
        super(activity);
    }

    private void refreshProgress() {
        // Skipping when message 0 is already queued merges a burst of updates into one text
        // refresh, which reads the latest bar values when it runs.
        if (mode == MODE_NUMERIC && updateHandler != null && !updateHandler.hasMessages(0)) {
            updateHandler.sendEmptyMessage(0);
        }
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
            refreshProgress();
        } else {
            this.pendingMax = max;
        }
    }

    public void setProgress(int progress) {
        if (isStarted) {
            progressBar.setProgress(progress);
            refreshProgress();
        } else {
            pendingProgress = progress;
        }
    }

    public int getProgress() {
        return progressBar != null? progressBar.getProgress() : pendingProgress;
    }

    public int getMax() {
        return progressBar != null? progressBar.getMax() : pendingMax;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCustomLayoutRes(R.layout.export_progress);
        super.onCreate(savedInstanceState);
        percentText = (TextView) findViewById(R.id.tv_percentage);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        if (mode == MODE_NUMERIC) {
            updateHandler = new Handler(){ // Handler to update the progress
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    int curValue = progressBar.getProgress();
                    // The texts use the bar's max, so a setMax made after creation is shown too.
                    percentText.setText(FormatUtils.formatPercent(curValue, progressBar.getMax()));
                    // For progress 30 and max 120 this shows "30/120".
                    progressText.setText(curValue + "/" + progressBar.getMax());
                }
            };
            // set the max an current value if they are set
            // before creating the actual progressbar
            if (pendingMax > 0) {
                setMax(pendingMax);
            }
            // At this point onStart has not run, so the value is applied to the bar directly.
            if (pendingProgress > 0) {
                progressBar.setProgress(pendingProgress);
            }

            refreshProgress();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

}
