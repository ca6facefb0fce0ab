/*
 * Builds one analytics event string from module, page, location, session id and event name, joined
 * by "#", and hands it to WlbStatisticsHelper.sendEvent. Each setter turns null or empty input
 * into "" and returns the same instance, so calls chain after create(). build() needs module, page
 * and event to be non-empty, and any send variant that goes through build() logs "event null" and
 * drops the event when they are not.
 */
package com.seltarel.light2345.baseservice.statistics;

import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;

import java.util.Map;

public class StatisticsBuilderImpl implements IStatisticsBuilder {

    private static final String TAG = "StatisticsBuilder";
    private static final String SEPARATOR = "#";

    protected String pageName;
    protected String moduleName;
    protected String location;
    protected String eventName;
    protected String sessionId;

    /**
     * The constructor is private, so create() is the only way to get an instance, and every field
     * starts as "" rather than null.
     */
    private StatisticsBuilderImpl() {
        this.pageName = "";
        this.moduleName = "";
        this.location = "";
        this.eventName = "";
        this.sessionId = "";
    }

    public static StatisticsBuilderImpl create() {
        return new StatisticsBuilderImpl();
    }

    @Override
    public String build() {
        if (TextUtils.isEmpty(moduleName)) {
            return "";
        }
        if (TextUtils.isEmpty(pageName)) {
            return "";
        }
        if (TextUtils.isEmpty(eventName)) {
            return "";
        }
        // Location and session id may be empty, so all five slots stay in place. For example,
        // module "home", page "Main", event "click" with no location or sid gives
        // "home#Main###click".
        return moduleName + SEPARATOR + pageName + SEPARATOR + location + SEPARATOR + sessionId + SEPARATOR + eventName;
    }

    @Override
    public IStatisticsBuilder event(String event) {
        this.eventName = TextUtils.isEmpty(event) ? "" : event;
        return this;
    }

    @Override
    public IStatisticsBuilder location(String location) {
        this.location = TextUtils.isEmpty(location) ? "" : location;
        return this;
    }

    @Override
    public IStatisticsBuilder module(String module) {
        this.moduleName = TextUtils.isEmpty(module) ? "" : module;
        return this;
    }

    @Override
    public IStatisticsBuilder page(String page) {
        this.pageName = TextUtils.isEmpty(page) ? "" : page;
        return this;
    }

    @Override
    public IStatisticsBuilder sid(String sid) {
        this.sessionId = TextUtils.isEmpty(sid) ? "" : sid;
        return this;
    }

    @Override
    public void send() {
        String event = build();
        if (TextUtils.isEmpty(event)) {
            Logger.t(TAG).d("event null");
            return;
        }
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), event);
    }

    /**
     * This overload ignores every field set on the builder and sends the given string unchanged.
     * Only an empty string is dropped.
     */
    @Override
    public void send(String event) {
        if (TextUtils.isEmpty(event)) {
            Logger.t(TAG).d("event null");
            return;
        }
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), event);
    }

    /**
     * A null or empty map makes sendEvent fall back to a plain event. A non-empty map is attached
     * as extend props.
     */
    @Override
    public void send(Map<String, String> extendProps) {
        String event = build();
        if (TextUtils.isEmpty(event)) {
            Logger.t(TAG).d("event null");
            return;
        }
        WlbStatisticsHelper.sendEvent(AppContextHolder.getApplication2(), event, extendProps);
    }
}
