/*
 * Serves the heading event stream. onListen resets state, stores the sink, and registers a
 * rotation-vector listener and, when the device has one, a magnetometer listener; both write into
 * this object's public fields. onCancel undoes the same registrations and clears the sink. Devices
 * without a sensor manager or rotation sensor get one event with a null heading and invalid
 * quality instead.
 */
package app.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.daldabex.car_parking_locator.MainActivity;

import io.flutter.plugin.common.EventChannel;

import kotlin.Pair;

import kotlin.collections.MapsKt;

public final class HeadingStreamHandler implements EventChannel.StreamHandler {
    public final SensorManager sensorManager;
    public final Sensor rotationSensor;
    public final Sensor magneticSensor;
    public EventChannel.EventSink eventSink;
    public RotationHeadingListener rotationListener;
    public MagneticFieldListener magneticListener;
    /**
     * MagneticFieldListener sets this from the first in-range reading. It is cleared on every
     * listen and cancel, so each subscription learns a fresh reference.
     */
    public Float baselineStrength = null;
    public Float fieldStrength = null;
    public double referenceLatitude;
    public double referenceLongitude;
    public double referenceAltitude;
    /**
     * Copied into every event, including the unavailable one.
     */
    public double declination = 0.0;

    public HeadingStreamHandler(MainActivity activity) {
        Object service = activity.getSystemService(Context.SENSOR_SERVICE);
        sensorManager = service instanceof SensorManager ? (SensorManager) service : null;
        rotationSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) : null;
        magneticSensor = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // A second listen without a cancel first drops the old listeners, so readings are not
        // delivered twice.
        if (rotationListener != null && sensorManager != null) {
            sensorManager.unregisterListener(rotationListener);
        }
        if (magneticListener != null && sensorManager != null) {
            sensorManager.unregisterListener(magneticListener);
        }
        rotationListener = null;
        magneticListener = null;
        fieldStrength = null;
        baselineStrength = null;
        eventSink = events;

        if (sensorManager == null || rotationSensor == null) {
            if (events != null) {
                events.success(MapsKt.mapOf(new Pair[]{
                        new Pair("heading", null),
                        new Pair("accuracy", "unavailable"),
                        new Pair("timestampMs", System.currentTimeMillis()),
                        new Pair("headingQuality", "invalid"),
                        new Pair("declination", declination)
                }));
            }
            return;
        }
        rotationListener = new RotationHeadingListener(this);
        // The rotation sensor uses the faster game rate because headings are throttled to 20 ms
        // downstream. The magnetometer only feeds quality and runs at the normal rate.
        sensorManager.registerListener(rotationListener, rotationSensor, SensorManager.SENSOR_DELAY_GAME);
        if (magneticSensor != null) {
            magneticListener = new MagneticFieldListener(this);
            sensorManager.registerListener(magneticListener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        if (rotationListener != null && sensorManager != null) {
            sensorManager.unregisterListener(rotationListener);
        }
        if (magneticListener != null && sensorManager != null) {
            sensorManager.unregisterListener(magneticListener);
        }
        rotationListener = null;
        magneticListener = null;
        fieldStrength = null;
        baselineStrength = null;
        eventSink = null;
    }
}
