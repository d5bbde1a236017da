/*
 * Each test launches the splash through launch(), which fully sets up the activity, and then
 * drives it with helpers. keyboard() and install() fake installed packages and the current input
 * method, idle() and banner() advance the main looper, activate() clicks install and returns the
 * last broadcast, and stats() drains the StatsAgent log lines. State carries between steps only
 * through Robolectric's shadows (package manager, secure settings, broadcasts, started intents and
 * the log), which the runner resets for each test. Many checks follow pause().resume() because the
 * expected reactions are checked once the screen is resumed again.
 */
package app.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.simple.blue.R;
import com.qisi.plugin.activity.SplashActivity;
import com.qisi.plugin.manager.AdStateManager;
import com.qisi.plugin.service.ActiveNotificationService;
import com.qisi.plugin.themestore.activity.TabThemeActivity;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.gravity.GravityView;
import ime.detect.model.KeyboardThemes;

/**
 * The jobs, each from SplashActivity's launch. Robolectric is Android; the tests play the keyboard
 * app (its package, its report), the accelerometer and the display's frames.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private static final String KIKA = KeyboardThemes.KEYBOARD_THEME_KIKA;
    private static final String IKEY = KeyboardThemes.KEYBOARD_THEME_IKEY;
    /**
     * The Robolectric application that the activity also runs in, so packages and settings
     * installed through it are what the app sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void installScreenShowsThePreviewAndTheCurrentKeyboardsLogo() {
        // Pass 0 has no current keyboard at all, and "other.ime" is installed but is none of the
        // three known ids; both expect the pro logo, while KIKA and PRO share one logo.
        final String[] keyboards = {null, KIKA, KeyboardThemes.KEYBOARD_THEME_PRO, IKEY, "other.ime"};
        final int[] logos = {R.drawable.ic_logo_pro, R.drawable.ic_logo_kika_without_word,
                R.drawable.ic_logo_kika_without_word, R.drawable.ic_logo_ikey, R.drawable.ic_logo_pro};
        for (int i = 0; i < keyboards.length; i++) {
            if (keyboards[i] != null) {
                // Installs pile up across passes, but keyboard() overwrites the default input
                // method each time, so each pass sees the keyboard it set as current.
                keyboard(keyboards[i], 5000);
            }
            final SplashActivity splash = launch(SplashActivity.class).get();
            assertEquals(View.VISIBLE, splash.findViewById(R.id.preview).getVisibility());
            // A plain launch is expected to leave the description empty and to label the button
            // for activation.
            assertEquals("", text(splash, R.id.description));
            assertEquals("Activate theme", text(splash, R.id.install));
            final ImageView logo = splash.findViewById(R.id.logo);
            // The keyboard id serves as the assertion message, so a failure names its pass;
            // getCreatedFromResId gives the resource that the drawable was loaded from.
            assertEquals(keyboards[i], logos[i], shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void activateHandsTheThemeToTheCurrentKeyboardAndNotifiesOnce() {
        keyboard(KIKA, 5000);
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        // KIKA is current, so ApplyAction sends the apply request to that package.
        assertEquals(KIKA, activate(splash).getPackage());
        // The toast is expected only on the next resume; the second pause and resume checks that
        // it is not shown again.
        splash.pause().resume();
        assertEquals("Theme applied", ShadowToast.getTextOfLatestToast());
        splash.pause().resume();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void activateFallsBackToAnInstalledKeyboardOrItsStorePage() {
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        // Clicked directly rather than through activate(), since with no keyboard installed no
        // apply broadcast is expected.
        splash.get().findViewById(R.id.install).performClick();
        // KIKA is first in ApplyAction's list, so its store page is opened.
        assertEquals("market://details?id=" + KIKA, nextStarted(splash).getDataString());
        splash.pause().resume();
        // Nothing was applied, so resuming shows no toast.
        assertNull(ShadowToast.getLatestToast());
        install(IKEY, 5000);
        keyboard("other.ime", 1);
        // other.ime is current but not a known id, and neither KIKA nor PRO is installed, so
        // firstInstalled falls back to IKEY.
        assertEquals(IKEY, activate(launch(SplashActivity.class)).getPackage());
    }

    @Test
    public void keyboardsReportRestartsTheSplashOnce() {
        keyboard(KIKA, 5000);
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        // A report naming a keyboard other than the current one is expected to start nothing.
        report(KeyboardThemes.KEYBOARD_THEME_PRO);
        splash.pause().resume();
        assertNull(nextStarted(splash));
        report(KIKA);
        splash.pause().resume();
        // The current keyboard's report is expected to relaunch the splash with source "applied"
        // and finish the old one.
        final Intent restart = nextStarted(splash);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("applied", restart.getStringExtra("source"));
        assertTrue(splash.get().isFinishing());
        // Launching and resuming again after the report has been handled is expected to start no
        // further activity.
        launch(SplashActivity.class).pause().resume();
        assertNull(nextStarted(splash));
    }

    @Test
    public void homepageShowIsLoggedWithItsSource() {
        launch(SplashActivity.class, "source", "push");
        // The source extra is logged as given; the next launch, without the extra, logs the source
        // icon.
        assertEquals(List.of("themeapk_homepage show {source=push}"), stats());
        launch(SplashActivity.class);
        assertEquals(List.of("themeapk_homepage show {source=icon}"), stats());
        // This single launch with one resume is expected to log two lines: first with source icon,
        // then with the tab's source, store.
        launch(TabThemeActivity.class, "tab_source", "store").pause().resume();
        assertEquals(List.of("themeapk_homepage show {source=icon}",
                "themeapk_homepage show {source=store}"), stats());
        // With home_showing set, no show line is expected.
        launch(TabThemeActivity.class, "home_showing", true);
        assertEquals(List.of(), stats());
    }

    @Test
    public void notificationAsksToActivateUntilTheThemeIsActive() {
        keyboard(KIKA, 5000);
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The launch is expected to have requested the service; runService consumes that request
        // and runs it.
        runService();
        final Intent open = shadowOf(notifications.getActiveNotifications()[0].getNotification()
                .contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // Activating is expected to request the service again, and this run finds the theme active
        // and cancels the notification.
        activate(splash);
        runService();
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void gravityItemsFollowTheTiltInsideThePreviewWhileResumed() {
        final SensorManager sensors = app.getSystemService(SensorManager.class);
        // The shadow sensor manager only offers sensors that are added to it, so an accelerometer
        // is added for the controller to register with.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        final GravityView preview = splash.get().findViewById(R.id.gravity);
        assertEquals(4, preview.getChildCount());
        // 300 frames of 16 ms give about 4.8 s of steady tilt for the items to settle.
        for (int frame = 0; frame < 300; frame++) {
            // The phone lying back, upside down, its left edge lowered.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[] {5f, -5f, 7f}).build());
            frame(splash);
        }
        final float[] positions = new float[8];
        // GravitySensorListener turns x=5 into a horizontal gravity of -5, pulling left, and y=-5
        // pulls up, so every item must end wholly inside the top-left quarter.
        for (int i = 0; i < 4; i++) {
            final View item = preview.getChildAt(i);
            assertTrue(item.getX() >= 0 && item.getX() + item.getWidth() < preview.getWidth() / 2);
            assertTrue(item.getY() >= 0 && item.getY() + item.getHeight() < preview.getHeight() / 2);
            positions[2 * i] = item.getX();
            positions[2 * i + 1] = item.getY();
        }
        // After the pause the listener must be gone, and one more frame must not move any item;
        // the delta of 0 demands exact positions.
        splash.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        frame(splash);
        for (int i = 0; i < 4; i++) {
            assertEquals(positions[2 * i], preview.getChildAt(i).getX(), 0);
            assertEquals(positions[2 * i + 1], preview.getChildAt(i).getY(), 0);
        }
        // Resuming must register exactly one listener again.
        splash.resume();
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void bannerAsksToUpdateAnOldKeyboardAndOpensItsStorePage() {
        // 4999 is one below the 5000 that the other tests treat as new enough, so the banner asks
        // for an update.
        keyboard(KIKA, 4999);
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        final TextView banner = banner(splash);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Update My keyboard to use the gravity keyboard", banner.getText().toString());
        // The homepage show line comes first, then the banner's own line, whose label is the
        // keyboard id.
        assertEquals(List.of("themeapk_homepage show {source=icon}", "update banner {label=" + KIKA + "}"),
                stats());
        banner.performClick();
        assertEquals("market://details?id=" + KIKA, nextStarted(splash).getDataString());
    }

    @Test
    public void bannerNamesTheLedFeatureForOtherTypes() {
        // For IKEY at 2999 the banner is expected to name the LED feature rather than gravity.
        keyboard(IKEY, 2999);
        assertEquals("Update My keyboard to use the LED keyboard",
                banner(launch(SplashActivity.class)).getText().toString());
    }

    @Test
    public void bannerGoesOnceTheKeyboardIsNewEnough() {
        keyboard(KIKA, 4999);
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class);
        banner(splash);
        // Reinstalling KIKA as 5000 and resuming is expected to remove the banner, so its lookup
        // gives null.
        install(KIKA, 5000);
        splash.pause().resume();
        assertNull(banner(splash));
    }

    @Test
    public void adIdShowsTheAdInsteadOfTheDelayedStart() {
        keyboard(KIKA, 4999);
        // Three launches: a non-empty ad_id, an empty ad_id, and no extras. Only the first is
        // expected to mark the ad SHOWED; the empty id leaves the state at NONE.
        final Object[][] launches = {{"ad_id", "ad1"}, {"ad_id", ""}, {}};
        final AdStateManager.AdState[] states = {AdStateManager.AdState.SHOWED,
                AdStateManager.AdState.NONE, AdStateManager.AdState.NONE};
        for (int i = 0; i < 3; i++) {
            // adState is a static field that outlives each launch, so it is reset before every
            // pass.
            AdStateManager.adState = AdStateManager.AdState.NONE;
            final ActivityController<SplashActivity> splash = launch(SplashActivity.class, launches[i]);
            assertEquals(states[i], AdStateManager.adState);
            // Only the launch without ad_id posts the delayed start, which shows the banner.
            assertEquals(i == 2, banner(splash) != null);
            // Whatever the ad path, the homepage show is the first line logged.
            assertEquals("themeapk_homepage show {source=icon}", stats().get(0));
        }
    }

    @Test
    public void smartCrossShowsThePushedAppsAndOpensTheFirstStorePage() {
        // SmartCrossController joins each item as "title: description" lines and trims the last
        // newline, and its button opens the first item's store page, here a.app.
        final ActivityController<SplashActivity> splash = launch(SplashActivity.class,
                "openType", "SmartCross", "data", "{\"list\": [{\"packageName\": \"a.app\", \"title\": \"A\","
                        + " \"description\": \"first\"}, {\"packageName\": \"b.app\", \"title\": \"B\","
                        + " \"description\": \"second\"}]}");
        assertNull(banner(splash));
        // This path is expected to hide the preview and show no banner.
        assertEquals(View.GONE, splash.get().findViewById(R.id.preview).getVisibility());
        assertEquals("A: first\nB: second", text(splash.get(), R.id.description));
        assertEquals("Install", text(splash.get(), R.id.install));
        splash.get().findViewById(R.id.install).performClick();
        assertEquals("market://details?id=a.app", nextStarted(splash).getDataString());
        // No stats are expected on this path, not even the homepage show.
        assertEquals(List.of(), stats());
    }

    /** Launches as the launcher does, with extras in name, value pairs. */
    private <T extends SplashActivity> ActivityController<T> launch(Class<T> type, Object... extras) {
        final Intent intent = new Intent(app, type);
        // An odd count of extras throws ArrayIndexOutOfBoundsException, and a value that is not
        // Serializable throws ClassCastException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra((String) extras[i], (Serializable) extras[i + 1]);
        }
        // setup() runs create, start, postCreate, resume and visible, so the activity is already
        // resumed when it is returned.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private void install(String packageName, int versionCode) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "my keyboard";
        // Installing the same package again replaces its info, which is how a test upgrades a
        // keyboard in place.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Installs the keyboard and makes it the current input method. */
    private void keyboard(String packageName, int versionCode) {
        install(packageName, versionCode);
        // The value has the form of a component name: the package followed by /.Ime, for example
        // KIKA + "/.Ime".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                packageName + "/.Ime");
    }

    private static void idle(int millis) {
        // Advances the main looper's clock, running every task that falls due within the span,
        // delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Advances a frame and draws the screen, as the display would. */
    private static void frame(ActivityController<SplashActivity> splash) {
        // 16 ms is about one frame at 60 Hz.
        idle(16);
        final View screen = splash.get().getWindow().getDecorView();
        // Drawing runs each view's draw pass as a real frame would; the bitmap is thrown away.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888)));
    }

    /** The banner once the delayed start and its slide have run. */
    private static TextView banner(ActivityController<SplashActivity> splash) {
        // One second covers the delayed start and the slide. contentTV is null when no banner was
        // inflated.
        idle(1000);
        return splash.get().findViewById(R.id.contentTV);
    }

    /** Clicks the install button and gives the keyboard's apply request. */
    private Intent activate(ActivityController<SplashActivity> splash) {
        splash.get().findViewById(R.id.install).performClick();
        // Only the last broadcast is taken, so any broadcasts sent earlier during the launch do
        // not matter.
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        final Intent apply = sent.get(sent.size() - 1);
        // Every apply request must name this app as theme_package.
        assertEquals(app.getPackageName(), apply.getStringExtra("theme_package"));
        return apply;
    }

    /** The keyboard's report that it applied this theme. */
    private void report(String keyboard) {
        // Addressed to this app's own package, as the keyboard would send it; idle(0) then runs
        // the receiver dispatch queued on the main looper.
        app.sendBroadcast(new Intent("ime.detect.action.THEME_APPLIED")
                .setPackage(app.getPackageName()).putExtra("keyboard", keyboard));
        idle(0);
    }

    /** Runs the service as Android would, from the next start request. */
    private void runService() {
        // getNextStartedService consumes the oldest start request. The service is then created and
        // given flags 0 and start id 1.
        final Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ActiveNotificationService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(ActiveNotificationService.class, start).create().startCommand(0, 1);
    }

    private static Intent nextStarted(ActivityController<SplashActivity> splash) {
        // Each call consumes one started intent and returns null when none remain.
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    /** The StatsAgent lines since the last call. */
    private static List<String> stats() {
        // Reads only the StatsAgent tag, then clears the whole log, so the next call sees only
        // newer lines.
        final List<String> lines = ShadowLog.getLogsForTag("StatsAgent").stream()
                .map(item -> item.msg).toList();
        ShadowLog.clear();
        return lines;
    }

    private static String text(SplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }
}
