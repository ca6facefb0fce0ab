/*
 * Forwards host statistic callbacks to a statistics client built once in the constructor, using
 * fixed project settings and the given channel. The four-argument form sends a property event
 * tagged with page name, type and position. The one-argument form sends a plain event and drops
 * null or empty event names.
 */
package com.zalbevan.shell;

import android.text.TextUtils;

import com.zalbevan.shell.sdk.CloudSdk;
import com.galdetix.host.library.OnStatisticListener;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class ShellStatisticListener implements OnStatisticListener {
    private final IWlbClient client;

    public ShellStatisticListener(String channel) {
        client = WlbStatistic.newClientBuilder(CloudSdk.getContext())
                .projectName("syhsdkapp")
                .appKey("YOUR_APP_KEY")
                .versionName("4.0.12")
                .versionCode(40012)
                .channel(channel)
                .build();
    }

    @Override
    public void onStatistic(String pageName, String pageType, String position, String eventId) {
        // client is final and set in the constructor, so this check matters only if build()
        // returned null.
        if (client != null) {
            client.newPropEvent(eventId).pageName(pageName).type(pageType).position(position).send();
        }
    }

    @Override
    public void onStatistic(String event) {
        if (client != null && !TextUtils.isEmpty(event)) {
            client.onEvent(event);
        }
    }
}
