// Stand-in for the keyboard-detection library: the system's current input method, and whether it
// has reported applying this theme (ApplyReceiver keeps that report until getApplyState reads it).
package ime.detect;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class KeyboardDetector {
    static final String PREFS = "keyboard_detector";
    static final String REPORTED = "reported";
    private static final KeyboardDetector INSTANCE = new KeyboardDetector();

    public static KeyboardDetector getInstance() {
        return INSTANCE;
    }

    public Result query(Context context) {
        final String ime = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        final ComponentName component = ime == null ? null : ComponentName.unflattenFromString(ime);
        return new Result(context, component == null ? null : component.getPackageName());
    }

    public static class Result {
        private final Context context;
        private final String themeId;

        Result(Context context, String themeId) {
            this.context = context;
            this.themeId = themeId;
        }

        public String getThemeId() {
            return themeId;
        }

        /** 1 once after the current keyboard has reported applying this theme, else 0. */
        public int getApplyState() {
            final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            final String reported = prefs.getString(REPORTED, null);
            prefs.edit().remove(REPORTED).apply();
            return reported != null && reported.equals(themeId) ? 1 : 0;
        }
    }
}
