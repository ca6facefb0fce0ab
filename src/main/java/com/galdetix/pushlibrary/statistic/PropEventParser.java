/*
 * Builds one property event, either from separate fields or from a '#'-separated string, and keeps
 * it in a field until send() hands it to the statistics client. Callers chain build(...) and then
 * send(). send does nothing if the context was null at construction, if no client is available or
 * if no event was built. A build call with usable input replaces any earlier pending event.
 */
package com.galdetix.pushlibrary.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.pushlibrary.util.PushLogger;
import com.statistic2345.IWlbClient;

import java.util.Map;

public class PropEventParser implements IEventParser {
    private static final String TAG = "NewPropEventParser";
    /**
     * These indexes are minimum array lengths, not zero-based positions. For example, the event id
     * is read from events[3] only when the split gives at least 4 parts.
     */
    private static final int EVENT_ID_INDEX = 4;
    private static final int POSITION_INDEX = 3;
    private static final int PAGE_NAME_INDEX = 2;
    private static final int TYPE_INDEX = 1;

    private Context appContext;
    private PropEvent pendingEvent;

    public PropEventParser(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    @Override
    public void send() {
        Context context = appContext;
        if (context == null) {
            return;
        }
        // The holder returns its stored client if init stored one, and otherwise builds a new
        // client from this context.
        IWlbClient client = StatisticClientHolder.getClient(appContext);
        if (client == null || pendingEvent == null) {
            return;
        }
        PushLogger.logDebug("NewPropEventParser_event:" + pendingEvent.toString());
        client.newPropEvent(pendingEvent.getEventId())
                .type(pendingEvent.getType())
                .pageName(pendingEvent.getPageName())
                .position(pendingEvent.getPosition())
                .addExtendProps(pendingEvent.getExtra())
                .send();

    }

    @Override
    public IEventParser build(String type, String pageName, String position, String eventId, Map<String, String> extras) {

        // A null or empty eventId leaves the pending event unchanged, which is null on a fresh
        // parser, so send() then reports nothing.
        if (!TextUtils.isEmpty(eventId)) {
            pendingEvent = new PropEvent();

            pendingEvent.setType(type);
            pendingEvent.setPageName(pageName);
            pendingEvent.setPosition(position);
            pendingEvent.setEventId(eventId);
            pendingEvent.setExtra(extras);
        }
        return this;
    }


    /**
     * Parses an event string of the form type#pageName#position#eventId.
     */
    @Override
    public PropEventParser build(String eventStr) {

        if (!TextUtils.isEmpty(eventStr)) {
            pendingEvent = new PropEvent();
            // String.split drops trailing empty parts. "ts#tssdk#tzlzs" gives 3 parts, so type,
            // page name and position are set and the event id stays unset. "ts#tssdk##" gives only
            // 2 parts.
            String[] events = eventStr.split("#");
            int length = events.length;
            if (length >= TYPE_INDEX) {
                pendingEvent.setType(events[0]);
            }
            if (length >= PAGE_NAME_INDEX) {
                pendingEvent.setPageName(events[1]);
            }
            if (length >= POSITION_INDEX) {
                pendingEvent.setPosition(events[2]);
            }
            if (length >= EVENT_ID_INDEX) {
                pendingEvent.setEventId(events[3]);
            }
        }
        return this;
    }
}
