/*
 * Builds a launcher intent and copies the four string extras, plus the boolean showAlert, from
 * system properties that are set. It then sets up SplashActivity and 60 times advances the looper
 * by 16 ms and redraws the decor view into one bitmap, so the PNG shows the state after about 960
 * ms. The qualifiers fix a 360 by 640 dp screen at xhdpi, two pixels per dp, and native graphics
 * mode makes drawing produce real pixels.
 */
package app.splash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.qisi.plugin.activity.SplashActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;


/**
 * Not a test: the start command of the README. As the launcher and the screen would, it launches
 * SplashActivity with the extras given as -D properties, draws a second of frames, writes
 * target/splash.png and prints what the app logged.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashStart {
    @Test
    public void start() throws Exception {
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        for (String name : new String[] {"source", "openType", "data", "ad_id"}) {
            if (System.getProperty(name) != null) {
                intent.putExtra(name, System.getProperty(name));
            }
        }
        if (System.getProperty("showAlert") != null) {
            // Boolean.getBoolean is true only when the property is "true", ignoring case; any
            // other value gives false.
            intent.putExtra("showAlert", Boolean.getBoolean("showAlert"));
        }
        final View screen = Robolectric.buildActivity(SplashActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(new Canvas(bitmap));
        }
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/splash.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ShadowLog holds every line logged in this run, so the printout covers the launch and all
        // 60 frames.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
