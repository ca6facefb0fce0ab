package com.telnelor.ui.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zensanor.commonlib.util.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ToastUtilTest {

    @Test
    public void showsItsLayoutWithTheHandlerWrapped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ToastUtil.makeShortToast(activity, "saved").show();

        Toast toast = ShadowToast.getLatestToast();
        View view = toast.getView();
        assertEquals("saved", ((TextView) view.findViewById(R.id.tip_content)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.tip_icon).getVisibility());
        assertEquals(Gravity.BOTTOM, toast.getGravity());
        assertEquals(ToastUtil.dpToPx(activity, 60), toast.getYOffset());
        Object tn = ReflectUtils.on(toast).field("mTN").get();
        assertTrue(ReflectUtils.on(tn).field("mHandler").get() instanceof ForwardingHandler);

        ToastUtil.makeCenterFailToast(activity, "failed", null).show();
        Toast fail = ShadowToast.getLatestToast();
        assertEquals(Gravity.CENTER, fail.getGravity());
        assertSame(fail, ShadowToast.getLatestToast());
        assertTrue(((android.widget.ImageView) fail.getView().findViewById(R.id.tip_icon)).getDrawable() != null);
    }
}
