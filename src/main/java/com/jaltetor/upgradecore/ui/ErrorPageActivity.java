package com.jaltetor.upgradecore.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltetor.upgradecore.R;
import com.jaltetor.upgradecore.bean.UnityUpdateResponse;
import com.jaltetor.upgradecore.download.DownloadEngine;

/**
 * Tells that a manual upgrade download failed and offers to try again.
 */
public class ErrorPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final UnityUpdateResponse response = (UnityUpdateResponse) getIntent().getSerializableExtra("unityUpdateResponse");
        final int from = getIntent().getIntExtra("from", 1);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.update2345_network_download_error);
        Button retry = new Button(this);
        retry.setText(R.string.update2345_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DownloadEngine().processDownload(getApplicationContext(), response, from);
                finish();
            }
        });
        root.addView(text);
        root.addView(retry);
        setContentView(root);
    }
}
