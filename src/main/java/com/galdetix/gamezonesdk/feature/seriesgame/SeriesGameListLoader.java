/*
 * Requests the series game list for a game code and moves the SeriesGameListView through its
 * states. Without a network, it logs an error event, shows the list error and sends nothing. With
 * a network, it logs a request event, clears any earlier error and shows the wait state. It then
 * posts a form with the game code, host channel, app and SDK versions, Android release and pass
 * id, and the reply goes to a SeriesPresenter built on this loader.
 */
package com.galdetix.gamezonesdk.feature.seriesgame;

import android.os.Build;
import android.text.TextUtils;

import com.galdetix.gamezonesdk.ActivityChecker;
import com.galdetix.gamezonesdk.SdkConfig;
import com.galdetix.gamezonesdk.view.SeriesGameListView;
import com.galdetix.gamezonesdk.presenter.SeriesPresenter;
import com.galdetix.gamezonesdk.util.DeviceInfo2;
import com.galdetix.gamezonesdk.util.HttpClient;

import java.util.HashMap;

public class SeriesGameListLoader {
    public SeriesGameListView view;

    public void loadSeriesGameList(String gameCode) {
        if (ActivityChecker.isNetworkAvailable()) {
            ActivityChecker.onEvent(new String[]{"yxqhl#request"});
        } else {
            ActivityChecker.onEvent(new String[]{"yxqhl#error##no_net"});
            // The view may be null, so every view call is guarded and the request still goes out
            // without one.
            if (view != null) {
                view.showSeriesGameListError();
            }
            return;
        }
        if (view != null) {
            // 清除上次失败信息
            view.hideSeriesGameListError();
            view.showSeriesGameListWait();
        }

        SeriesPresenter presenter = new SeriesPresenter(this);
        HashMap<String, String> params = new HashMap<>();
        // A null game code is sent as an empty string, so the form always carries the key.
        params.put("gameCode", TextUtils.isEmpty(gameCode) ? "" : gameCode);
        params.put("hostChannel", SdkConfig.getInstance().channel);
        params.put("appVersion", DeviceInfo2.getCachedVersionCode() + "");
        params.put("sdkVersion", 13 + "");
        params.put("androidVersion", Build.VERSION.RELEASE);
        params.put("passid", SdkConfig.getInstance().passId());
        String serverUrl = "https://www.minigame.example/" + "amusement/externalApi/seriesGameList";
        HttpClient.postForm(serverUrl, params, presenter);
    }

    public SeriesGameListLoader(SeriesGameListView view) {
        this.view = view;
    }
}
