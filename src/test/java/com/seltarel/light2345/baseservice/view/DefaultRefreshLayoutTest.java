package com.seltarel.light2345.baseservice.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seltarel.light2345.baseservice.R;
import com.telnelor.ui.refreshlayout.BallPulseHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's refresh layout (home and web tabs): attached to a window it dresses itself with the
 * ball header, whose success text is the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DefaultRefreshLayoutTest {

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

    private static BallPulseHeader header(DefaultRefreshLayout layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof BallPulseHeader) {
                return (BallPulseHeader) layout.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void attachedLayoutRefreshesUnderItsOwnHeader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        DefaultRefreshLayout layout = new DefaultRefreshLayout(activity);
        View content = new View(activity);
        content.setClickable(true);
        layout.addView(content);
        int[] refreshed = {0};
        layout.setOnRefreshListener(refreshLayout -> refreshed[0]++);
        DefaultRefreshLayout bare = new DefaultRefreshLayout(activity);
        bare.setAddDefaultHeader(false);
        root.addView(bare);
        root.addView(layout);
        activity.setContentView(root);
        layout(layout);

        BallPulseHeader header = header(layout);
        assertNull(header(bare));
        assertTrue(header.getMeasuredHeight() > 0);
        pull(layout, header.getMeasuredHeight() * 3);
        assertEquals(1, refreshed[0]);

        layout.finishRefresh();
        TextView success = (TextView) header.getChildAt(1);
        assertEquals(View.VISIBLE, success.getVisibility());
        assertEquals(activity.getString(R.string.common_refresh_success), success.getText().toString());
        assertEquals(activity.getColor(R.color.common_main_color), success.getCurrentTextColor());
    }
}
