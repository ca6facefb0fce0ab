package com.seltarel.light2345.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * Today's reminder events found in the app's calendar (start and end in milliseconds as text).
 */
public class CalendarRemindDate {

    private final List<ScheduleDate> eventInfo = new ArrayList<>();

    public List<ScheduleDate> getEventInfo() {
        return eventInfo;
    }

    public static class ScheduleDate {
        private final String startDate;
        private final String endDate;

        public ScheduleDate(String startDate, String endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
        }

    }
}
