// Stand-in for the ad service's state: ads are on in this free theme.
package com.qisi.plugin.manager;

public class AdStateManager {
    public enum AdState { NONE, SHOWED }

    public static AdState adState = AdState.NONE;
    private static final AdStateManager INSTANCE = new AdStateManager();

    public static AdStateManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return true;
    }
}
