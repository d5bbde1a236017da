/*
 * Sends one StatsAgent event with the given category and action, putting the label under the key
 * "label" in a fresh parameter set.
 */
package app.report;

import com.qisi.plugin.manager.App;

import base.stats.StatsAgent;
import tracker.EventTracker;

public class EventReporter {
    public static void report(String category, String action, String label) {
        final EventTracker.Params params = new EventTracker.Params();
        params.put("label", label);
        StatsAgent.logEvent(App.getContext(), category, action, params);
    }
}
