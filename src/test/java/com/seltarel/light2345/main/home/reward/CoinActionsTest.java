package com.seltarel.light2345.main.home.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.login.request.UserInfoRequest;
import com.seltarel.light2345.main.bean.ManorPropertyInfo;
import com.seltarel.light2345.main.bean.RewardInfo;
import com.seltarel.light2345.main.bean.SignGainEntity;
import com.seltarel.light2345.main.newwelfare.dailybox.DailyBoxEntity;
import com.seltarel.light2345.main.newwelfare.data.NewWelfareViewModel;
import com.seltarel.light2345.pay.bean.BindAliPayResponse;
import com.seltarel.light2345.request.MainApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The actions that change the user's coins and account, as the app's own requests make them: each
 * adds its coins once, and the home header's gold (ManorMain/property) follows the balance.
 */
@RunWith(RobolectricTestRunner.class)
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
        SessionManager.getInstance().clear();
        Field stores = CacheUtil.class.getDeclaredField("instances");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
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

        CommonResponse<PlanetUser> other = call(callback -> UserInfoRequest.requestLoginUserInfo(user.getPhone() + "0", 1, callback));
        assertNotEquals(user.getUid(), other.getData().getUid());
        assertNull(other.getData().getAliPayId());
    }

    private static long gold() {
        ManorPropertyInfo info = call((Consumer<BaseCallback<ManorPropertyInfo>>) MainApi::getManorProperty);
        return info.goldInfo.num;
    }

    /** The answer the app's callback receives (the main looper delivers it); null on an error. */
    private static <T> T call(Consumer<BaseCallback<T>> request) {
        AtomicReference<T> result = new AtomicReference<>();
        request.accept(new BaseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                result.set(response);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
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
