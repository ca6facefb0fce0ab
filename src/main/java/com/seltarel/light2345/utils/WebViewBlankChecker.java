package com.seltarel.light2345.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Tells whether a WebView shows a blank page: it is drawn at a quarter of its size and every pixel
 * has the same colour.
 */
public class WebViewBlankChecker {
    private static final int SCALE = 4;

    /**
     * May be called off the main thread: the drawing is then done on the main thread, waiting at
     * most 2 s. A WebView that is not laid out, or not drawn in time, counts as not blank.
     */
    public static boolean isBlank(final WebView webView) {
        if (webView == null) {
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return drawsBlank(webView);
        }
        final boolean[] blank = {false};
        final CountDownLatch drawn = new CountDownLatch(1);
        webView.post(() -> {
            blank[0] = drawsBlank(webView);
            drawn.countDown();
        });
        try {
            drawn.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return blank[0];
    }

    private static boolean drawsBlank(WebView webView) {
        int width = webView.getWidth() / SCALE;
        int height = webView.getHeight() / SCALE;
        if (width <= 0 || height <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(1f / SCALE, 1f / SCALE);
            canvas.translate(-webView.getScrollX(), -webView.getScrollY());
            webView.draw(canvas);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int pixel : pixels) {
                if (pixel != pixels[0]) {
                    return false;
                }
            }
            return true;
        } finally {
            bitmap.recycle();
        }
    }
}
