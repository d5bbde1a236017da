// Stand-in for the ad service: no ad network is here, so no ad shows and nothing is preloaded.
package app.ad;

import android.content.Context;

public class AdController {
    private static final AdController INSTANCE = new AdController();

    public static AdController getInstance() {
        return INSTANCE;
    }

    public boolean show(String id) {
        return false;
    }

    public void preload(Context context, String placement, String id, Runnable listener) {
    }
}
