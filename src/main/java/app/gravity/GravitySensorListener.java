package app.gravity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands accelerometer readings to the controller's view in the view's directions.
 */
class GravitySensorListener implements SensorEventListener {
    private final GravitySensorController controller;

    /**
     * Accuracy changes are ignored. Every reading is passed on as it comes.
     */
    GravitySensorListener(GravitySensorController controller) {
        this.controller = controller;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor's x grows toward the raised edge and the view's toward the right: a lowered
        // left edge reads x > 0 and pulls the items left. Held upright, y > 0 pulls them down.
        controller.view.setGravity(-event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
