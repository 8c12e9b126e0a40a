package errors;

/**
 * Receives a location failure as a LocationErrorCodes value.
 */
public interface LocationCallback {
    void onError(int code);
}
