/*
 * Process-wide singleton holding deep-link context between routing steps: the "from" source that
 * DeepLinkLauncher sets and PageStatInterceptor reports, a statistics key, a route, and an extras
 * Bundle. reset restores every field to its default. clearExtras drops only the extras and sets
 * the route to an empty string, not null.
 */
package com.seltarel.light2345.baseservice.arouter;

import android.os.Bundle;

public class DeepLinkState {
    /**
     * Values of the link's "type" query that DeepLinkLauncher's guide switch matches; it has no
     * case for TYPE_EARN.
     */
    public static final int NO_TYPE = -1;
    public static final int TYPE_EARN = 1;
    public static final int TYPE_WITHDRAW = 2;//提现
    public static final int TYPE_INVITE = 3;//我的收徒
    public static final int TYPE_ASSET = 4;//资产


    private volatile static DeepLinkState instance = null;

    private String from = "";
    private String route;
    private String statKey;
    private Bundle extras;

    private DeepLinkState() {
    }

    public static DeepLinkState getInstance() {
        if (null == instance) {
            synchronized (DeepLinkState.class) {
                if (null == instance) {
                    instance = new DeepLinkState();
                }
            }
        }
        return instance;
    }

    public String getFrom() {
        return from;
    }

    public String getStatKey() {
        return statKey;
    }

    public void reset() {
        from = "";
        route = null;
        extras = null;
        statKey = null;
    }

    public String getRoute() {
        return route;
    }


    public void setFrom(String from) {
        this.from = from;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void clearExtras() {
        this.extras = null;
        this.route = "";
    }
}
