package com.seltarel.light2345.main.home.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.AppTestSupport;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.alibaba.fastjson.JSONArray;
import com.seltarel.light2345.dynamic.entity.DynamicResult;
import com.seltarel.light2345.homepage.bean.HomeDynamicInfo;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.seltarel.light2345.main.bean.CoinInfo;
import com.seltarel.light2345.main.bean.ConfigChangeListBean;
import com.seltarel.light2345.main.bean.ConfigListData;
import com.seltarel.light2345.main.bean.ManorPropertyInfo;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.main.bean.SignGainEntity;
import com.seltarel.light2345.main.config.ConfigHelper;
import com.seltarel.light2345.main.home.dynamic.DynamicViewModel;
import com.seltarel.light2345.main.newwelfare.dailybox.DailyBoxEntity;
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.pay.bean.WeChatBoundModel;
import com.seltarel.light2345.request.MainApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.seltarel.light2345.BackendTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The actions that change the user's coins and account, as the app's own requests make them: each
 * adds its coins once, and the home header's gold (ManorMain/property) follows the balance.
 */
@RunWith(BackendTestRunner.class)
public class CoinActionsTest {

    private PlanetUser user;

    /** Each test is a new account's first session: its coins and tasks are its own. */
    @Before
    public void signInNewAccount() {
        AppBackend.start();
        String phone = String.valueOf(13900000000L + System.nanoTime() % 100000000L);
        CommonResponse<PlanetUser> login = call(callback -> UserInfoRequest.requestLoginUserInfo(phone, 1, callback));
        assertEquals(200, login.getCode());
        user = login.getData();
        assertEquals(phone, user.getPhone());
        SessionManager.getInstance().saveUser(user);
    }

    /** The session and CacheUtil's stores (kept for the process) must not reach later tests' app. */
    @After
    public void signOut() throws Exception {
        AppTestSupport.newProcess();
    }

    @Test
    public void signInAddsItsAwardOnceADay() {
        CommonResponse<SignGainEntity> first = call(callback -> MainApi.getSignIndex(callback));
        CommonResponse<SignGainEntity> second = call(callback -> MainApi.getSignIndex(callback));
        assertEquals(200, first.getCode());
        assertEquals(20, first.getData().getCoin());
        assertNotEquals(200, second.getCode());
        assertEquals(20, gold());
    }

