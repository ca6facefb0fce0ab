/*
 * Data holder for a posted dynamic: its text, id, uploaded images, location and topic. The getters
 * return exactly what the setters stored, with no copying and no defaults, so any field may be
 * null. The image list holds the server results from uploads, and location and topic reuse the
 * other entity types.
 */
package com.seltarel.light2345.dynamic.entity;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class DynamicEntity {

    private String content;
    private String dynamicId;
    private List<ImageUploadResult> images;
    private DynamicLocateEntity location;
    private TopicEntity topicInfo;

    public String getContent() {
        return content;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public List<ImageUploadResult> getImages() {
        return images;
    }

    public DynamicLocateEntity getLocation() {
        return location;
    }

    public TopicEntity getTopicInfo() {
        return topicInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setImages(List<ImageUploadResult> images) {
        this.images = images;
    }

    public void setLocation(DynamicLocateEntity location) {
        this.location = location;
    }

    public void setTopicInfo(TopicEntity topicInfo) {
        this.topicInfo = topicInfo;
    }
}
