package positioning;

import android.location.Location;

/**
 * Receives each position; null means no position is known.
 */
public interface PositionListener {
    void onLocation(Location location);
}