    @Test
    public void coinBubbleIsCollectedOnceItsIntervalRunsOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicViewModel bubbles = DynamicViewModel.getInstance(activity);
        CoinInfo collected = call(callback -> bubbles.getCoin(10, 1, callback));
        // the redrawn bubble shows the next coin, ready after the interval
        assertEquals(20, collected.gold);
        assertEquals(600, collected.interval);
        assertEquals(10, gold());
        assertNull(call((BaseCallback<CoinInfo> callback) -> bubbles.getCoin(20, 1, callback)));
        assertEquals(10, gold());
    }

    @Test
    public void stageRewardIsAddedOnlyOnClaim() {
        RecordingRewardView view = new RecordingRewardView();
        RewardPresenterImp presenter = new RewardPresenterImp(view);
        long before = gold();
        presenter.getRewardInfo(RewardInfo.ACTION_TYPE_QUERY, -1);
        waitFor(() -> view.shown != null);
        assertEquals(0, view.shown.isReceived);
        assertEquals(before, gold());

        presenter.getRewardInfo(RewardInfo.ACTION_TYPE_RECEIVE, 1);
        waitFor(() -> view.received != null);
        assertEquals(view.shown.goldAmount, view.received.receivedAmount);
        assertEquals(before + view.received.receivedAmount, gold());

        presenter.getRewardInfo(RewardInfo.ACTION_TYPE_RECEIVE, 1);
        waitFor(() -> view.waiting != null);
        assertEquals(before + view.received.receivedAmount, gold());
    }

    /** A stage video that starts today, after three started yesterday, is today's first play. */
    @Test
    public void stageVideoPlayCountStartsOverOnANewDay() {
        CacheUtil.putLong(CacheUtil.prefixKey("key_stage_award_reward_video_play_time"), System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        CacheUtil.putInt(CacheUtil.prefixKey("key_stage_award_reward_video_play_count"), 3);
        RewardViewModel.recordVideoPlay();
        assertEquals(1, CacheUtil.getInt(CacheUtil.prefixKey("key_stage_award_reward_video_play_count"), 0));
    }

    @Test
    public void sevenDayTasksThenTheBoxAddTheirCoinsOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewWelfareViewModel welfare = new NewWelfareViewModel();
        AtomicReference<DailyBoxEntity> box = new AtomicReference<>();
        welfare.observeDailyBox(activity, box::set);
        long before = gold();
        welfare.reportTaskFinish("xq_rewarded_video", true);
        welfare.reportTaskFinish("2345yueduzhuan", true);
        waitFor(() -> gold() == before + 80);
        assertNull(box.get());

        welfare.reportTaskFinish("third_app_dtzq", true);
        waitFor(() -> box.get() != null);
        assertNotNull(box.get());
        assertEquals(100f, box.get().getReward(), 0f);
        assertEquals(before + 80 + 40 + 100, gold());

        // a task already done is paid no more
        welfare.reportTaskFinish("third_app_dtzq", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 220, gold());
    }

    @Test
    public void signedInUserKeepsBindingsAcrossRefresh() {
        CommonResponse<BindAliPayResponse> bind = call(callback -> MainApi.bindAliPay("Li Lei", "lilei@example.com", callback));
        assertEquals(200, bind.getCode());
        CommonResponse<PlanetUser> refresh = call(callback -> UserInfoRequest.requestUpdateUserInfo(UserInfoRequest.STATE_REFRESH, callback));
        assertEquals(user.getUid(), refresh.getData().getUid());
        assertEquals("lilei@example.com", refresh.getData().getAliPayId());

        CommonResponse<WeChatBoundModel> weChat = call(callback -> MainApi.bindWechat("{\"openid\":\"o1\",\"name\":\"wx user\",\"iconurl\":\"\"}", callback));
        assertEquals("o1", weChat.getData().getWeChatId());
        assertEquals("wx user", weChat.getData().getWechatNickname());
        refresh = call(callback -> UserInfoRequest.requestUpdateUserInfo(UserInfoRequest.STATE_REFRESH, callback));
        assertEquals("o1", refresh.getData().getWechatId());
        assertEquals("lilei@example.com", refresh.getData().getAliPayId());

        CommonResponse<PlanetUser> other = call(callback -> UserInfoRequest.requestLoginUserInfo(user.getPhone() + "0", 1, callback));
        assertNotEquals(user.getUid(), other.getData().getUid());
        assertNull(other.getData().getAliPayId());
    }

    @Test
    public void publishedDynamicShowsOnlyOnItsAuthorsPage() {
        CommonResponse<DynamicResult> published = call(callback -> MainApi.publishDynamic(null, "my first post", new JSONArray(), "10001", null, callback));
        assertEquals(200, published.getCode());

        HomeDynamicInfo mine = call((BaseCallback<CommonResponse<HomeDynamicInfo>> callback) -> MainApi.getHomeDynamic(0, user.getUid(), callback)).getData();
        assertEquals(1, mine.list.size());
        assertEquals(published.getData().dynamicId, mine.list.get(0).dynamicId);
        assertEquals("my first post", mine.list.get(0).content);
        HomeDynamicInfo others = call((BaseCallback<CommonResponse<HomeDynamicInfo>> callback) -> MainApi.getHomeDynamic(0, "2001", callback)).getData();
        for (HomeDynamicInfo.OneDynamicInfo post : others.list) {
            assertNotEquals(published.getData().dynamicId, post.dynamicId);
        }
        assertEquals("小橙", others.userInfo.nickname);
    }

    @Test
    public void switchSetByTheAppIsKeptForTheAccount() {
        ConfigChangeListBean.ConfigChangeBean change = call((BaseCallback<CommonResponse<ConfigChangeListBean>> callback) -> MainApi.getUserConfigStateNew(
                Collections.singletonList(new ConfigListData.ConfigInfo(ConfigHelper.TYPE_SQUARE, 2)), callback)).getData().getConfigList().get(0);
        assertEquals(1, change.getConfigOldState());
        assertEquals(2, change.getConfigNewState());
        ConfigListData all = call((BaseCallback<ConfigListData> callback) -> MainApi.getUserConfigInfo(ConfigHelper.FETCH_ALL, callback));
        assertEquals(2, all.getConfigList().get(0).getConfigState());
    }

    private static long gold() {
        ManorPropertyInfo info = call((Consumer<BaseCallback<ManorPropertyInfo>>) MainApi::getManorProperty);
        return info.goldInfo.num;
    }

    /** The answer the app's callback receives (the main looper delivers it); null on an error. */
    private static <T> T call(Consumer<BaseCallback<T>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicBoolean failed = new AtomicBoolean();
        request.accept(new BaseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onError(int code, String msg) {
                failed.set(true);
            }
        });
        waitFor(() -> result.get() != null || failed.get());
        return result.get();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static class RecordingRewardView implements IRewardView {
        RewardInfo shown;
        RewardInfo received;
        String waiting;

        @Override
        public String getCurrentTimerContent() {
            return "";
        }

        @Override
        public long getPassedSeconds() {
            return 0;
        }

        @Override
        public RewardInfo getRewardInfo() {
            return shown;
        }

        @Override
        public boolean hasNextAction() {
            return false;
        }

        @Override
        public void openRewardRulePage(RewardInfo rewardInfo) {
        }

        @Override
        public void openRewardSuccessPage(RewardInfo rewardInfo) {
            received = rewardInfo;
        }

        @Override
        public void onReceiveFail(String text) {
        }

        @Override
        public void onReceiveWaiting(String text) {
            waiting = text;
        }

        @Override
        public void onRequestError(int action, String msg) {
        }

        @Override
        public void saveHistory() {
        }

        @Override
        public void showDefaultTimerUi() {
        }

        @Override
        public void showNext() {
        }

        @Override
        public void showNextOrDefault() {
        }

        @Override
        public void updateShow(RewardInfo rewardInfo, int status) {
            if (shown == null) {
                shown = rewardInfo;
            }
        }
    }
}
