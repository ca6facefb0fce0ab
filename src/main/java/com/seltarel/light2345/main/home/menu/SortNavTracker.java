/*
 * Sends statistics for the navigation row and its items, and remembers which bubble-bearing items
 * were clicked today so their bubbles stay hidden. The constructor loads today's sids once from a
 * cached map; saveClickedSid appends one and writes back a fresh map holding only today's entry.
 * isClicked answers from the in-memory list without reading the cache again.
 */
package com.seltarel.light2345.main.home.menu;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.seltarel.light2345.baseservice.arouter.NavigationParams;
import com.seltarel.light2345.baseservice.statistics.EventExtras;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.baseservice.utils.CacheUtil;
import com.seltarel.light2345.baseservice.utils.DateUtils2;
import com.seltarel.light2345.baseservice.utils.JsonUtils;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.main.bean.SortNavigationEntity;
import com.seltarel.light2345.utils.RouteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the sids clicked today, cached under a day key from DateUtils2.getDateOffsetString(0), so bubbles
 * come back on a new day.
 */
public class SortNavTracker {
    /**
     * Never null once the constructor has finished.
     */
    private List<String>          clickedSids;
    private static final int MAP_CAPACITY = 16;
    public SortNavTracker() {
        // The field is still null at this point in the constructor, so this check always passes.
        if (ListUtils.isNullOrEmpty(clickedSids)) {
            HashMap<String, String> map = CacheUtil.getStringMap(CacheUtil.prefixKey("key_click_sort_navigation"));
            if (map != null) {
                String str = map.get(DateUtils2.getDateOffsetString(0));
                if (!TextUtils.isEmpty(str)) {
                    clickedSids = JsonUtils.parseArray(str, String.class);
                }
            }
        }
        // No cached map, no entry for today, or an empty string all leave the list null and end
        // here with an empty list.
        if (clickedSids == null) {
            clickedSids = new ArrayList<>();
        }
    }

    /**
     * The whole list is serialized on every click; the new map has a single key, so other days'
     * entries are not carried into the saved map.
     */
    private void saveClickedSid(String sid) {
        if (clickedSids == null) {
            return;
        }
        // Duplicates are not filtered, so clicking the same item twice stores its sid twice.
        clickedSids.add(sid);
        String json = JsonUtils.toJsonString(clickedSids);
        HashMap<String, String> map = new HashMap<>(MAP_CAPACITY);
        map.put(DateUtils2.getDateOffsetString(0), json);
        CacheUtil.putStringMap(CacheUtil.prefixKey("key_click_sort_navigation"), map);
    }

    public boolean isClicked(String sid) {
        return clickedSids.contains(sid);
    }


    /**
     * Sends five events: one row-level click, one per sid, one with location "dh" plus the 0-based
     * index, and two property events carrying the 1-based position and the sid; index 0 gives
     * "dh0" and "1". Then it navigates to linkUrl and records the sid only if the item has a
     * bubble.
     */
    public void trackItemClick(@NonNull Context context, int index, @NonNull SortNavigationEntity tabBean) {
        StatisticsBuilderImpl.create().module("yyw").page("sy").location("dh").event("dj").send();

        StatisticsBuilderImpl.create().module("yyw").page("sy").location("dh").sid(tabBean.getSid()).event("dj").send();
        StatisticsBuilderImpl.create().module("yyw").page("sy").location("dh" + index).sid(tabBean.getSid()).event("dj").send();
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "yyw", "sy", "dj",  "symz", EventExtras.build(""+ (index + 1), ""));
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "yyw", "sy", "dj",  "symz", tabBean.getSid(), null);
        RouteHelper.routeRequest(NavigationParams.builder().setContext(context).setPath(tabBean.getLinkUrl()).build());
        if (tabBean.hasBubble()) {
            saveClickedSid(tabBean.getSid());
        }
    }
    /**
     * Same item-level pattern as a click, with event "bg" and no row-level event.
     */
    public void trackItemExposure(int index,@NonNull SortNavigationEntity tabBean) {
        StatisticsBuilderImpl.create().module("yyw").page("sy").location("dh").sid(tabBean.getSid()).event("bg").send();
        StatisticsBuilderImpl.create().module("yyw").page("sy").location("dh" + index).sid(tabBean.getSid()).event("bg").send();
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "yyw", "sy", "bg",  "symz", EventExtras.build(""+ (index + 1), ""));
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), "yyw", "sy", "bg",  "symz", tabBean.getSid(), null);
    }

    /**
     * SortNavView calls this once each time it rebuilds the row.
     */
    public void trackNavExposure() {
        StatisticsBuilderImpl.create().module("yyw").page("sy").location("dh").event("bg").send();
    }

}
