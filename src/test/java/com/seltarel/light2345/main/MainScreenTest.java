package com.seltarel.light2345.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.exit.ExitAppDialog;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.fragment.SquareFragment;
import com.seltarel.light2345.main.fragment.GeneralWebViewFragment;
import com.seltarel.light2345.main.fragment.SocialFragment;
import com.seltarel.light2345.view.dialog.SignFullGiftBagDialog;
import com.seltarel.light2345.main.newwelfare.NewWelfareFragmentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The main screen as the app opens it: tabs from the cloud config, the home page filled from the
 * backend, the seven-day welfare dialog, the square and social tabs, the sign gift bag and the exit dialog.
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
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildCount());
        assertEquals(4, texts(activity.findViewById(R.id.bottom_tab_layout), R.id.name).size());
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
    public void socialTabShowsOnePagePerTitle() {
        ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildAt(2).performClick();
        waitFor(() -> fragment(SocialFragment.class) != null && fragment(SocialFragment.class).isVisible());
        ViewPager pager = fragment(SocialFragment.class).getView().findViewById(R.id.friendVp);
        String[] titles = activity.getResources().getStringArray(R.array.main_social_tabs);
        assertEquals(titles.length, pager.getAdapter().getCount());
        assertEquals(titles[1], pager.getAdapter().getPageTitle(1));
        assertTrue(fragment(GeneralWebViewFragment.class).isAdded());
    }

    @Test
    public void signIconSignsInAndOpensTheGiftBag() {
        // The closed bag swings in a loop that restarts itself: frames run only as the app's time goes on.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.signFarmIv).performClick();
        waitFor(() -> dialog(SignFullGiftBagDialog.class) != null);
        SignFullGiftBagDialog bag = dialog(SignFullGiftBagDialog.class);
        bag.findViewById(R.id.gift_packet_not_open).performClick();
        waitFor(() -> bag.findViewById(R.id.packet_open_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bag.findViewById(R.id.packet_open_layout).getVisibility());
        List<String> actions = new ArrayList<>();
        for (JSONObject request : AppBackend.start().requests()) {
            actions.add(request.getString("module") + "/" + request.getString("action"));
        }
        assertTrue(actions.containsAll(Arrays.asList("Sign/Index", "LuckBag/Detail", "Sign/getLuckBag")));
    }

    @Test
    public void backShowsTheExitDialogWhoseConfirmLeavesTheApp() {
        activity.onBackPressed();
        waitFor(() -> dialog(ExitAppDialog.class) != null);
        assertFalse(activity.isFinishing());
        dialog(ExitAppDialog.class).findViewById(R.id.confirmBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static <T extends Dialog> T dialog(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
