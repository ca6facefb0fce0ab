package com.seltarel.light2345.dynamic.preview;

/**
 * Drag, fling and pinch-scale gestures from {@link TouchGestureDetector}.
 */
interface OnGestureListener {
    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
