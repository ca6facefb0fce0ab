package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.callback.ProgressListener;
import com.jaltetor.upgradecore.download.DownloadEngine;

/**
 * Shows the progress of an upgrade download started by a manual check; closes when it ends.
 */
public class DialogAppInstallForUpdateActivity extends Activity {
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        textView = new TextView(this);
        textView.setText(R.string.update2345_downloading);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(textView);
        root.addView(progressBar);
        setContentView(root);
        DownloadEngine.listener = new ProgressListener() {
            @Override
            public void updateProgress(int percent) {
                progressBar.setProgress(percent);
            }

            @Override
            public void onFinished() {
                finish();
            }
        };
    }
}
