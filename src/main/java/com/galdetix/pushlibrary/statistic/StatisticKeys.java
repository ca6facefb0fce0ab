/*
 * Groups the string values that describe statistics events. The type, page, position and action
 * names make up property events, and ParamKeys holds the JSON field names that StatisticUtils and
 * CustomEventParser read and write in custom event payloads.
 */
package com.galdetix.pushlibrary.statistic;

public class StatisticKeys {

    public static class PageNames {
        public static final String PAGE_NAME = "tssdk";
    }

    public static class TypeNames {
        public static final String TYPE = "ts";
    }

    public static class PositionNames {
        /**
         * POSITION_MAIN matches the position of the show and clicked events in PushEventNames.
         * POSITION_STATUS matches the position of the opening and closed events.
         */
        public static final String POSITION_MAIN = "tzlzs";
        public static final String POSITION_STATUS = "tstzjszt";
    }

    public static class ActionNames {
        public static final String SHOW = "show";
        public static final String CLICKED = "clicked";
        public static final String OPENING = "opening";
        public static final String CLOSED = "closed";
    }

    /**
     * These are keys in the custom event JSON. Values under the same key overwrite one another
     * when the payload is built.
     */
    public static class ParamKeys {


        public static final String CHANNEL = "channel";
        public static final String GROUP_ID = "groupid";
        public static final String CONTENT_KEY = "contentkey";
        public static final String RELATION_ID = "relationid";
        public static final String MSG_ID = "msgid";
        public static final String MSG_TYPE = "msgtype";
        public static final String TITLE = "title";
        public static final String AB_TEST = "abtest";
        public static final String REPORT_TYPE = "reporttype";
        /**
         * CustomEventParser reads "type" from the nested sdkdatabox JSON and writes it back under
         * the same key.
         */
        public static final String TYPE = "type";
        public static final String AB_GROUP_ID = "abgroupid";
        public static final String CHANNEL_USER_ID = "channeluserid";
        public static final String AB_EXPERIMENT_ID = "abexperimentid";
        /**
         * RECOMMEND is compared against the value of type, not used as a key. Only when type
         * equals "recommend" is contentkey read.
         */
        public static final String RECOMMEND = "recommend";
        /**
         * AB_PERIMETER and AB_PARAMETER are distinct keys. trackCustomEvent removes the
         * AB_PERIMETER entry from params and parses its value as the event JSON.
         */
        public static final String AB_PERIMETER = "abperemeter";
        public static final String AB_PARAMETER = "abparameter";
        public static final String UID = "uid";
        public static final String SDK_DATA_BOX= "sdkdatabox";
        public static final String TIME = "time";

    }
}
