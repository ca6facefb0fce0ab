/*
 * A callback fired when a toast or bubble is tapped.
 */
package com.seltarel.light2345.main.guide.bubble;

public interface OnToastListener {

    void onClick();
}
