/*
 * Holds a list of topics with an integer publishTaskStatus, both returned exactly as set; topics
 * is null until set.
 */
package com.seltarel.light2345.dynamic.entity;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class TopicList {

    private int publishTaskStatus;
    private List<TopicEntity> topics;

    public int getPublishTaskStatus() {
        return publishTaskStatus;
    }

    public List<TopicEntity> getTopics() {
        return topics;
    }

    public void setPublishTaskStatus(int publishTaskStatus) {
        this.publishTaskStatus = publishTaskStatus;
    }

    public void setTopics(List<TopicEntity> topics) {
        this.topics = topics;
    }
}
