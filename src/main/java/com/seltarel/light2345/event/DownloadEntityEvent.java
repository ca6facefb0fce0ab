/*
 * Event pairing a HomeMultipleItem with a list position and an optional refresh-title flag.
 */
package com.seltarel.light2345.event;

import com.seltarel.light2345.baseservice.annotation.NotProguard;
import com.seltarel.light2345.main.bean.HomeMultipleItem;

@NotProguard
public class DownloadEntityEvent {
    public HomeMultipleItem entity;
    public int position;
    /**
     * Stays false unless the three-argument constructor sets it.
     */
    public boolean refreshTitle;


    public DownloadEntityEvent(int position, HomeMultipleItem entity) {
        this.entity = entity;
        this.position = position;
    }

    public DownloadEntityEvent(int position, HomeMultipleItem entity, boolean refreshTitle) {
        this.entity = entity;
        this.position = position;
        this.refreshTitle = refreshTitle;
    }
}
