/*
 * Ignores every fix. GnssStreamHandler registers it just to keep GPS updates requested.
 */
package app.sensor;

import android.location.Location;
import android.location.LocationListener;

public final class NoopLocationListener implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {}
}
