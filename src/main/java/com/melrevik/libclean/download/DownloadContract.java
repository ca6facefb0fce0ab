/*
 * Groups download status codes, a set of integer flags and several column names under a contract
 * class that cannot be instantiated. DownloadColumns extends BaseColumns, so it also carries the
 * standard _ID and _COUNT column names. Its toStatusString turns a code into a readable label.
 * Codes 190–196 are pending, running, paused or waiting states and 200 is success. The 400s mirror
 * HTTP client errors, 488–499 hold download failures, and the 600s and 700s are further custom
 * codes.
 */
package com.melrevik.libclean.download;

import android.provider.BaseColumns;

public final class DownloadContract {
    private DownloadContract() {
    }

    public static final class DownloadColumns implements BaseColumns {
        public static final int STATUS_BAD_REQUEST = 400;
        public static final int STATUS_NOT_ACCEPTABLE = 406;
        public static final int STATUS_LENGTH_REQUIRED = 411;
        public static final int STATUS_PRECONDITION_FAILED = 412;

        /**
         * Each of these unfinished states, 190 to 196, has a label in toStatusString.
         */
        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED_BY_APP = 193;
        public static final int STATUS_WAITING_TO_RETRY = 194;
        public static final int STATUS_WAITING_FOR_NETWORK = 195;
        public static final int STATUS_QUEUED_FOR_WIFI = 196;
        public static final int STATUS_ERROR_197 = 197;
        /**
         * 198 and 199 are failures even though they sit below STATUS_SUCCESS, so a numeric range
         * test on status values has to treat them separately from 190–196.
         */
        public static final int STATUS_INSUFFICIENT_SPACE_ERROR = 198;
        public static final int STATUS_DEVICE_NOT_FOUND = 199;
        public static final int STATUS_SUCCESS = 200;
        /**
         * This download can't be resumed.
         */
        public static final int STATUS_CANNOT_RESUME = 489;
        /**
         * This download was canceled
         */
        public static final int STATUS_CANCELED = 490;
        public static final int STATUS_UNKNOWN_ERROR = 491;
        public static final int STATUS_FILE_ERROR = 492;
        public static final int STATUS_UNHANDLED_REDIRECT = 493;
        public static final int STATUS_UNHANDLED_HTTP_CODE = 494;
        /**
         * STATUS_HTTP_EXCEPTION is 496 and STATUS_HTTP_DATA_ERROR is 495, so the names are not in
         * numeric order. Match codes by value.
         */
        public static final int STATUS_HTTP_EXCEPTION = 496;
        public static final int STATUS_HTTP_DATA_ERROR = 495;
        public static final int STATUS_TOO_MANY_REDIRECTS = 497;
        public static final int STATUS_ERROR_498 = 498;
        /**
         * None of the 600 and 700 codes, including the package-private STATUS_INTERNAL_ERROR
         * (705), has a case in toStatusString, so they print as bare numbers. The same goes for
         * 197, 403, 404, 498 and 499.
         */
        public static final int STATUS_CUSTOM_600 = 600;
        public static final int STATUS_CUSTOM_601 = 601;
        public static final int STATUS_CUSTOM_602 = 602;
        public static final int STATUS_CUSTOM_603 = 603;
        public static final int STATUS_CUSTOM_700 = 700;
        public static final int STATUS_CUSTOM_701 = 701;
        public static final int STATUS_CUSTOM_702 = 702;
        public static final int STATUS_CUSTOM_703 = 703;
        public static final int STATUS_CUSTOM_704 = 704;
        static final int STATUS_INTERNAL_ERROR = 705;
        /**
         * The FLAG_ constants hold only 0 or 1, and several names share a value. Comparing two of
         * them tells nothing beyond that value.
         */
        public static final int FLAG_NONE = 0;
        public static final int STATUS_FORBIDDEN = 403;
        public static final int STATUS_NOT_FOUND = 404;
        public static final int STATUS_OTHER_ERROR = 499;
        /**
         * STATUS_FILE_ALREADY_EXISTS and STATUS_FILE_ALREADY_EXISTS_ALT are both 488, so
         * toStatusString labels either one FILE_ALREADY_EXISTS_ERROR.
         */
        public static final int STATUS_FILE_ALREADY_EXISTS = 488;
        public static final int FLAG_ZERO = 0;
        public static final int FLAG_ONE = 1;
        public static final int FLAG_TWO = 1;
        public static final int FLAG_THREE = 1;
        public static final int FLAG_ONE_TWO = 1;
        public static final int FLAG_ONE_THREE = 1;
        public static final int FLAG_ZERO_ALT = 0;
        public static final int FLAG_ONE_ALT = 1;
        public static final String COLUMN_SOURCE_FROM = "sourcefrom";
        public static final int STATUS_FILE_ALREADY_EXISTS_ALT = 488;
        public static final int FLAG_ZERO_TWO = 0;
        public static final String COLUMN_SERVER_MD5 = "serverMD5";
        public static final int FLAG_ZERO_THREE = 0;
        public static final int FLAG_ZERO_FOUR = 0;
        public static final String COLUMN_SIGNATURE_ERROR = "signatureError";
        public static final String COLUMN_PLATFORM = "platform";

