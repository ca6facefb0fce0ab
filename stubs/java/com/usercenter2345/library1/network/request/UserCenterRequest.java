// Stand-in for the maker's user-centre SDK (com.usercenter2345): a form POST to the passport, answered as Response2345.
// A request for the passport's host goes to the host the setting usercenter.host names (the backend stand-in on this machine by default).
package com.usercenter2345.library1.network.request;

import android.os.Handler;
import android.os.Looper;

import com.usercenter2345.library1.UserCenterConfig;
import com.usercenter2345.library1.model.Response2345;
import com.usercenter2345.library1.network.callback.Response2345Callback;

import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;
    private String tag;
    private Call call;

    UserCenterRequest(Request request) {
        this.request = request;
    }

    public void setRequestTag(String tag) {
        this.tag = tag;
    }

    public void cancelRequest(String tag) {
        if (call != null && tag != null && tag.equals(this.tag)) {
            call.cancel();
        }
    }

    public void execute(final Response2345Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBeforeRequest(request);
        call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!c.isCanceled()) {
                    main.post(() -> callback.onError(e));
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    Response2345 result = new Response2345();
                    JSONObject json = new JSONObject(response.body().string());
                    result.code = json.optInt("code");
                    result.msg = json.optString("msg");
                    result.data = json.optString("data");
                    result.Set_Cookie = response.header("Set-Cookie");
                    main.post(() -> {
                        if (result.code == 200) {
                            callback.onResponse(result);
                        } else {
                            callback.onResultFailed(result);
                        }
                    });
                } catch (Exception e) {
                    main.post(() -> callback.onError(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    public static class Builder {
        private final Request.Builder builder = new Request.Builder();
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder url(String url) {
            HttpUrl target = HttpUrl.get(url);
            if (target.host().equals(HttpUrl.get(UserCenterConfig.HOST).host())) {
                HttpUrl passport = HttpUrl.get("http://" + System.getProperty("usercenter.host", "127.0.0.1:18345"));
                target = target.newBuilder().scheme(passport.scheme()).host(passport.host()).port(passport.port()).build();
            }
            builder.url(target);
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (value != null) {
                builder.addHeader(name, value);
            }
            return this;
        }

        public Builder addParamsOrder(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public UserCenterRequest buildPost() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return new UserCenterRequest(builder.post(form.build()).build());
        }
    }
}
