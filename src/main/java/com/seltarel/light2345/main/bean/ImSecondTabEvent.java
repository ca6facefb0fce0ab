/*
 * Event carrying one int index, set in the constructor and left public and mutable.
 */
package com.seltarel.light2345.main.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class ImSecondTabEvent {
    public int index;

    public ImSecondTabEvent(int index) {
        this.index = index;
    }
}
