package location;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import positioning.LocationSubscription;

/**
 * State behind the position calls: the location clients receiving updates, and the pending
 * current-position requests by request id.
 */
public final class LocationOwner {
    public final ClientManager manager = new ClientManager();
    public final Map<String, LocationSubscription> pendingRequests = new HashMap<>();

    public static final class ClientManager {
        public final Set<LocationSubscription> activeClients = new HashSet<>();
    }
}
