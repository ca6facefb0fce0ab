/*
 * Turns raw touch events into drag, fling and pinch-scale callbacks on an OnGestureListener.
 * onTouchEvent hands each event first to a ScaleGestureDetector, which reports scale factors, and
 * then to processTouchEvent, which follows one active pointer across a down, move and up sequence.
 * That method keeps the last touch point, a dragging flag and a VelocityTracker as shared state
 * between events. A drag begins only once movement reaches the touch slop, and from then on every
 * move reports its delta. On up, a fling is reported when the recorded velocity is high enough.
 */
package com.seltarel.light2345.dynamic.preview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

class TouchGestureDetector {

    /**
     * Sentinel meaning no pointer is held; after up or cancel the index lookup at the end of
     * processTouchEvent falls back to pointer id 0.
     */
    private static final int  INVALID_POINTER_ID = -1;
    private       int         mActivePointerId   = INVALID_POINTER_ID;
    /**
     * Index of mActivePointerId within the last processed event, recomputed after every event
     * because pointer indices shift as fingers leave; the coordinate getters read it on the next
     * event.
     */
    private       int         mActivePointerIndex;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Both thresholds come from ViewConfiguration, so they are already scaled for screen density.
     */
    private final float      mMinimumVelocity;
    private final float      mTouchSlop;
    /**
     * Point that drag deltas are measured from; it only advances while dragging, so sub-slop moves
     * add up from the down point.
     */
    private       float      mLastTouchX;
    private       float      mLastTouchY;
    /**
     * Obtained on each down and recycled and set to null on up or cancel; the null checks cover
     * events that arrive outside a down-to-up sequence.
     */
    private       VelocityTracker mVelocityTracker;
    private       OnGestureListener mListener;
    /**
     * Reset to false on every down and set once the distance from the last point reaches
     * mTouchSlop.
     */
    private       boolean           mIsDragging;

    TouchGestureDetector(Context context, OnGestureListener listener) {
        final ViewConfiguration configuration =
                ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
        mListener = listener;
        // onScale drops NaN or infinite factors by returning false, so the listener never sees
        // them; onScaleBegin always returns true, so every pinch the detector sees is accepted.
        ScaleGestureDetector.OnScaleGestureListener mScaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float scaleFactor = detector.getScaleFactor();
                        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                            return false;
                        }
                        mListener.onScale(scaleFactor, detector.getFocusX(),
                                detector.getFocusY());
                        return true;
                    }

                    @Override
                    public boolean onScaleBegin(ScaleGestureDetector detector) {
                        return true;
                    }

                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {

                    }
                };
        mScaleDetector = new ScaleGestureDetector(context, mScaleListener);

    }

    /**
     * If reading at the stored index throws, for example because it no longer fits this event, the
     * first pointer's coordinate is used instead; getActivePointerY does the same for y.
     */
    private float getActivePointerX(MotionEvent e) {
        try {
            return e.getX(mActivePointerIndex);
        } catch (Exception exception) {
            return e.getX();
        }
    }

    private float getActivePointerY(MotionEvent e) {
        try {
            return e.getY(mActivePointerIndex);
        } catch (Exception exception) {
            return e.getY();
        }
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    /**
     * The scale detector sees every event before drag handling, so a pinch can also move the drag
     * point; an IllegalArgumentException from either step is swallowed, and the event is always
     * reported as consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            mScaleDetector.onTouchEvent(event);
            return processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            // ignored: the event is treated as consumed
        }
        return true;
    }

    private boolean processTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking removes the pointer-index bits so multi-touch actions reach their cases.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The first pointer down becomes the active one.
                mActivePointerId = ev.getPointerId(0);
                mVelocityTracker = VelocityTracker.obtain();
                if (null != mVelocityTracker) {
                    mVelocityTracker.addMovement(ev);
                }
                mLastTouchX = getActivePointerX(ev);
                mLastTouchY = getActivePointerY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                final float x = getActivePointerX(ev);
                final float y = getActivePointerY(ev);
                final float dx = x - mLastTouchX;
                final float dy = y - mLastTouchY;

                // Example with slop 8: a move of dx 3, dy 4 gives distance 5, which is below the
                // slop, so no drag happens and the last point stays put; a later move of dx 6, dy
                // 8 gives 10, which is at least 8, so dragging starts and the first onDrag gets
                // the full 6, 8.
                if (!mIsDragging) {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt((dx * dx) + (dy * dy))
                            >= mTouchSlop;
                }
                // Velocity samples are added only while dragging, so the fling speed reflects drag
                // motion and the down event.
                if (mIsDragging) {
                    mListener.onDrag(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (null != mVelocityTracker) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                if (mIsDragging) {
                    if (null != mVelocityTracker) {
                        // The release point becomes the start position passed to onFling.
                        mLastTouchX = getActivePointerX(ev);
                        mLastTouchY = getActivePointerY(ev);

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement(ev);
                        // A unit of 1000 makes velocities pixels per second.
                        mVelocityTracker.computeCurrentVelocity(1000);

                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();

                        // If the velocity is greater than minVelocity,
                        // perform a fling
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= mMinimumVelocity) {
                            // Velocities are passed negated, opposite to the finger's direction.
                            mListener.onFling(mLastTouchX, mLastTouchY, -vX, -vY);
                        }
                    }
                }
                if (null != mVelocityTracker) {
                    // Recycle Velocity Tracker
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            }
            // The dragging flag is not cleared here; the next down resets it.
            case MotionEvent.ACTION_CANCEL:
                mActivePointerId = INVALID_POINTER_ID;
                // Recycle Velocity Tracker
                if (null != mVelocityTracker) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // Index of the pointer that is leaving, taken from the action bits.
                final int pointerIndex = PointerUtil.getPointerIndex(ev.getAction());
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == mActivePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                    mLastTouchX = ev.getX(newPointerIndex);
                    mLastTouchY = ev.getY(newPointerIndex);
                }
                break;
            }
        }
        // Converts the active id back to an index for this event; after up or cancel it looks up
        // pointer id 0.
        mActivePointerIndex = ev
                .findPointerIndex(mActivePointerId != INVALID_POINTER_ID ? mActivePointerId : 0);
        return true;
    }

    /**
     * True while the scale detector is in the middle of a pinch.
     */
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }
}
