package app.splash;

import android.view.View;

/**
 * Slides the laid-out banner in from below by its own height.
 */
class ShowBannerRunnable implements Runnable {
    private final SplashInstallFragment fragment;

    ShowBannerRunnable(SplashInstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final View banner = fragment.bannerView;
        // Must run after layout. An unmeasured banner has height 0 and would appear without
        // sliding.
        banner.setTranslationY(banner.getMeasuredHeight());
        banner.setVisibility(View.VISIBLE);
        banner.animate().translationY(0);
    }
}
