/*
 * Event value object with a result code, an image path and an image URL; the no-argument
 * constructor leaves all three unset.
 */
package com.seltarel.light2345.event;

public class H5SaveImageEvent {
    public int code;
    public String imagePath;
    public String imageUrl;

    public H5SaveImageEvent(int code, String imagePath, String imageUrl) {
        this.code = code;
        this.imagePath = imagePath;
        this.imageUrl = imageUrl;
    }

    public H5SaveImageEvent() {
    }
}