        /**
         * DownloadColumns holds only static members, so like the outer class it has a private
         * constructor and cannot be created.
         */
        private DownloadColumns() {
        }

        /**
         * Maps a status code to its upper-case name through a switch over the constants above. Any
         * value without a case falls to the default and comes back as its decimal string. This
         * includes negatives and the custom 600/700 codes, so 705 returns "705".
         */
        public static String toStatusString(int status) {
            switch (status) {
                case STATUS_PENDING:
                    return "PENDING";
                case STATUS_RUNNING:
                    return "RUNNING";
                case STATUS_PAUSED_BY_APP:
                    return "PAUSED_BY_APP";
                case STATUS_WAITING_TO_RETRY:
                    return "WAITING_TO_RETRY";
                case STATUS_WAITING_FOR_NETWORK:
                    return "WAITING_FOR_NETWORK";
                case STATUS_QUEUED_FOR_WIFI:
                    return "QUEUED_FOR_WIFI";
                case STATUS_INSUFFICIENT_SPACE_ERROR:
                    return "INSUFFICIENT_SPACE_ERROR";
                case STATUS_DEVICE_NOT_FOUND:
                    return "DEVICE_NOT_FOUND_ERROR";
                case STATUS_SUCCESS:
                    return "SUCCESS";
                case STATUS_BAD_REQUEST:
                    return "BAD_REQUEST";
                case STATUS_NOT_ACCEPTABLE:
                    return "NOT_ACCEPTABLE";
                case STATUS_LENGTH_REQUIRED:
                    return "LENGTH_REQUIRED";
                case STATUS_PRECONDITION_FAILED:
                    return "PRECONDITION_FAILED";
                case STATUS_FILE_ALREADY_EXISTS:
                    return "FILE_ALREADY_EXISTS_ERROR";
                case STATUS_CANNOT_RESUME:
                    return "CANNOT_RESUME";
                case STATUS_CANCELED:
                    return "CANCELED";
                case STATUS_UNKNOWN_ERROR:
                    return "UNKNOWN_ERROR";
                case STATUS_FILE_ERROR:
                    return "FILE_ERROR";
                case STATUS_UNHANDLED_REDIRECT:
                    return "UNHANDLED_REDIRECT";
                case STATUS_UNHANDLED_HTTP_CODE:
                    return "UNHANDLED_HTTP_CODE";
                case STATUS_HTTP_DATA_ERROR:
                    return "HTTP_DATA_ERROR";
                case STATUS_HTTP_EXCEPTION:
                    return "HTTP_EXCEPTION";
                case STATUS_TOO_MANY_REDIRECTS:
                    return "TOO_MANY_REDIRECTS";
                default:
                    return Integer.toString(status);
            }
        }
    }
}
