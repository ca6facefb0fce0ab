package com.seltarel.light2345.dynamic.entity;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

/**
 * The location attached to a post: its type (as in {@link LocateEntity.Type}), the text shown and,
 * for a POI, the POI id.
 */
@NotProguard
public class DynamicLocateEntity {
    private int type;
    private String content;
    private String poiId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }
}
