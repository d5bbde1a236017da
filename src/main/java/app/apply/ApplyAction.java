package app.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ikeyboard.theme.simple.blue.R;

import java.util.Arrays;
import java.util.List;

import base.util.PackageUtils;
import ime.detect.KeyboardDetector;
import ime.detect.model.KeyboardThemes;

/**
 * Hands this theme to a keyboard, which answers with ime.detect.action.THEME_APPLIED.
 */
public class ApplyAction {
    public static final int APPLIED = 144;
    private static final List<String> KEYBOARDS = Arrays.asList(KeyboardThemes.KEYBOARD_THEME_KIKA,
            KeyboardThemes.KEYBOARD_THEME_PRO, KeyboardThemes.KEYBOARD_THEME_IKEY);
    private Context context;

    /**
     * Asks the current keyboard, or else the first installed one, to apply this theme and gives
     * APPLIED; with none installed, opens the store page of the first and gives 0.
     */
    public int apply(Activity activity, Runnable listener) {
        // Kept for notifyApplied, which gets no activity. The application context outlives the
        // activity that asked.
        context = activity.getApplicationContext();
        String keyboard = KeyboardDetector.getInstance().query(context).getThemeId();
        // A current keyboard outside KEYBOARDS falls back to the first installed one, in list
        // order: KIKA, PRO, then IKEY.
        if (!KEYBOARDS.contains(keyboard)) {
            keyboard = firstInstalled();
        }
        if (keyboard == null) {
            openStore(activity, KEYBOARDS.get(0));
            return 0;
        }
        activity.sendBroadcast(new Intent("ime.detect.action.APPLY_THEME").setPackage(keyboard)
                .putExtra("theme_package", activity.getPackageName()));
        // Runs only once a request went out, and never when the store page opened.
        listener.run();
        return APPLIED;
    }

    private String firstInstalled() {
        for (String keyboard : KEYBOARDS) {
            // A keyboard counts as installed only with a version code above 0.
            if (PackageUtils.getVersionCode(context, keyboard) > 0) {
                return keyboard;
            }
        }
        return null;
    }

    /**
     * Call only after apply, which sets the context.
     */
    public void notifyApplied() {
        Toast.makeText(context, R.string.theme_applied, Toast.LENGTH_SHORT).show();
    }

    public static void openStore(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }
}
