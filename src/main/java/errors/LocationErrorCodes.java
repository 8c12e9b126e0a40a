package errors;

/**
 * Location error codes, as the index into the tables below, turned into the code string and the
 * description a Flutter error reply carries. Also holds two message-building helpers.
 */
public final class LocationErrorCodes {
    public static final int LOCATION_SERVICES_DISABLED = 2;
    public static final int PERMISSION_DENIED = 5;

    private static final String[] CODES = {
            "ACTIVITY_MISSING",
            "ERROR_WHILE_ACQUIRING_POSITION",
            "LOCATION_SERVICES_DISABLED",
            "LOCATION_SUBSCRIPTION_ACTIVE",
            "PERMISSION_DEFINITIONS_NOT_FOUND",
            "PERMISSION_DENIED",
            "PERMISSION_REQUEST_IN_PROGRESS"
    };

    private static final String[] DESCRIPTIONS = {
            "The request needs an activity, but none is attached.",
            "An error occurred while acquiring the device's position.",
            "Location services are disabled; enable them to receive positions.",
            "A location subscription is already active.",
            "No location permissions are declared in the AndroidManifest.xml.",
            "The user denied access to the device's location.",
            "A location permission request is already running."
    };

    private LocationErrorCodes() {}

    // An index outside the table throws, as no such code exists.
    public static String toCode(int code) {
        return CODES[code];
    }

    public static String toDescription(int code) {
        return DESCRIPTIONS[code];
    }

    // Appends first, then second, to the builder and returns the whole text.
    public static String appendMessage(String first, String second, StringBuilder sb) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    // Returns the prefix followed by the value.
    public static String formatMessage(int value, String prefix) {
        return prefix + value;
    }
}
