/*
 * Forwards a click on whatever view it is attached to into the fragment's applyTheme, ignoring the
 * view itself.
 */
package app.splash;

import android.view.View;

class InstallClickListener implements View.OnClickListener {
    private final SplashInstallFragment fragment;

    InstallClickListener(SplashInstallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.applyTheme();
    }
}
