/*
 * Fragment for the theme's install and activate screen. It shows either a cross-promotion view,
 * when the intent's openType is SmartCross, or the theme preview with an activate button. onResume
 * does most of the work: it leaves for the splash activity once the keyboard reports the theme
 * applied, settles the report source, runs the post-apply callback or an ad, posts a delayed start
 * and logs a homepage view. It also resumes the preview or cross-promotion and picks a logo from
 * the current keyboard theme. applyTheme records the apply result that the next onResume acts on,
 * and updateBanner shows or removes an update banner.
 */
package app.splash;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ikeyboard.theme.simple.blue.R;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.keyboard.KeyboardFeatureConfig;
import com.qisi.plugin.manager.AdStateManager;
import com.qisi.plugin.manager.App;
import com.qisi.plugin.manager.ApplyManager;
import com.qisi.plugin.manager.JsonManager;
import com.qisi.plugin.service.ActiveNotificationService;
import com.qisi.plugin.themestore.activity.TabThemeActivity;
import com.qisi.plugin.view.SplashInstallView;
import com.smartcross.app.model.PushMsgContentSmartCrossList;

import app.ad.AdController;
import app.ad.ApplyAdManager;
import app.apply.ApplyAction;
import app.model.SourceInfo;
import app.report.EventReporter;
import app.smartcross.view.SmartCrossController;
import base.stats.StatsAgent;
import base.util.PackageUtils;
import base.util.TextHelper;
import ime.detect.KeyboardDetector;
import ime.detect.model.KeyboardThemes;
import tracker.EventTracker;

public class SplashInstallFragment extends Fragment {

    /**
     * Set from the SmartCross intent extra, from an ad shown in onResume, or through setShowAlert;
     * while true, onResume skips the ad branch and the first homepage log is held back.
     */
    private boolean showAlert = false;
    private SplashInstallView installView;
    /**
     * True until the first homepage log; that first log takes its source from the intent extra.
     */
    private boolean homeShowPending = true;
    private Animator animator;

