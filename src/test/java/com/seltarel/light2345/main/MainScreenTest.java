package com.seltarel.light2345.main;

import static com.seltarel.light2345.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.R;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.growth.view.GrowthDialogFragment;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.seltarel.light2345.main.activity.MainActivity;
import com.seltarel.light2345.main.bean.MainBubble;
import com.seltarel.light2345.main.bean.ManorPropertyInfo;
import com.seltarel.light2345.main.home.coat.CoatUpgradeDialog;
import com.seltarel.light2345.main.home.sign.SignViewControl;
import com.seltarel.light2345.main.exit.ExitAppDialog;
import com.seltarel.light2345.main.fragment.HomeFragment;
import com.seltarel.light2345.main.fragment.SquareFragment;
import com.seltarel.light2345.main.fragment.GeneralWebViewFragment;
import com.seltarel.light2345.main.fragment.SocialFragment;
import com.seltarel.light2345.main.fragment.UserFragment;
import com.seltarel.light2345.main.guide.NewUserGuideHelper;
import com.seltarel.light2345.main.guide.bubble.NavBubblePopup;
import com.seltarel.light2345.main.guide.guideframe.UserGuideEntity;
import com.seltarel.light2345.main.guide.view.Guide;
import com.seltarel.light2345.main.guide.view.GuideHighlight;
import com.seltarel.light2345.main.guide.view.GuideView;
import com.seltarel.light2345.main.guide.normalguide.NormalNewUserGuide;
import com.seltarel.light2345.view.dialog.SignFullGiftBagDialog;
import com.seltarel.light2345.main.newwelfare.NewWelfareFragmentDialog;
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel;
import com.seltarel.light2345.main.screenad.InsertScreenHelper;
import com.seltarel.light2345.request.MainApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The main screen as the app opens it: tabs from the cloud config, the home page filled from the
 * backend, the stage-reward bubble's claim, the seven-day welfare dialog, the square and social tabs, the sign gift bag, the exit dialog, the
 * growth layer, the in-app notice, the float image and, for a signed-in user, the new-user guide.
 */
