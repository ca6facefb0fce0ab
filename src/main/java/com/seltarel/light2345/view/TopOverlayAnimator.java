package com.seltarel.light2345.view;

import android.view.View;

/**
 * Shows or hides an overlay view (e.g. a red dot on a tab) with a short scale-and-fade.
 */
public class TopOverlayAnimator {
    private static final long DURATION_MS = 200;

    private final View overlay;

    public TopOverlayAnimator(View overlay) {
        this.overlay = overlay;
    }

    public void setShown(boolean shown) {
        if (overlay == null) {
            return;
        }
        overlay.animate().cancel();
        if (shown) {
            overlay.setVisibility(View.VISIBLE);
            overlay.setScaleX(0f);
            overlay.setScaleY(0f);
            overlay.setAlpha(0f);
            overlay.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(DURATION_MS).start();
        } else {
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the overlay so the view beneath it shows alone.
     */
    public void showTarget() {
        if (overlay == null || overlay.getVisibility() != View.VISIBLE) {
            return;
        }
        overlay.animate().cancel();
        overlay.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION_MS)
                .withEndAction(() -> overlay.setVisibility(View.GONE)).start();
    }
}
