package com.galdetix.minivideoplayer.player.bean;

import android.graphics.Rect;

/**
 * 字幕：文字及其显示区域
 */
public class TimedText {

    private final Rect bounds;
    private final String text;

    public TimedText(Rect bounds, String text) {
        this.bounds = bounds;
        this.text = text;
    }

    public Rect getBounds() {
        return bounds;
    }

    public String getText() {
        return text;
    }
}
