/*
 * Serializable holder for one photo's file path and its selected flag.
 */
package com.seltarel.light2345.dynamic.album;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;

@NotProguard
public class PhotoInfo implements Serializable {
    public String path;
    public boolean isSelected;
}
