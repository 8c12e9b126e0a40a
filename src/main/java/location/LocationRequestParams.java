package location;

/**
 * Settings for a platform LocationRequest, read by WidgetHelper.toLocationRequest.
 */
public final class LocationRequestParams {
    public long intervalMillis;
    public int quality;
    public long minUpdateIntervalMillis;
    public float minUpdateDistanceMeters;
}
