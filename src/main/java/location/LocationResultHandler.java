/*
 * Answers a single Flutter method call with a location map, an integer, or an error translated by
 * LocationErrorCodes. Every method replies on the same Result, and a Flutter Result accepts only
 * one reply, so callers must invoke at most one of them, once.
 */
package location;

import android.location.Location;

import errors.LocationCallback;
import errors.LocationErrorCodes;

import io.flutter.plugin.common.MethodChannel;

import positioning.LocationMapper;
import positioning.PositionListener;

public final class LocationResultHandler implements LocationCallback, PositionListener {

    public final MethodChannel.Result result;
    public final int mode;

    public LocationResultHandler(MethodChannel.Result result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onLocation(Location location) {
        result.success(LocationMapper.toHashMap(location));
    }

    /**
     * Used for integer answers; the value is boxed and sent as is.
     */
    public void replySuccess(int value) {
        result.success(value);
    }

    @Override
    public void onError(int code) {
        switch (mode) {
            case 1:
                result.error(LocationErrorCodes.toCode(code),
                             LocationErrorCodes.toDescription(code), null);
                break;
            default:
                result.error(LocationErrorCodes.toCode(code),
                             LocationErrorCodes.toDescription(code), null);
                break;
        }
    }
}
