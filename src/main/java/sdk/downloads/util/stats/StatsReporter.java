package sdk.downloads.util.stats;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts downloader events per name in the app's preferences.
 */
public class StatsReporter {
    private static volatile SharedPreferences sPrefs;

    public static void init(Context context) {
        if (context != null) {
            sPrefs = context.getApplicationContext().getSharedPreferences("download_stats", Context.MODE_PRIVATE);
        }
    }

    public static void onEvent(String event) {
        SharedPreferences prefs = sPrefs;
        if (prefs != null && event != null) {
            synchronized (StatsReporter.class) {
                prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
            }
        }
    }
}
