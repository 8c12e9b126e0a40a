package positioning;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import errors.LocationCallback;
import errors.LocationErrorCodes;

/**
 * One client of the platform LocationManager; the caller has checked the location permission. startUpdates asks the first enabled provider (GPS,
 * then network) for every fix and hands each on to the listener; with no enabled provider the
 * error callback gets LOCATION_SERVICES_DISABLED. stopUpdates ends the requests.
 */
public final class LocationSubscription implements LocationListener {
    public final LocationManager locationManager;
    public PositionListener listener;

    public LocationSubscription(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void startUpdates(PositionListener listener, LocationCallback errorCallback) {
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            errorCallback.onError(LocationErrorCodes.LOCATION_SERVICES_DISABLED);
            return;
        }
        this.listener = listener;
        locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
    }

    public void stopUpdates() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocation(location);
    }
}
