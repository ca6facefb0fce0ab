// Stand-in for the news plugin's (not in the tree) article page: shows the article id it was started with.
package com.teltetec.newsplugin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NewsDetailActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(String.valueOf(getIntent().getStringExtra("article_id")));
        setContentView(text);
    }
}
