/*
 * Connects the accelerometer to a gravity view and fills that view with one image per theme item.
 * setup must run first: it stores the view and sensor manager, then adds centered ImageViews whose
 * circle and density tags the physics code reads when building bodies. register and unregister
 * start and stop the sensor listener together with the view's simulation.
 */
package app.gravity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ikeyboard.theme.simple.blue.R;
import com.qisi.plugin.keyboard.GravityKeyboardTheme;
import com.qisi.plugin.keyboard.KeyboardFeatureConfig;

public class GravitySensorController {
    GravityView view;
    /**
     * Listener built with this controller; it is what register and unregister attach to and detach
     * from the accelerometer.
     */
    private SensorEventListener listener = new GravitySensorListener(this);
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private boolean registered;

    /**
     * Does nothing before setup, when no sensor manager was found, or when already registered, so
     * repeated calls are harmless.
     */
    public void register() {
        if (view == null) {
            return;
        }
        if (sensorManager == null) {
            return;
        }
        if (registered) {
            return;
        }
        // The simulation resumes before readings start arriving.
        view.resume();
        sensorManager.registerListener(listener, accelerometer,
                SensorManager.SENSOR_DELAY_UI);
        registered = true;
    }

    /**
     * If no sensor manager is available the method returns before adding any item views, and
     * register stays a no-op.
     */
    public void setup(Context ctx, GravityKeyboardTheme theme, GravityView view) {
        this.view = view;
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The item's circle and density values go into view tags, where the physics code reads
        // them when it creates bodies.
        for (KeyboardFeatureConfig.GravityItem item : theme.getItems()) {
            ImageView child = new ImageView(ctx);
            child.setImageDrawable(theme.getDrawable(item.image));
            child.setTag(R.id.gravity_keyboard_view_circle_tag, item.circle);
            child.setTag(R.id.gravity_keyboard_view_density_tag, item.density);
            view.addView(child, params);
        }
    }

    /**
     * Mirrors register: skipped unless registered, and it pauses the simulation along with
     * removing the listener.
     */
    public void unregister() {
        if (view == null) {
            return;
        }
        if (sensorManager == null) {
            return;
        }
        if (!registered) {
            return;
        }
        view.pause();
        sensorManager.unregisterListener(listener, accelerometer);
        registered = false;
    }
}
