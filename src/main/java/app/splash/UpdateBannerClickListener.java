/*
 * On click, opens the store page for the keyboard package given at construction, using the
 * fragment's context. requireContext throws if the fragment is no longer attached.
 */
package app.splash;

import android.view.View;

import app.apply.ApplyAction;

class UpdateBannerClickListener implements View.OnClickListener {
    private final SplashInstallFragment fragment;
    private final String themeId;

    UpdateBannerClickListener(SplashInstallFragment fragment, String themeId) {
        this.fragment = fragment;
        this.themeId = themeId;
    }

    @Override
    public void onClick(View v) {
        ApplyAction.openStore(fragment.requireContext(), themeId);
    }
}
