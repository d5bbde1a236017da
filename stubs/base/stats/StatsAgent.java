// Stand-in for the stats server's client: writes each event with its values to the Android log.
package base.stats;

import android.content.Context;
import android.util.Log;

import tracker.EventTracker;

public class StatsAgent {
    private static final String TAG = "StatsAgent";

    public static void logEvent(Context context, String category, String action,
                                EventTracker.Params params) {
        Log.i(TAG, category + " " + action + " " + params);
    }

    public static void logAction(Context context, String category, String action) {
        Log.i(TAG, category + " " + action);
    }
}
