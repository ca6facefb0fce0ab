package com.galdetix.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.host.library.PluginHostState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The gold-coin toast over an activity: its layout (found through the hand-written R ids) inflates
 * with the amount and the bonus text, stays on screen, then fades and is removed; a second toast
 * while one shows is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CoinToastTest {

    @Test
    public void showsTheAmountThenGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);

        CoinToast.showWithBonus(activity, 100, "x2");
        shadowOf(Looper.getMainLooper()).idle();
        CoinToastView toast = findToast(content);
        assertNotNull(toast);
        assertEquals("+100金币", ((TextView) toast.findViewById(R.id.coin)).getText().toString());
        assertEquals("x2", ((TextView) toast.findViewById(R.id.bonus_times)).getText().toString());
        assertNotNull(toast.findViewById(R.id.coin_animate));

        CoinToast.show(activity, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("only one toast at a time", 1, countToasts(content));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2360 + 400 + 100));
        assertNull(findToast(content));

        CoinToast.showWithNotice(activity, 30, "notice");
        shadowOf(Looper.getMainLooper()).idle();
        toast = findToast(content);
        assertNotNull("a new toast shows once the last one is gone", toast);
        assertEquals("notice", ((TextView) toast.findViewById(R.id.notice)).getText().toString());

        // goldcoin's own attrs (hand-written ids) are read from the layout, not the defaults
        toast.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.coin_toast_view_height_with_notice),
                toast.getMeasuredHeight());
        View coin = toast.findViewById(R.id.coin_animate);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            coin.draw(canvas);   // the coin (coin_src) is drawn from frame 9
        }
    }

    @Test
    public void aToastAskedForAsTheScreenClosesLeavesLaterToastsShowing() throws Exception {
        PluginHostState.set(CoinToast.class, "showing", false);
        Activity closed = Robolectric.buildActivity(Activity.class).setup().get();
        CoinToast.show(closed, 10);
        closed.finish();
        shadowOf(Looper.getMainLooper()).idle();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoinToast.show(activity, 20);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findToast(activity.findViewById(android.R.id.content)));
    }

    private static CoinToastView findToast(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof CoinToastView) {
                return (CoinToastView) child;
            }
        }
        return null;
    }

    private static int countToasts(ViewGroup content) {
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CoinToastView) {
                n++;
            }
        }
        return n;
    }
}
