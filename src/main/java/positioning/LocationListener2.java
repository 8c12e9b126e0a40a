package positioning;

import android.location.Location;

/**
 * Receives each position; null means no position is known.
 */
public interface LocationListener2 {
    void onLocation(Location location);
}
