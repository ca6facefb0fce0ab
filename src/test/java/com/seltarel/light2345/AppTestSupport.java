package com.seltarel.light2345;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.seltarel.light2345.backend.AppBackend;
import com.seltarel.light2345.baseservice.arouter.DeepLinkState;
import com.seltarel.light2345.baseservice.bean.PlanetUser;
import com.seltarel.light2345.baseservice.request.bean.CommonResponse;
import com.seltarel.light2345.baseservice.request.callback.BaseCallback;
import com.seltarel.light2345.baseservice.session.SessionManager;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.view.DebouncedClickListener;
import com.seltarel.light2345.login.presenter.UpdateUserInfoPresenter;
import com.seltarel.light2345.login.request.UserInfoRequest;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: waiting on the backend's threads, a signed-in user, the backend's last request of a kind,
 * and a new process for the next test.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * The main looper's clock and real time both move on, at the same pace (the backend answers on other threads, a video's
     * clock is the looper's), for at most ten seconds.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the phone's user in at the backend as the login page's request does, and keeps the session. */
    public static void signIn(String phone) {
        UserInfoRequest.requestLoginUserInfo(phone, 2, new BaseCallback<CommonResponse<PlanetUser>>() {
            @Override
            public void onSuccess(CommonResponse<PlanetUser> response) {
                SessionManager.getInstance().saveUser(response.getData());
                CacheUtil.putBoolean("has_login_success", true);
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
        waitFor(() -> SessionManager.getInstance().getToken() != null && !SessionManager.getInstance().getToken().isEmpty());
    }

    /** The backend's last request to module/action among those from the index from on. */
    public static JSONObject lastRequest(AppBackend backend, int from, String name) {
        List<JSONObject> requests = backend.requests();
        for (int i = requests.size() - 1; i >= from; i--) {
            JSONObject r = requests.get(i);
            if (name.equals(r.getString("module") + "/" + r.getString("action"))) return r;
        }
        throw new AssertionError(name + " was not sent");
    }

    /**
     * SessionManager keeps its user and CacheUtil its opened stores (and so a test's signed-in flag) for the process, and
     * DeepLinkState its route, DebouncedClickListener its last tap, and a sign-in has the next user-info update skipped;
     * the next test of this JVM starts as a new process.
     */
    public static void newProcess() throws Exception {
        SessionManager.getInstance().clear();
        UpdateUserInfoPresenter.getInstance().setAllowUpdate(true);
        Field stores = CacheUtil.class.getDeclaredField("instances");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
        DeepLinkState.getInstance().reset();
        ReflectionHelpers.setStaticField(DebouncedClickListener.class, "lastClickTime", 0L);
    }
}
