/*
 * Deferred task that asks the splash fragment to refresh its update banner, but does nothing if
 * the activity is already finishing when it runs.
 */
package app.splash;

import android.app.Activity;

class DelayedStartRunnable implements Runnable {
    private final SplashInstallFragment fragment;
    private final Activity activity;

    DelayedStartRunnable(SplashInstallFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            fragment.updateBanner();
        }
    }
}
