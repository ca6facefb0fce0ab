package com.zenretec.cleansdk.positions;

/**
 * Where the result pages and the clean page send the user next.
 */
public final class ResultPosition {
    private ResultPosition() {
    }

    /**
     * Deep links (Intent URIs) of the SDK's own screens; the manifest's intent-filters match them.
     * Boost, virus and power are functions of the clean page, opened with its "page" parameter.
     */
    public static final class ResultPositionKind {
        public static final String APK_CLEAN = "zenretec://apkClean";
        public static final String PIC_CLEAN = "zenretec://picClean";
        public static final String WIFI = "zenretec://wifiScan";
        public static final String BOOST = "zenretec://startApp?page=boost";
        public static final String VIRUS = "zenretec://startApp?page=virus";
        public static final String POWER = "zenretec://startApp?page=power";

        private ResultPositionKind() {
        }
    }
}