    /**
     * Result of the last apply call, compared in onResume against ApplyAction.APPLIED.
     */
    private int applyState;
    private ApplyAction applyAction;
    private String source = null;
    private SmartCrossController smartCrossHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.splash_install_view, container, false);
        installView = (SplashInstallView) view;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Intent intent = requireActivity().getIntent();
        final String openType = intent.getStringExtra("openType");
        // For SmartCross launches the Gson-parsed list from the "data" extra feeds the controller,
        // and the standard install view is not set up.
        if ("SmartCross".equals(openType)) {
            showAlert = intent.getBooleanExtra("showAlert", true);
            final String data = intent.getStringExtra("data");
            final Gson gson = JsonManager.getInstance().getGson();
            final PushMsgContentSmartCrossList list = gson.fromJson(data, PushMsgContentSmartCrossList.class);
            smartCrossHandler = new SmartCrossController(requireContext(), installView, list, false);
            smartCrossHandler.onCreate();
        } else {
            setupInstallView();
        }
        // "icon" is the default when the launch intent names no source.
        source = intent.getStringExtra("source");
        if (TextUtils.isEmpty(source)) {
            source = "icon";
        }
        // A SecurityException from starting the service is printed and ignored, so view setup
        // still finishes.
        try {
            ActiveNotificationService.start();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animator != null) {
            animator = null;
        }
        if (smartCrossHandler != null) {
            smartCrossHandler.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (animator != null) {
            animator.cancel();
        }
        if (smartCrossHandler != null) {
            smartCrossHandler.onPause();
        } else {
            // The preview is paused only when no cross-promotion controller is in use, matching
            // the resume branch in onResume.
            installView.pausePreview();
        }
        installView.stopAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final KeyboardDetector detector = KeyboardDetector.getInstance();
        // An apply state of 1 replaces this screen with a fresh splash activity marked "applied"
        // and skips everything below.
        if (detector.query(activity.getApplicationContext()).getApplyState() == 1) {
            source = "applied";
            final Intent intent = new Intent(activity, SplashActivity.class);
            intent.putExtra("source", "applied");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            activity.finish();
            return;
        }
        boolean homeShowing = false;
        if (activity instanceof TabThemeActivity) {
            final TabThemeActivity tabActivity = (TabThemeActivity) activity;
            // A source set on the hosting tab activity overrides the intent's source.
            final SourceInfo sourceInfo = tabActivity.getSourceInfo();
            if (sourceInfo != null && !TextUtils.isEmpty(sourceInfo.getSource())) {
                source = sourceInfo.getSource();
            }
            homeShowing = tabActivity.isHomeShowing();
        }

        // APPLIED can only come from the value apply() returned in applyTheme. Moving to 146 makes
        // notifyApplied run once per apply.
        if (applyAction != null && applyState == ApplyAction.APPLIED) {
            applyAction.notifyApplied();
            applyState = 146;
            source = "applied";
        } else if (!showAlert && AdStateManager.getInstance().isEnabled()) {
            if (activity.getIntent() == null || !activity.getIntent().hasExtra("ad_id")) {
                showAlert = false;
                postDelayedStart();
            } else {
                final String id = activity.getIntent().getStringExtra("ad_id");
                if (!TextUtils.isEmpty(id)) {
                    AdStateManager.adState = AdStateManager.AdState.SHOWED;
                    // showAlert takes whether the ad was shown, and the same ad id is preloaded
                    // for the "apply" placement.
                    showAlert = AdController.getInstance().show(id);
                    AdController.getInstance().preload(App.getContext(), "apply", id, null);
                }
            }
            // The homepage view is not logged while the tab activity reports its home already
            // showing.
            if (!homeShowing) {
                logHomepageShow();
            }
        } else {
            showAlert = false;
            postDelayedStart();
            if (!homeShowing) {
                logHomepageShow();
            }
        }

        if (smartCrossHandler != null) {
            smartCrossHandler.onResume();
        } else {
            installView.resumePreview();
            int imgRes;
            String currentThemeId = detector.query(activity).getThemeId();
            // The logo follows the current keyboard's theme id: two ids share one logo, one has
            // its own, and any other id falls back to a default.
            if (KeyboardThemes.KEYBOARD_THEME_KIKA.equals(currentThemeId) ||
                    KeyboardThemes.KEYBOARD_THEME_PRO.equals(currentThemeId)) {
                imgRes = R.drawable.ic_logo_kika_without_word;
            } else if (KeyboardThemes.KEYBOARD_THEME_IKEY.equals(currentThemeId)) {
                imgRes = R.drawable.ic_logo_ikey;
            } else {
                imgRes = R.drawable.ic_logo_pro;
            }
            installView.setLogo(imgRes);
        }
        installView.startAnimation();
    }

    private void postDelayedStart() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Delays the start by 200 ms through the install view's message queue; nothing is posted
        // once the fragment has no activity.
        installView.postDelayed(new DelayedStartRunnable(this, activity), 200);
    }

    /**
     * Compares against the version code divided by 100 with integer division: code 1203 gives 12,
     * so feature version 13 needs an update and 12 does not.
     */
    final boolean isUpdateNeeded(KeyboardFeatureConfig.FeatureInfo gkInfo, int apkVersionCode) {
        return gkInfo.getVersion() > (apkVersionCode / 100);
    }

    private void setupInstallView() {
        installView.setKeyboardScreenshotRes(R.drawable.keyboard_preview_screenshot);
        installView.showScreenshot();
        installView.setInstallDescription("");
        installView.showInstallButton();
        installView.setCta(R.string.activate_theme);
        installView.setOnInstallListener(new InstallClickListener(this));
    }

    /**
     * The state returned by apply is stored for onResume, which calls notifyApplied once when it
     * equals APPLIED.
     */
    final void applyTheme() {
        source = "applied";
        applyAction = ApplyManager.create();
        applyState = applyAction.apply(getActivity(), ApplyAdManager.getInstance().getApplyListener());
        ActiveNotificationService.setActive(true);
        ApplyAdManager.getInstance().markApplied();
        StatsAgent.logAction(App.getContext(), "active_click", "item_button");
    }

    /**
     * Shows a banner when the installed keyboard is older than its feature config, and removes it
     * once it is current. It does nothing under cross-promotion, below Lollipop or when the
     * fragment is detached.
     */
    final void updateBanner() {
        if (smartCrossHandler != null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        final Context applicationContext = context.getApplicationContext();
        final String currentThemeId = KeyboardDetector.getInstance().query(applicationContext).getThemeId();
        final KeyboardFeatureConfig.FeatureInfo gkInfo =
                KeyboardFeatureConfig.getInstance(applicationContext).getInfo(currentThemeId);
        final int apkVersionCode = PackageUtils.getVersionCode(applicationContext, currentThemeId);
        if (isUpdateNeeded(gkInfo, apkVersionCode)) {
            // The banner is inflated only once; later calls while an update is still needed change
            // nothing and report nothing.
            if (bannerView == null) {
                bannerView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.banner_update_ime_guide,
                        installView, false);
                TextView contentView = bannerView.findViewById(R.id.contentTV);
                String name;
                // A feature type of 1 names the gravity keyboard in the text; any other type uses
                // the second keyboard name.
                if (gkInfo.getType() == 1) {
                    name = getString(R.string.gravity_keyboard);
                } else {
                    name = getString(R.string.led_keyboard);
                }
                String appName = PackageUtils.getAppName(context, currentThemeId);
                contentView.setText(getString(R.string.update_content, TextHelper.formatName(appName), name));
                bannerView.setOnClickListener(new UpdateBannerClickListener(this, currentThemeId));
                installView.addView(bannerView);
                // The banner is added invisible and a runnable is posted to show it.
                bannerView.setVisibility(View.INVISIBLE);
                bannerView.post(new ShowBannerRunnable(this));
                EventReporter.report("update", "banner", currentThemeId);
            }
        } else if (bannerView != null) {
            installView.removeView(bannerView);
            bannerView = null;
        }
    }

    /**
     * Banner currently added to the install view, or null when none is shown.
     */
    View bannerView;

    /**
     * Logs the homepage view with the current source. The first call is skipped while an alert is
     * showing; the first call that logs uses the intent's source; later calls keep whatever source
     * is set, falling back to "icon".
     */
    private void logHomepageShow() {
        if (homeShowPending && showAlert) {
            return;
        }
        if (homeShowPending && getActivity() != null) {
            source = getActivity().getIntent().getStringExtra("source");
        }
        if (TextUtils.isEmpty(source)) {
            source = "icon";
        }
        EventTracker.Params params = new EventTracker.Params();
        params.put("source", source);
        if (smartCrossHandler == null) {
            // No log event is sent under cross-promotion, but the first-log flag below is still
            // cleared.
            StatsAgent.logEvent(App.getContext(), "themeapk_homepage", "show", params);
        }
        homeShowPending = false;
    }

    /**
     * Changes whether the next onResume takes the ad branch and whether the first homepage log is
     * held back.
     */
    public void setShowAlert(boolean show) {
        this.showAlert = show;
    }
}
