package com.seltarel.light2345.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.fragment.SquareFragment;
import com.seltarel.light2345.main.home.sign.SignDialog;
import com.seltarel.light2345.main.newwelfare.NewWelfareFragmentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen as the app opens it: tabs from the cloud config, the home page filled from the
 * backend, the seven-day welfare dialog and the square tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;

    @Before
    public void openMainScreen() {
        AppBackend.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> fragment(HomeFragment.class) != null && !texts(activity.getWindow().getDecorView(), R.id.bubbleContent).isEmpty());
    }

    @Test
    public void tabsFromCloudConfigAndHomeFilledFromBackend() {
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildCount());
        assertEquals(3, texts(activity.findViewById(R.id.bottom_tab_layout), R.id.name).size());
        assertTrue(fragment(HomeFragment.class).isVisible());
        // The random coin bubble of ManorMain/dynamicBubble shows its gold.
        assertEquals("10", texts(activity.getWindow().getDecorView(), R.id.bubbleContent).get(0));
    }

    @Test
    public void welfareChestOpensSevenDayDialog() {
        activity.findViewById(R.id.newWelfareView).performClick();
        waitFor(() -> fragment(NewWelfareFragmentDialog.class) != null);
        assertTrue(fragment(NewWelfareFragmentDialog.class).isAdded());
    }

    @Test
    public void squareTabShowsSquarePage() {
        ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildAt(1).performClick();
        waitFor(() -> fragment(SquareFragment.class) != null && fragment(SquareFragment.class).isVisible());
        assertTrue(fragment(HomeFragment.class).isHidden());
    }

    @Test
    public void signIconSignsInAndShowsSignDialog() {
        activity.findViewById(R.id.signFarmIv).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignDialog);
        boolean signSent = false;
        for (JSONObject request : AppBackend.start().requests()) {
            signSent |= "Sign".equals(request.getString("module")) && "Index".equals(request.getString("action"));
        }
        assertTrue(signSent);
    }

    @Test
    public void backTwiceLeavesTheApp() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
