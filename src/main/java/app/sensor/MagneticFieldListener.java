/*
 * Tracks the magnetometer's total field strength for a HeadingStreamHandler, which reads it when
 * it rates heading quality.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class MagneticFieldListener implements SensorEventListener {
    public final HeadingStreamHandler owner;

    public MagneticFieldListener(HeadingStreamHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_MAGNETIC_FIELD) return;
        float[] v = event.values;
        // The magnitude is the vector length sqrt(x²+y²+z²) in microtesla. For example, (30, 40,
        // 0) gives 50, and that reading becomes the baseline if none is set yet.
        float magnitude = (float) Math.sqrt((double) v[2] * v[2] + ((double) v[1] * v[1] + (double) v[0] * v[0]));
        owner.fieldStrength = magnitude;
        // The first magnitude within 20..90 becomes the reference for later readings.
        if (owner.baselineStrength == null && magnitude >= 20f && magnitude <= 90f) {
            owner.baselineStrength = magnitude;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
