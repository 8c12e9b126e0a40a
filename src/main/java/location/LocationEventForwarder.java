/*
 * Bridges location updates and location errors onto a Flutter event stream. Each fix is sent as a
 * map built by LocationMapper, and each error as an error event carrying a code and description
 * from LocationErrorCodes, with no details. The mode set at construction only selects a branch,
 * and both branches send the same payload.
 */
package location;

import android.location.Location;

import com.baseflow.geolocator.GeolocatorLocationService;

import errors.LocationCallback;
import errors.LocationErrorCodes;

import io.flutter.plugin.common.EventChannel;

import positioning.LocationMapper;
import positioning.PositionListener;

public final class LocationEventForwarder implements PositionListener, LocationCallback {

    public final EventChannel.EventSink sink;
    /**
     * Set once at construction; only 0 in onLocation and 1 in onError take a separate branch.
     */
    public final int mode;

    public LocationEventForwarder(EventChannel.EventSink sink, int mode) {
        this.sink = sink;
        this.mode = mode;
    }

    @Override
    public void onLocation(Location location) {
        switch (mode) {
            case 0: {
                // Reads a static field of the service; the value is not used.
                int ignored = GeolocatorLocationService.k;
                // Every location produces one success event, so the sink receives one event per
                // listener callback.
                sink.success(LocationMapper.toHashMap(location));
                break;
            }
            default:
                sink.success(LocationMapper.toHashMap(location));
                break;
        }
    }

    @Override
    public void onError(int code) {
        switch (mode) {
            case 1: {
                // Reads a static field of the service; the value is not used.
                int ignored = GeolocatorLocationService.k;
                // An error event does not end the stream from this side, so later locations are
                // still forwarded.
                sink.error(LocationErrorCodes.toCode(code),
                           LocationErrorCodes.toDescription(code), null);
                break;
            }
            default:
                sink.error(LocationErrorCodes.toCode(code),
                           LocationErrorCodes.toDescription(code), null);
                break;
        }
    }
}
