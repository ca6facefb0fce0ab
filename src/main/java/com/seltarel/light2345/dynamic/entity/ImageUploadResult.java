/*
 * Holds the url and thumbnail strings of an uploaded image.
 */
package com.seltarel.light2345.dynamic.entity;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

@NotProguard
public class ImageUploadResult {

    public String url;
    public String thumbnail;
}