@RunWith(BackendTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;

    @Rule
    public TestName test = new TestName();

    @Before
    public void openMainScreen() {
        AppBackend.start();
        if (test.getMethodName().startsWith("signedIn")) {
            AtomicReference<CommonResponse<PlanetUser>> login = new AtomicReference<>();
            UserInfoRequest.requestLoginUserInfo("13900000012", 1, new BaseCallback<CommonResponse<PlanetUser>>() {
                @Override
                public void onSuccess(CommonResponse<PlanetUser> response) {
                    login.set(response);
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
            waitFor(() -> login.get() != null);
            SessionManager.getInstance().saveUser(login.get().getData());
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> fragment(HomeFragment.class) != null && !texts(activity.getWindow().getDecorView(), R.id.bubbleContent).isEmpty());
    }

    /** The session and CacheUtil's stores (kept for the process) must not reach later tests' app. */
    @After
    public void signOut() throws Exception {
        AppTestSupport.newProcess();
    }

    @Test
    public void tabsFromCloudConfigAndHomeFilledFromBackend() {
        assertEquals(5, ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildCount());
        assertEquals(5, texts(activity.findViewById(R.id.bottom_tab_layout), R.id.name).size());
        assertTrue(fragment(HomeFragment.class).isVisible());
        // The random coin bubble of ManorMain/dynamicBubble shows its gold.
        assertEquals("10", texts(activity.getWindow().getDecorView(), R.id.bubbleContent).get(0));
    }

    @Test
    public void stageBubbleClaimAddsItsGoldOnce() {
        ViewGroup stage = activity.findViewById(R.id.container3);
        // The stage of StageAward/queryAndGet is ready at first: its bubble shows the gold to claim.
        waitFor(() -> texts(stage, R.id.bubbleContent).contains("200"));
        long before = gold();
        int from = AppBackend.start().requests().size();
        stage.getChildAt(0).performClick();
        // claimed, the bubble counts down to the next stage
        waitFor(() -> stageClaims(from) == 1 && texts(stage, R.id.bubbleContent).contains(""));
        assertEquals(before + 200, gold());
        // a second tap, after the bubble's 800 ms tap guard
        long later = SystemClock.uptimeMillis() + 1000;
        waitFor(() -> SystemClock.uptimeMillis() > later);
        stage.getChildAt(0).performClick();
        waitFor(() -> stageClaims(from) == 2);
        assertEquals(2, stageClaims(from));
        assertEquals(before + 200, gold());
    }

    @Test
    public void signedInWelfareChestOpensSevenDayDialog() {
        // Its data (ManorMain/actSevenDay) is asked once the new-user guide's request has finished.
        waitFor(() -> !texts(activity.findViewById(R.id.newWelfareView), R.id.chestTopTv).contains(""));
        // The chest stands beside the header's avatar and name, not over them.
        Rect chest = onScreen(activity.findViewById(R.id.newWelfareView));
        assertFalse(Rect.intersects(chest, onScreen(activity.findViewById(R.id.iv_avatar))));
        assertFalse(Rect.intersects(chest, onScreen(activity.findViewById(R.id.tv_home_assets_nick))));
        activity.findViewById(R.id.newWelfareView).performClick();
        waitFor(() -> fragment(NewWelfareFragmentDialog.class) != null);
        assertTrue(fragment(NewWelfareFragmentDialog.class).isAdded());
        // Its tasks, their rewards and buttons and the box lie within the screen, over the backdrop.
        View dialog = fragment(NewWelfareFragmentDialog.class).getView();
        waitFor(() -> !texts(dialog, R.id.taskBtn1).isEmpty());
        Rect screen = onScreen(dialog);
        for (int id : new int[]{R.id.taskContent1, R.id.taskReward1, R.id.taskBtn3, R.id.contentHeaderTv, R.id.bottomContent}) {
            Rect view = onScreen(dialog.findViewById(id));
            assertTrue(activity.getResources().getResourceEntryName(id) + " " + view, !view.isEmpty() && screen.contains(view));
        }
        // A tap on the first task's button, where the user sees it, opens its page.
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        Rect button = onScreen(dialog.findViewById(R.id.taskBtn1));
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(NewWelfareViewModel.getInstance(activity).getWelfareLiveData().getValue().getSevenDaysAct().getTasks().get(0).getUrl(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("webview_url"));
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void signedInDailyBoxShowsWhenTheChestClosesAndTheChestOpensAgain() {
        // The new user closes the coat upgrade and follows the guide first, then opens the chest.
        waitFor(() -> dialog(CoatUpgradeDialog.class) != null);
        dialog(CoatUpgradeDialog.class).dismiss();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> decor.findViewWithTag(R.id.tag_new_guide) != null);
        decor.findViewWithTag(R.id.tag_new_guide).findViewById(R.id.clickPart).performClick();
        activity.findViewById(R.id.newWelfareView).performClick();
        waitFor(() -> fragment(NewWelfareFragmentDialog.class) != null);
        // Its tasks end one after another as their pages report them; the box they open closes the dialog and shows.
        NewWelfareViewModel welfare = NewWelfareViewModel.getInstance(activity);
        for (String task : new String[]{"xq_rewarded_video", "2345yueduzhuan", "third_app_dtzq"}) {
            welfare.reportTaskFinish(task, true);
            waitFor(() -> welfare.getWelfareLiveData().getValue().getSevenDaysAct().getTasks().stream()
                    .anyMatch(t -> task.equals(t.getTaskTag()) && t.isFinish()));
        }
        waitFor(() -> activity.findViewById(R.id.welfareRewardTv) != null);
        assertEquals("+100", ((TextView) activity.findViewById(R.id.welfareRewardTv)).getText().toString());
        // Its shine has an image behind the coin, and its words a colour that their card does not share.
        assertNotNull(((ImageView) activity.findViewById(R.id.shineLightIv)).getDrawable());
        int card = ((ColorDrawable) ((View) activity.findViewById(R.id.welfareRewardTv).getParent()).getBackground()).getColor();
        for (int id : new int[]{R.id.welfareContentTv, R.id.welfareRewardTv, R.id.welfareRewardUnit}) {
            assertNotEquals(card, ((TextView) activity.findViewById(id)).getCurrentTextColor());
        }
        assertNull(fragment(NewWelfareFragmentDialog.class));
        waitFor(() -> activity.findViewById(R.id.welfareRewardTv) == null);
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
        Fragment page = fragment(SocialFragment.class).getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof GeneralWebViewFragment && page.isAdded());
    }

    @Test
    public void signIconSignsInAndOpensTheGiftBag() {
        // The closed bag swings in a loop that restarts itself: frames run only as the app's time goes on.
        ShadowChoreographer.setPaused(true);
        activity.findViewById(R.id.signFarmIv).performClick();
        waitFor(() -> dialog(SignFullGiftBagDialog.class) != null);
        SignFullGiftBagDialog bag = dialog(SignFullGiftBagDialog.class);
        // The title gives the coins of Sign/Index's answer, their number in a colour its background does not share.
        TextView title = bag.findViewById(R.id.dialog_sign_title_tv);
        assertEquals("签到成功，获得20金币", title.getText().toString());
        int numberColour = ((Spanned) title.getText()).getSpans(7, 8, ForegroundColorSpan.class)[0].getForegroundColor();
        assertNotEquals(((GradientDrawable) title.getBackground()).getColor().getDefaultColor(), numberColour);
        bag.findViewById(R.id.gift_packet_not_open).performClick();
        waitFor(() -> bag.findViewById(R.id.packet_open_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bag.findViewById(R.id.packet_open_layout).getVisibility());
        List<String> actions = new ArrayList<>();
        for (JSONObject request : AppBackend.start().requests()) {
            actions.add(request.getString("module") + "/" + request.getString("action"));
        }
        assertTrue(actions.containsAll(Arrays.asList("Sign/Index", "LuckBag/Detail", "Sign/getLuckBag")));
    }

    /** A sign video that starts today, after two started yesterday, is today's first play. */
    @Test
    public void signVideoPlayCountStartsOverOnANewDay() throws Exception {
        CacheUtil.putLong(CacheUtil.prefixKey("key_sign_reward_video_play_time"), System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        CacheUtil.putInt(CacheUtil.prefixKey("key_sign_reward_video_play_count"), 2);
        // what the sign video's listener runs when the video starts
        Method videoStarted = SignViewControl.class.getDeclaredMethod("recordVideoPlayStart");
        videoStarted.setAccessible(true);
        videoStarted.invoke(null);
        assertEquals(1, CacheUtil.getInt(CacheUtil.prefixKey("key_sign_reward_video_play_count"), 0));
    }

    @Test
    public void backShowsTheExitDialogWhoseConfirmLeavesTheApp() {
        // The exit type comes with Guide/GuideAdvertisement, asked when the main screen first idles.
        waitFor(() -> InsertScreenHelper.getConfig() != null);
        activity.onBackPressed();
        waitFor(() -> dialog(ExitAppDialog.class) != null);
        assertFalse(activity.isFinishing());
        dialog(ExitAppDialog.class).findViewById(R.id.confirmBtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void growthLayerWhosePageNeverShowsClosesAfterItsTimeoutAndARetry() {
        // GrowDialog/Index's layer covers the screen until its page calls growthDialogShow; no page
        // runs here, so its countdown (timeOut, real time) reloads once and then closes it.
        waitFor(() -> fragment(GrowthDialogFragment.class) != null);
        assertNotNull(fragment(GrowthDialogFragment.class));
        waitFor(() -> fragment(GrowthDialogFragment.class) == null);
        assertEquals(null, fragment(GrowthDialogFragment.class));
        assertTrue(fragment(HomeFragment.class).isVisible());
    }

    @Test
    public void userTabShowsItsInAppNotice() {
        ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildAt(3).performClick();
        waitFor(() -> fragment(UserFragment.class) != null && !texts(fragment(UserFragment.class).getView(), R.id.tv_title).isEmpty());
        // The notice of page 3 from ManorMain/manorIndex, in the tab's empty notice container.
        View container = fragment(UserFragment.class).getView().findViewById(R.id.fl_root);
        assertEquals(Arrays.asList("提现提醒"), texts(container, R.id.tv_title));
    }

    @Test
    public void homeShowsTheFloatImageOfItsSlot() {
        ViewGroup floats = activity.findViewById(R.id.home_float_image);
        // The home page is slot 1 of floatingWindowConfig; the float shows once its image loads.
        waitFor(() -> floats.findViewWithTag("float_tab_1") != null && floats.findViewWithTag("float_tab_1").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, floats.findViewWithTag("float_tab_1").getVisibility());
    }

    @Test
    public void signedInNewUserIsGuidedToTheManorTab() {
        // NewUsersGuide/Index is asked once the user's info request completes; its normal guide
        // (type 5) waits for the growth layer and the offered coat upgrade (closed here, as a user
        // would), and then highlights the manor tab (type 7).
        waitFor(() -> dialog(CoatUpgradeDialog.class) != null);
        dialog(CoatUpgradeDialog.class).dismiss();
        View decor = activity.getWindow().getDecorView();
        waitFor(() -> decor.findViewWithTag(R.id.tag_new_guide) != null);
        assertNotNull(decor.findViewWithTag(R.id.tag_new_guide).findViewById(R.id.clickPart));
    }

    @Test
    public void newUserGuideWithNoManorTabShownEndsQuietly() {
        // The manor tab's step passes on and so ends the guide while it is being bound.
        FrameLayout container = new FrameLayout(activity);
        UserGuideEntity entity = new UserGuideEntity();
        entity.type = UserGuideEntity.GUIDE_TYPE_GAME;
        NormalNewUserGuide guide = new NormalNewUserGuide(container, entity);
        guide.setViewProvider(new NewUserGuideHelper(null).getViewProvider());
        guide.onStart();
        assertEquals(0, container.getChildCount());
    }

    /** Shows a nav bubble of this type and text and waits until its text is on screen. */
    private NavBubblePopup showNavBubble(String type, int maxShowTimes, String text) {
        MainBubble bubble = new MainBubble();
        bubble.setShowDelaySeconds(1);
        bubble.setMaxShowTimes(maxShowTimes);
        bubble.setMaxShowSeconds(60);
        bubble.setText(text);
        NavBubblePopup popup = new NavBubblePopup(activity, activity.findViewById(android.R.id.content));
        popup.setData(type, bubble);
        popup.onShow();
        waitFor(() -> !texts(activity.getWindow().getDecorView(), R.id.nav_pop_text).isEmpty());
        return popup;
    }

    @Test
    public void navBubbleKeepsTheWordsAfterItsHighlight() {
        NavBubblePopup popup = showNavBubble("test", 1, "领取<50>金币后再逛逛");
        View decor = activity.getWindow().getDecorView();
        assertEquals(Arrays.asList("领取50金币后再逛逛"), texts(decor, R.id.nav_pop_text));
        popup.dismiss(true);
    }

    @Test
    public void navBubbleCountsItsShowsAfreshOnANewDay() {
        // Yesterday it was shown its three times; today's first show counts as one.
        CacheUtil.putString("key_nav_bubble_type_daily", DateUtils2.getDateOffsetString(-1) + "_3");
        NavBubblePopup popup = showNavBubble("daily", 3, "去逛逛");
        assertEquals(DateUtils2.getDateOffsetString(0) + "_1", CacheUtil.getString("key_nav_bubble_type_daily"));
        popup.dismiss(true);
    }

    @Test
    public void guideCircleHighlightCutsACircle() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        Guide guide = new Guide(container);
        guide.addRectHighlight(new RectF(100, 100, 300, 200), GuideHighlight.SHAPE_CIRCLE);
        guide.show(800);
        View overlay = container.getChildAt(0);
        overlay.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        // The hole is cut on the overlay's own dim layer: a circle of half the short side.
        Field layer = GuideView.class.getDeclaredField("bitmapCanvas");
        layer.setAccessible(true);
        Canvas holes = (Canvas) layer.get(overlay);
        assertEquals(1, shadowOf(holes).getCirclePaintHistoryCount());
        assertEquals(50f, shadowOf(holes).getDrawnCircle(0).radius, 0f);
    }

    /** The StageAward/queryAndGet claims (actionType 2) that the backend has had since the request index from. */
    private static int stageClaims(int from) {
        List<JSONObject> requests = AppBackend.start().requests();
        int claims = 0;
        for (JSONObject request : requests.subList(from, requests.size())) {
            if ("StageAward".equals(request.getString("module")) && request.getJSONObject("params").getIntValue("actionType") == 2) claims++;
        }
        return claims;
    }

    /** The user's gold as the home header asks for it (ManorMain/property). */
    private static long gold() {
        AtomicReference<ManorPropertyInfo> info = new AtomicReference<>();
        MainApi.getManorProperty(new BaseCallback<ManorPropertyInfo>() {
            @Override
            public void onSuccess(ManorPropertyInfo response) {
                info.set(response);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> info.get() != null);
        return info.get().goldInfo.num;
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
}
