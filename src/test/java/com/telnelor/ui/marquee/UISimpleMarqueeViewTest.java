package com.telnelor.ui.marquee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.gongwen.marqueen.SimpleMarqueeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UISimpleMarqueeViewTest {

    @Test
    public void inflatesItsLayoutAndFlipsThroughTheTexts() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        UISimpleMarqueeView view = new UISimpleMarqueeView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(view);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        view.setTitle("Notice")
                .setWarnTextColor(Color.RED)
                .setTexts(Arrays.<CharSequence>asList("first", "second"));
        view.startMarquee();

        assertEquals("Notice", ((TextView) view.findViewById(R.id.titleView)).getText().toString());
        SimpleMarqueeView marquee = view.findViewById(R.id.warnTextView);
        assertEquals(2, marquee.getChildCount());
        assertEquals(Color.RED, ((TextView) marquee.getChildAt(1)).getCurrentTextColor());
        assertTrue(marquee.isFlipping());
        assertEquals("first", ((TextView) marquee.getCurrentView()).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals("second", ((TextView) marquee.getCurrentView()).getText().toString());

        view.stopMarquee();
        assertTrue(!marquee.isFlipping());
    }
}
