// Stand-in for the news plugin's (not in the tree) news page: one row per channel, the selected one marked.
package com.teltetec.newsplugin;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class NewsFragment extends Fragment {
    static final String[] CHANNELS = {"recommend", "hot", "video"};

    private LinearLayout tabs;
    String currentChannel = CHANNELS[0];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tabs = new LinearLayout(inflater.getContext());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        for (String channel : CHANNELS) {
            TextView tab = new TextView(inflater.getContext());
            tab.setText(channel);
            tab.setTag(channel);
            tab.setPadding(24, 24, 24, 24);
            tab.setOnClickListener(v -> scrollToChannel((String) v.getTag()));
            tabs.addView(tab);
        }
        scrollToChannel(currentChannel);
        return tabs;
    }

    public void scrollToChannel(String channel) {
        currentChannel = channel;
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setSelected(channel.equals(tab.getTag()));
            tab.setTextColor(tab.isSelected() ? Color.BLUE : Color.DKGRAY);
        }
    }
}
