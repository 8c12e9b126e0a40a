package positioning;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import io.flutter.plugin.common.EventChannel;

/**
 * On every providers-changed broadcast, sends the location-service state to the sink: 1 when GPS
 * or network location is enabled, else 0.
 */
public final class LocationReceiver extends BroadcastReceiver {
    public final EventChannel.EventSink sink;

    public LocationReceiver(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        sink.success(enabled ? 1 : 0);
    }
}
