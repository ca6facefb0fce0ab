package com.telnelor.ui.refreshlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UIRefreshLayoutTest {

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    private static void pull(View v, float distance) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, 100 + distance * i / 10, 0));
            layout(v);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 500, 100 + distance, 0));
        layout(v);
    }

    /** Pulled as the app's DefaultRefreshLayout dresses it: ball header with success text and colours. */
    @Test
    public void pullBeyondHeaderRefreshesAndShowsSuccessText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIRefreshLayout layout = new UIRefreshLayout(activity);
        View content = new View(activity);
        content.setClickable(true);
        layout.addView(content);
        BallPulseHeader header = new BallPulseHeader(activity);
        header.setRefreshSuccessText("刷新成功", Color.BLUE);
        header.setNormalColor(Color.BLUE);
        header.setAnimatingColor(Color.BLUE);
        layout.setRefreshHeader(header);
        int[] refreshed = {0};
        layout.setOnRefreshListener(refreshLayout -> refreshed[0]++);
        activity.setContentView(layout);
        layout(layout);
        int headerHeight = header.getMeasuredHeight();
        assertTrue(headerHeight > 0);
        assertEquals(0, header.getBottom());

        // a short pull springs back without a refresh
        pull(layout, headerHeight);
        assertEquals(0, refreshed[0]);
        assertEquals(0, content.getTop());

        // pulled past the header's height (drag rate 1/2): refresh starts, header held open
        pull(layout, headerHeight * 3);
        assertEquals(1, refreshed[0]);
        assertEquals(headerHeight, header.getBottom());
        assertEquals(headerHeight, content.getTop());

        // a refresh in progress is not started again
        pull(layout, headerHeight * 3);
        assertEquals(1, refreshed[0]);

        layout.finishRefresh();
        TextView success = (TextView) header.getChildAt(1);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals("刷新成功", success.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(layout);
        assertEquals(0, header.getBottom());
        assertEquals(0, content.getTop());
        assertEquals(View.GONE, success.getVisibility());

        // switched off (as WebViewFragment does for pages without refresh): a pull refreshes nothing
        layout.setEnableRefresh(false);
        layout.setEnableOverScrollDrag(false);
        pull(layout, headerHeight * 3);
        assertEquals(1, refreshed[0]);
        assertEquals(0, content.getTop());
    }
}
