package com.seltarel.light2345.dynamic.preview;

import android.view.MotionEvent;

/**
 * Pointer helpers for multi-touch events.
 */
class PointerUtil {

    /** The index of the pointer an ACTION_POINTER_DOWN/UP action is about. */
    static int getPointerIndex(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
}
