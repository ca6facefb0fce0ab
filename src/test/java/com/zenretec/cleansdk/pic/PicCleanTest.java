package com.zenretec.cleansdk.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevik.libclean.ShadowSecurityAppInfo;
import com.melrevik.libclean.pic.PicJunkManager;
import com.melrevik.libclean.tencent.model.TencentJunkFileType;
import com.zenretec.cleansdk.CleanTestSupport;
import com.zenretec.cleansdk.R;
import com.zenretec.cleansdk.os.MConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class, shadows = ShadowSecurityAppInfo.class)
public class PicCleanTest {

    private static TencentJunkFileType category(String name) {
        for (TencentJunkFileType type : PicJunkManager.getInstance().getContent().getDatas()) {
            if (name.equals(type.getFileName())) {
                return type;
            }
        }
        return null;
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    private static File[] recycled(File sd) {
        File[] files = new File(MConstants.PIC_RECYCLE_BIN_DIR).listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void scanSortsPicturesAndDetailDeletesToTheRecycleBin() throws Exception {
        final File sd = CleanTestSupport.setUpSdk();
        File shot = CleanTestSupport.write(new File(sd, "DCIM/Screenshots/s1.png"), 3000);
        File wx = CleanTestSupport.write(new File(sd, "Pictures/WeiXin/w1.jpg"), 4000);

        PicCleanActivity activity = Robolectric.buildActivity(PicCleanActivity.class).setup().get();
        final String shots = activity.getString(R.string.pic_screen_shot);
        CleanTestSupport.waitFor(() -> PicJunkManager.getInstance().isScanFinished() && category(shots) != null
                && category(shots).getCurrentSize() == 3000);
        assertEquals(3000, category(shots).getCurrentSize());
        assertEquals(4000, category(activity.getString(R.string.pic_wx)).getCurrentSize());

        // The screenshot card opens the detail screen of its category.
        View root = activity.getWindow().getDecorView();
        layOut(root);
        View card = findText(root, shots);
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicCleanDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(shots, detailIntent.getStringExtra("pic_scan_name"));

        PicCleanDetailActivity detail = Robolectric.buildActivity(PicCleanDetailActivity.class, detailIntent).setup().get();
        detail.findViewById(R.id.iv_top_right).performClick();
        detail.findViewById(R.id.tv_clean_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        CleanTestSupport.waitFor(() -> recycled(sd).length == 1);
        assertFalse(shot.exists());
        assertTrue(wx.exists());
        assertTrue(recycled(sd)[0].getName().endsWith(".zsrecycle"));
        // The emptied category hands on to the result page.
        assertTrue(detail.isFinishing());
        Intent over = shadowOf(detail).getNextStartedActivity();
        assertEquals(PicCleanOverActivity.class.getName(), over.getComponent().getClassName());
        PicCleanOverActivity result = Robolectric.buildActivity(PicCleanOverActivity.class, over).setup().get();
        assertFalse(result.getSupportFragmentManager().getFragments().isEmpty());
    }
}
