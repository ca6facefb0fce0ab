package com.seltarel.light2345.calendar;

import java.util.List;

/**
 * Calendar/remind answer: the sign-in reminders to write into the system calendar.
 */
public class CalendarRemindModel {

    private List<ScheduleModel> schedules;

    public List<ScheduleModel> getSchedules() {
        return schedules;
    }

    public void setSchedules(List<ScheduleModel> schedules) {
        this.schedules = schedules;
    }

    /**
     * One reminder; start and end are "yyyy-MM-dd HH:mm:ss" in the device's zone.
     */
    public static class ScheduleModel {
        private String title;
        private String description;
        private String startDate;
        private String endDate;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }
    }
}
