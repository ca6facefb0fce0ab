/*
 * Prepares server bubble data for display and sends display and click statistics.
 * prepareBubbleEntity splits an entity's dynamic list by each entry's isBubble flag. Valid flag-0
 * entries stay in the dynamic area, while flag-2 entries, or flag-1 entries when there are none,
 * become the list of the "dynamic" bubble. prepareDynamicList and prepareAdList work the same way:
 * unless the list is already prepared, they sort it and drop invalid entries, then rotate it in
 * place so the entry with the remembered id comes first. The report methods pass fixed event
 * fields to the statistics helpers.
 */
package com.seltarel.light2345.main.home.dynamic;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.statistics.EventTracker;
import com.seltarel.light2345.baseservice.statistics.StatisticsBuilderImpl;
import com.seltarel.light2345.baseservice.statistics.WlbStatisticsHelper;
import com.seltarel.light2345.baseservice.utils.ListUtils;
import com.seltarel.light2345.baseservice.utils.AppContextHolder;
import com.seltarel.light2345.main.bean.DynamicAreaEntity;
import com.seltarel.light2345.main.bean.DynamicBubbleEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DynamicBubbleHelper {
    /**
     * Changes bubbleEntity in place. A null entity, a null dynamic area or an empty dynamic list
     * leaves everything untouched. msgId is used only when the flag-1 list is chosen.
     */
    public static void prepareBubbleEntity(DynamicBubbleEntity bubbleEntity, String msgId) {
        if (bubbleEntity != null && bubbleEntity.dynamicArea != null && !ListUtils.isNullOrEmpty(bubbleEntity.dynamicArea.getDynamicList())) {
            List<DynamicAreaEntity.DynamicAreaInfo> normalList = new ArrayList<>();
            List<DynamicAreaEntity.DynamicAreaInfo> appointList = new ArrayList<>();
            List<DynamicAreaEntity.DynamicAreaInfo> otherList = new ArrayList<>();
            for (DynamicAreaEntity.DynamicAreaInfo info : bubbleEntity.dynamicArea.getDynamicList()) {
                // Entries whose isBubble value is not 0, 1 or 2 are dropped. Only flag-0 entries
                // are checked for validity here; flag-1 entries are filtered later in
                // prepareDynamicList, and flag-2 entries are never filtered.
                switch (info.getIsBubble()) {
                    case 0:
                        if (info.valid()) normalList.add(info);
                        break;
                    case 1:
                        otherList.add(info);
                        break;
                    case 2:
                        appointList.add(info);
                        break;
                }
            }
            // The area list is replaced by the sorted flag-0 entries, so flag-1 and flag-2 entries
            // leave the dynamic area even when no "dynamic" bubble exists.
            Collections.sort(normalList);
            bubbleEntity.dynamicArea.setDynamicList(normalList);
            DynamicBubbleEntity.Bubble bubble = bubbleEntity.getBubbleByType("dynamic");
            if (bubble != null) {
                // Flag-2 entries take precedence: when any exist, the flag-1 entries are discarded
                // and the list is not rotated to msgId.
                if (!ListUtils.isNullOrEmpty(appointList)) {
                    //权重排序
                    Collections.sort(appointList, (o1, o2) -> o2.getBubbleSort() - o1.getBubbleSort());
                    bubble.dynamicList = appointList;
                } else if (!ListUtils.isNullOrEmpty(otherList)) {
                    prepareDynamicList(otherList, msgId, false);
                    bubble.dynamicList = otherList;
                }
            }
        }
    }

    /**
     * Passing alreadyShuffle as true skips sorting and filtering, so only the rotation runs.
     * Rotation needs a non-empty msgId and at least two entries. Example with ids [A, B, C] and
     * msgId C: the list becomes [B, C, A], then [C, A, B], and the loop stops. With msgId D, the
     * third move brings A back to the head and the original order is kept.
     */
    public static void prepareDynamicList(List<DynamicAreaEntity.DynamicAreaInfo> dynamicList, String msgId, boolean alreadyShuffle) {
        if (dynamicList == null)
            return;
        if (!alreadyShuffle) {
            //权重排序---降序排列
            Collections.sort(dynamicList, (o1, o2) -> o2.getBubbleSort() - o1.getBubbleSort());
            //去无效项
            Iterator<DynamicAreaEntity.DynamicAreaInfo> iterator = dynamicList.iterator();
            while (iterator.hasNext()) {
                DynamicAreaEntity.DynamicAreaInfo info = iterator.next();
                if (!info.isBubbleValid()) {
                    iterator.remove();
                }
            }
        }
        if (TextUtils.isEmpty(msgId) || ListUtils.isNullOrEmpty(dynamicList) || dynamicList.size() <= 1) {
            return;
        }
        String startMsgId = dynamicList.get(0).getMsgId();
        String selectMsgId = startMsgId;
        while (!msgId.equals(selectMsgId)) {
            DynamicAreaEntity.DynamicAreaInfo head = dynamicList.remove(0);//循环链表的移动结果一样
            dynamicList.add(head);
            selectMsgId = dynamicList.get(0).getMsgId();
            // Stopping when the first entry's id returns to the head ends the loop after one full
            // turn. An entry that shares the first entry's id also stops the loop when it reaches
            // the head.
            if (startMsgId.equals(selectMsgId)) {
                break;
            }
        }
    }

    /**
     * Sends three events that differ only in sid: the message id, the message type, then "0". info
     * is used without a null check, so it must be non-null.
     */
    public static void reportDynamicShow(DynamicAreaEntity.DynamicAreaInfo info) {
        StatisticsBuilderImpl.create().module("dt")
                .page("sy")
                .location("dtq")
                .sid(info.getMsgId())
                .event("bg").send();
        StatisticsBuilderImpl.create().module("dt")
                .page("sy")
                .location("dtq")
                .sid(info.getMsgType())
                .event("bg").send();
        StatisticsBuilderImpl.create().module("dt")
                .page("sy")
                .location("dtq")
                .sid("0")
                .event("bg").send();
    }

    /**
     * Works like prepareDynamicList, except that it sorts by AdData's natural ordering, filters
     * with isValid and rotates by each entry's id field.
     */
    public static void prepareAdList(List<DynamicBubbleEntity.AdData> adList, String adId, boolean alreadyShuffle) {
        if (adList == null) {
            return;
        }
        if (!alreadyShuffle) {
            //排序
            Collections.sort(adList);
            //去无效项
            Iterator<DynamicBubbleEntity.AdData> iterator = adList.iterator();
            while (iterator.hasNext()) {
                DynamicBubbleEntity.AdData info = iterator.next();
                if (!info.isValid()) {
                    iterator.remove();
                }
            }
        }
        if (TextUtils.isEmpty(adId) || ListUtils.isNullOrEmpty(adList) || adList.size() <= 1) {
            return;
        }
        String startId = adList.get(0).id;
        String selectId = startId;
        while (!adId.equals(selectId)) {
            DynamicBubbleEntity.AdData head = adList.remove(0);//循环链表的移动结果一样
            adList.add(head);
            selectId = adList.get(0).id;
            if (startId.equals(selectId)) {
                break;
            }
        }
    }

    /**
     * Same three events as reportDynamicShow with a different event value, but a null info sends
     * nothing.
     */
    public static void reportDynamicClick(DynamicAreaEntity.DynamicAreaInfo info) {
        if (info == null) {
            return;
        }
        StatisticsBuilderImpl.create().module("dt")
                .page("sy")
                .location("dtq")
                .sid(info.getMsgId())
                .event("dj").send();
        StatisticsBuilderImpl.create().module("dt")
                .page("sy")
                .location("dtq")
                .sid(info.getMsgType())
                .event("dj").send();
        StatisticsBuilderImpl.create().module("dt")
                .page("sy")
                .location("dtq")
                .sid("0")
                .event("dj").send();
    }

    /**
     * The showRandom check comes first, so a random bubble sends only the two random events,
     * whatever its type. Each listed type sends its own event, then, when its list is non-empty,
     * an event with the first entry's message id or sid, then the shared "syqp" event. Unlisted
     * types send nothing.
     */
    public static void reportBubbleShow(DynamicBubbleEntity.Bubble bubble) {
        if (bubble == null) {
            return;
        }
        String type = bubble.type;
        if (bubble.showRandom()) {
            //随机球上报
            trackEvent("bg", "sy", "qpq", "sjqp");
            trackEvent("bg", "sy", "qpq", "syqp");
        } else if ("stageAward".equals(type)) {
            trackEvent("bg", "sy", "qpq", "syqp");
        } else if ("dynamic".equals(type)) {
            //动态上报
            trackEvent("bg", "sy", "qpq", "dtqp");
            if (!ListUtils.isNullOrEmpty(bubble.dynamicList)) {
                trackEventWithExtra("bg", "sy", "qpq", "dtqp", bubble.dynamicList.get(0).getMsgId(), null);
            }
            trackEvent("bg", "sy", "qpq", "syqp");
        } else if ("ad".equals(type)) {
            //广告上报
            trackEvent("bg", "sy", "qpq", "yywqp");
            if (!ListUtils.isNullOrEmpty(bubble.adData)) {
                trackEventWithExtra("bg", "sy", "qpq", "yywqp", bubble.adData.get(0).sid, null);
            }
            trackEvent("bg", "sy", "qpq", "syqp");
        } else if ("ad2".equals(type)) {
            //广告上报
            trackEvent("show", "homePage", "operateBubble2", "adspace");
            if (!ListUtils.isNullOrEmpty(bubble.adData)) {
                trackEventWithExtra("show", "homePage", "operateBubble2", "adspace", bubble.adData.get(0).sid, null);
            }
            trackEvent("bg", "sy", "qpq", "syqp");
        } else if ("ad3".equals(type)) {
            //广告上报
            trackEvent("show", "homePage", "operateBubble3", "adspace");
            if (!ListUtils.isNullOrEmpty(bubble.adData)) {
                trackEventWithExtra("show", "homePage", "operateBubble3", "adspace", bubble.adData.get(0).sid, null);
            }
            trackEvent("bg", "sy", "qpq", "syqp");
        } else if ("ad4".equals(type)) {
            //广告上报
            trackEvent("show", "homePage", "operateBubble4", "adspace");
            if (!ListUtils.isNullOrEmpty(bubble.adData)) {
                trackEventWithExtra("show", "homePage", "operateBubble4", "adspace", bubble.adData.get(0).sid, null);
            }
            trackEvent("bg", "sy", "qpq", "syqp");
        }
    }

    /**
     * The fields are passed to sendPropEvent in a different order: location, page, event, module.
     */
    public static void trackEvent(String event, String page, String module, String location) {
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), location, page, event, module);
    }

    /**
     * Passes the fields in the same order as trackEvent, adding sid and extras built from cpack;
     * callers in this class pass null for cpack.
     */
    public static void trackEventWithExtra(String event, String page, String module, String location, String sid, String cpack) {
        WlbStatisticsHelper.sendPropEvent(AppContextHolder.getApplication2(), location, page, event, module, sid, EventTracker.buildExtras(cpack, ""));
    }
}
