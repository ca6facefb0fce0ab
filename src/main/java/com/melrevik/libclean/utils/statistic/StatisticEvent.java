/*
 * Holds the fields of one statistics event, filled through the nested Builder and read directly by
 * StatisticSpec through package-private access. The Builder collects values with chained setters,
 * and build copies them into a new event. Every field left unset stays null, except sendNow, which
 * stays false.
 */
package com.melrevik.libclean.utils.statistic;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class StatisticEvent {
    String actionID;
    String type;
    String pageName;
    String position;
    String adSource;
    String left;
    String top;
    String presentLink;
    String lastLink;
    String picId;
    String requestType;
    String htmlVersion;
    String column1;
    String column2;
    String column3;
    String column4;
    String column5;
    boolean sendNow;
    /**
     * Optional extra key-value properties; the field stays null when no setExtend call added any.
     */
    Map<String, String> extend;
    String taskId;

    /**
     * Copies each field from the builder. extend is the builder's own map object, not a copy, so
     * once the builder has a map, entries added to it after build also appear in this event and in
     * every other event built from it.
     */
    private StatisticEvent(@NonNull Builder builder) {
        actionID = builder.actionID;
        type = builder.type;
        pageName = builder.pageName;
        position = builder.position;
        adSource = builder.adSource;
        taskId = builder.taskId;
        left = builder.left;
        top = builder.top;
        picId = builder.picId;
        requestType = builder.requestType;
        presentLink = builder.presentLink;
        lastLink = builder.lastLink;
        htmlVersion = builder.htmlVersion;
        column1 = builder.column1;
        column2 = builder.column2;
        column3 = builder.column3;
        column4 = builder.column4;
        column5 = builder.column5;
        extend = builder.extend;
        sendNow = builder.sendNow;
    }

    public static class Builder {
        String actionID;
        String type;
        String pageName;
        String position;
        String adSource;
        String left;
        String top;
        String presentLink;
        String lastLink;
        String picId;
        String requestType;
        String htmlVersion;
        String column1;
        String column2;
        String column3;
        String column4;
        String column5;
        /**
         * Only sendNow() changes this flag, and only to true.
         */
        boolean sendNow = false;
        String taskId;

        Map<String, String> extend;

        /**
         * May be called more than once; each call creates a new event from the builder's current
         * values.
         */
        public StatisticEvent build() {
            return new StatisticEvent(this);
        }

        public Builder sendNow() {
            this.sendNow = true;
            return this;
        }

        public Builder setActionId(String actionId) {
            this.actionID = actionId;
            return this;
        }

        public Builder setAdSource(String adSource) {
            this.adSource = adSource;
            return this;
        }

        public Builder setColumn1(String column1) {
            this.column1 = column1;
            return this;
        }

        public Builder setColumn2(String column2) {
            this.column2 = column2;
            return this;
        }

        public Builder setColumn3(String column3) {
            this.column3 = column3;
            return this;
        }

        public Builder setColumn4(String column4) {
            this.column4 = column4;
            return this;
        }

        public Builder setColumn5(String column5) {
            this.column5 = column5;
            return this;
        }

        /**
         * Creates the HashMap on first use. A repeated key replaces its earlier value, and a null
         * key or value is stored as given.
         */
        public Builder setExtend(String key, String value) {
            if (extend == null) {
                extend = new HashMap<>();
            }
            extend.put(key, value);
            return this;
        }

        /**
         * Copies the given entries into the builder's own map, overwriting equal keys, rather than
         * keeping the caller's map; a null map is ignored.
         */
        public Builder setExtend(Map<String, String> extend) {
            if (extend != null) {
                if (this.extend == null) {
                    this.extend = new HashMap<>();
                }
                this.extend.putAll(extend);
            }
            return this;
        }

        public Builder setHtmlVersion(String htmlVersion) {
            this.htmlVersion = htmlVersion;
            return this;
        }

        public Builder setLastLink(String lastLink) {
            this.lastLink = lastLink;
            return this;
        }

        public Builder setLeftAndTop(String left, String top) {
            this.left = left;
            this.top = top;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setPicId(String picId) {
            this.picId = picId;
            return this;
        }

        public Builder setPosition(String position) {
            this.position = position;
            return this;
        }

        public Builder setPresentLink(String presentLink) {
            this.presentLink = presentLink;
            return this;
        }

        public Builder setRequestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public Builder setTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

    }
}
