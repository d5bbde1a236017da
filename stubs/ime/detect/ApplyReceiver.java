// Stand-in for the keyboard-detection library's receiver: keeps which keyboard reported applying
// this theme (action ime.detect.action.THEME_APPLIED, extra "keyboard") for KeyboardDetector.
package ime.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.getSharedPreferences(KeyboardDetector.PREFS, Context.MODE_PRIVATE).edit()
                .putString(KeyboardDetector.REPORTED, intent.getStringExtra("keyboard")).apply();
    }
}
