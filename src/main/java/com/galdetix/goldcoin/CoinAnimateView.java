/*
 * Draws a reward animation frame by frame. Each onDraw paints the current coin and star images,
 * advances its counters and calls invalidate, so the next frame comes from the next redraw until
 * the frame counter reaches 147. The coin pops in with a scale that overshoots and then settles.
 * After that, three star sequences start at fixed frames and step through their image arrays.
 * resetAnimation rewinds every counter so the sequence replays.
 */
package com.galdetix.goldcoin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class CoinAnimateView extends View {

    private static final int totalDuration = 1000;

    private static final int maxDelay = 2360;

    private static final int starDelay = 670;

    private static final int coinDelay = 670;

    private static final int stepSize = 150;

    private static final int frameInterval = 16;

    /**
     * Reference box for star placement: the large and small stars are placed in from the right
     * edge, the medium star up from the bottom edge.
     */
    private int animateWidth;
    private int animateHeight;

    private Drawable coinDrawable;
    private int starLTop;
    private int starLEnd;
    private int starSTop;
    private int starSEnd;
    private int starMBottom;
    private int starMStart;

    /**
     * Counts onDraw calls since the last reset, not elapsed time; the coin starts at 9, the large
     * and medium stars at 41, the small star at 62.
     */
    private int frame;

    /**
     * Each star counter counts its own draws; dividing by 4 gives the image index, and each stops
     * growing once that index reaches the last image.
     */
    private int leftStarIndex;
    private int smallStarIndex;
    private int mediumStarIndex;
    /**
     * Coin scale step, 0 to 13; it stops at 13, where the scale is exactly 1.
     */
    private int coinStep;

    private int[] leftStarIcons = {
            R.drawable.toast_star_l_0, R.drawable.toast_star_l_1,
            R.drawable.toast_star_l_2, R.drawable.toast_star_l_3,
            R.drawable.toast_star_l_4, R.drawable.toast_star_l_5,
            R.drawable.toast_star_l_6, R.drawable.toast_star_l_7,
            R.drawable.toast_star_l_8, R.drawable.toast_star_l_9,
            R.drawable.toast_star_l_10, R.drawable.toast_star_l_11,
            R.drawable.toast_star_l_12, R.drawable.toast_star_l_13,
            R.drawable.toast_star_l_14 };
    private int[] mediumStarIcons = {
            R.drawable.toast_star_m_0, R.drawable.toast_star_m_1,
            R.drawable.toast_star_m_2, R.drawable.toast_star_m_3,
            R.drawable.toast_star_m_4, R.drawable.toast_star_m_5,
            R.drawable.toast_star_m_6, R.drawable.toast_star_m_7,
            R.drawable.toast_star_m_8, R.drawable.toast_star_m_9,
            R.drawable.toast_star_m_10, R.drawable.toast_star_m_11
    };
    private int[] smallStarIcons = {
            R.drawable.toast_star_s_0, R.drawable.toast_star_s_1,
            R.drawable.toast_star_s_2, R.drawable.toast_star_s_3,
            R.drawable.toast_star_s_4, R.drawable.toast_star_s_5,
            R.drawable.toast_star_s_6, R.drawable.toast_star_s_7,
            R.drawable.toast_star_s_8, R.drawable.toast_star_s_9,
            R.drawable.toast_star_s_10
    };

    private Context context;

    public CoinAnimateView(Context context) {
        this(context, null);
    }

    public CoinAnimateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoinAnimateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        final Resources resources = context.getResources();
        final int defCoinToastWidth = resources.getDimensionPixelOffset(R.dimen.coin_toast_view_width);
        final int defCoinToastHeight = resources.getDimensionPixelOffset(R.dimen.coin_toast_view_height);
        final int defStarLTop = resources.getDimensionPixelOffset(R.dimen.star_l_top);
        final int defStarLEnd = resources.getDimensionPixelOffset(R.dimen.star_l_end);
        final int defStarSTop = resources.getDimensionPixelOffset(R.dimen.star_s_top);
        final int defStarSEnd = resources.getDimensionPixelOffset(R.dimen.star_s_end);
        final int defStarMStart = resources.getDimensionPixelOffset(R.dimen.star_m_start);
        final int defStarMBottom = resources.getDimensionPixelOffset(R.dimen.star_m_bottom);

        // Each value falls back to the resource default read above when the attribute is absent.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CoinAnimateView);
        animateWidth = typedArray.getDimensionPixelSize(R.styleable.CoinAnimateView_animate_width, defCoinToastWidth);
        animateHeight = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_animate_height, defCoinToastHeight);
        // No default: without coin_src this is null, and onDraw skips the coin but still draws the
        // stars.
        coinDrawable = typedArray.getDrawable(R.styleable.CoinAnimateView_coin_src);
        starLTop = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_l_top, defStarLTop);
        starLEnd = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_l_end, defStarLEnd);
        starSTop = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_s_top, defStarSTop);
        starSEnd = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_s_end, defStarSEnd);
        starMBottom = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_m_bottom, defStarMBottom);
        starMStart = typedArray.getDimensionPixelOffset(R.styleable.CoinAnimateView_star_m_start, defStarMStart);
        typedArray.recycle();
    }

    /**
     * Loads a star frame on every call; callers keep index/4 within the array, since a larger
     * index throws.
     */
    private Drawable leftStarDrawable(int index) {
        return context.getResources().getDrawable(leftStarIcons[index]);
    }

    private Drawable smallStarDrawable(int index) {
        return context.getResources().getDrawable(smallStarIcons[index]);
    }

    private Drawable mediumStarDrawable(int index) {
        return context.getResources().getDrawable(mediumStarIcons[index]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair confines the scaling to the coin, so the stars are drawn unscaled.
        canvas.save();
        if (frame >= 9 && coinDrawable != null) {
            // 金币出现
            if (coinStep <= 9) {
                // Growing phase, pivoting on the coin's centre: step 0 gives 0.2, step 5 gives
                // 0.8, step 9 gives 1.28, an overshoot.
                canvas.scale(0.2f + (coinStep * 0.12f), 0.2f + (coinStep * 0.12f),
                        coinDrawable.getIntrinsicWidth() / 2, coinDrawable.getIntrinsicHeight() / 2);
            }

            if (coinStep > 9) {
                // Settling phase: step 10 gives 1.21, then 1.14, 1.07, and 1.0 at step 13, where
                // it stays.
                canvas.scale(1.28f - ((coinStep - 9) * 0.07f), 1.28f - ((coinStep - 9) * 0.07f),
                        coinDrawable.getIntrinsicWidth() / 2, coinDrawable.getIntrinsicHeight() / 2);
            }
            coinDrawable.setBounds(0, 0, coinDrawable.getIntrinsicWidth(), coinDrawable.getIntrinsicHeight());
            coinDrawable.draw(canvas);
            if (coinStep < 13)
                coinStep++;
        }
        canvas.restore();
        // each star image is kept for four frames, the last one stays
        if (frame >= 41) {
            // Right edge sits starLEnd in from animateWidth, top at starLTop; the 15 images take
            // 56 draws, so the last one appears at frame 97 and then repeats.
            Drawable d4LS = leftStarDrawable(leftStarIndex / 4);
            d4LS.setBounds(animateWidth - starLEnd - d4LS.getIntrinsicWidth(), starLTop,
                    animateWidth - starLEnd, starLTop + d4LS.getIntrinsicHeight());
            d4LS.draw(canvas);
            if ((leftStarIndex / 4) < leftStarIcons.length - 1) {
                leftStarIndex++;
            }
        }
        if (frame >= 41) {
            Drawable d4MS = mediumStarDrawable(mediumStarIndex / 4);// 遍历索引
            // Left edge at starMStart, bottom starMBottom above animateHeight; the last of 12
            // images is reached at frame 85 (41 + 44) and held.
            d4MS.setBounds(starMStart, animateHeight - d4MS.getIntrinsicHeight() - starMBottom,
                    starMStart + d4MS.getIntrinsicWidth(), animateHeight - starMBottom);
            d4MS.draw(canvas);
            if ((mediumStarIndex / 4) < mediumStarIcons.length - 1) {
                mediumStarIndex++;
            }
        }
        // Starts 21 frames after the other stars, right-aligned like the large one; its last of 11
        // images comes at frame 102 (62 + 40).
        if (frame >= 62) {
            Drawable d4SS = smallStarDrawable(smallStarIndex / 4);
            d4SS.setBounds(animateWidth - starSEnd - d4SS.getIntrinsicWidth(), starSTop,
                    animateWidth - starSEnd, starSTop + d4SS.getIntrinsicHeight());
            d4SS.draw(canvas);
            if ((smallStarIndex / 4) < smallStarIcons.length - 1) {
                smallStarIndex++;
            }
        }
        // After the draw at frame 146, frame becomes 147 and no further redraw is requested, so
        // the final images stay until something else redraws the view.
        frame++;
        if (frame < 147)
            invalidate();
    }

    /**
     * Only rewinds the counters and does not call invalidate; if the loop has already stopped, the
     * replay starts at whichever redraw comes next.
     */
    public void resetAnimation() {
        frame = 0;
        leftStarIndex = 0;
        mediumStarIndex = 0;
        smallStarIndex = 0;
        coinStep = 0;
    }
}
