/*
 * Completes a one-shot location request with the first fix or error, whichever comes first, then
 * stops updates and drops the request from its owner's tracking.
 */
package location;

import android.location.Location;

import errors.LocationCallback;
import errors.LocationErrorCodes;

import io.flutter.plugin.common.MethodChannel;

import positioning.LocationMapper;
import positioning.LocationSubscription;
import positioning.PositionListener;

public final class SingleLocationCallback implements PositionListener, LocationCallback {

    /**
     * A one-element array, so the done flag is shared by reference with whoever passed it in;
     * after the first callback sets it, later callbacks return at once.
     */
    public final boolean[] completed;
    public final String requestId;
    public final LocationOwner owner;
    public final LocationSubscription listener;
    public final MethodChannel.Result result;

    public SingleLocationCallback(LocationOwner owner,
                                  boolean[] completed,
                                  LocationSubscription listener,
                                  String requestId,
                                  MethodChannel.Result result) {
        this.owner = owner;
        this.completed = completed;
        this.listener = listener;
        this.requestId = requestId;
        this.result = result;
    }

    @Override
    public void onLocation(Location location) {
        if (completed[0]) return;
        completed[0] = true;
        // Cleanup runs before replying: the subscription leaves the manager's active clients, its
        // updates stop, and the request id leaves pendingRequests, so no further fixes arrive for
        // this request.
        owner.manager.activeClients.remove(listener);
        listener.stopUpdates();
        owner.pendingRequests.remove(requestId);
        result.success(LocationMapper.toHashMap(location));
    }

    @Override
    public void onError(int code) {
        if (completed[0]) return;
        completed[0] = true;
        owner.manager.activeClients.remove(listener);
        listener.stopUpdates();
        owner.pendingRequests.remove(requestId);
        // Errors go through the same cleanup, so a failed request leaves no subscription or
        // pending entry behind.
        result.error(LocationErrorCodes.toCode(code),
                     LocationErrorCodes.toDescription(code), null);
    }
}
