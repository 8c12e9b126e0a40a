/*
 * Serves the satellite-status stream. After checking fine-location permission, it requests GPS
 * location updates with a listener that ignores fixes. It then registers a GnssStatusForwarder on
 * the main looper, so satellite lists reach the stream's sink. onCancel unregisters both and
 * clears the manager, so a later listen starts from scratch.
 */
package app.sensor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.daldabex.car_parking_locator.MainActivity;

import io.flutter.plugin.common.EventChannel;

public final class GnssStreamHandler implements EventChannel.StreamHandler {
    public final MainActivity activity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public LocationManager locationManager;
    public GnssStatusForwarder gnssCallback;
    public NoopLocationListener locationListener;

    public GnssStreamHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // A null sink has nowhere to report results or errors, so nothing is registered.
        if (events == null) return;
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            events.error("gnss_unavailable", "GNSS 需要精确定位权限", null);
            return;
        }
        Object service = activity.getSystemService(Context.LOCATION_SERVICE);
        locationManager = (LocationManager) service;
        locationListener = new NoopLocationListener();
        try {
            // Requests updates every 1000 ms with no minimum distance. A failure here is ignored,
            // so the status callback is still attempted.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 1000L, 0F, locationListener, handler.getLooper());
        } catch (Exception ignored) {
        }
        gnssCallback = new GnssStatusForwarder(events);
        try {
            locationManager.registerGnssStatusCallback(gnssCallback, handler);
        } catch (Exception error) {
            // Failure is reported as a stream error, but the location request above stays
            // registered until onCancel.
            events.error("gnss_unavailable", "本机不支持 GNSS 状态回调", null);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        if (gnssCallback != null && locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        }
        gnssCallback = null;
        if (locationListener != null && locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = null;
        locationManager = null;
    }
}
