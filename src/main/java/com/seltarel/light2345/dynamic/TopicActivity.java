/*
 * Shows a list of topics supplied by the caller and returns the one the user picks. The list
 * arrives as a parcelable array under "topic" and goes straight into TopicAdapter. A child click
 * on a row logs a statistics event with the topic id, returns that TopicEntity with RESULT_OK and
 * finishes. A separate statistics event is sent each time the views are set up.
 */
package com.seltarel.light2345.dynamic;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltarel.light2345.R;
import com.seltarel.light2345.baseservice.base.BaseActivity;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.view.CommonToolBar;
import com.seltarel.light2345.dynamic.adapter.TopicAdapter;
import com.seltarel.light2345.dynamic.entity.TopicEntity;

import java.util.List;

public class TopicActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("topic")) {
                // Without the extra, topics stays null and the adapter is built with null.
                topics = bundle.getParcelableArrayList("topic");
            }
        }

        toolBar.setBackClickListener(view -> finish());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvTopic.setLayoutManager(manager);
        topicAdapter = new TopicAdapter(topics);
        // Selection is wired to item child clicks, unlike LocateInfoActivity, which uses
        // whole-item clicks.
        topicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (adapter.getItem(position) instanceof TopicEntity) {
                TopicEntity topic = (TopicEntity) adapter.getItem(position);
                // Logged before the result is set, and carries the chosen topic's id.
                WlbStatisticsHelper.sendPropEvent(this, "dt", "htlb", "dj", "ht", topic.getTopicId());
                Intent intent = new Intent();
                intent.putExtra("topic", topic);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        rvTopic.setAdapter(topicAdapter);
        // Sent once per initViews() call, whether or not a topic is picked.
        WlbStatisticsHelper.sendPropEvent(this, "dt", "htlb", "bg");
    }

    @BindView(R.id.toolBar)
    CommonToolBar toolBar;
    @BindView(R.id.rv_topic)
    RecyclerView rvTopic;
    private TopicAdapter topicAdapter;
    private List<TopicEntity> topics;

}
