// Stand-in for the ad service's apply ad: no ad network is here, so applying shows no ad.
package app.ad;

public class ApplyAdManager {
    private static final ApplyAdManager INSTANCE = new ApplyAdManager();

    public static ApplyAdManager getInstance() {
        return INSTANCE;
    }

    /** Run once the theme is handed to the keyboard; it would show the apply ad. */
    public Runnable getApplyListener() {
        return () -> { };
    }

    public void markApplied() {
    }
}
