package app.geometry;

/** Argument checks for the geometry values. */
public final class Checks {
    private Checks() {
    }

    /** Returns the value, or throws IllegalArgumentException when it is NaN or infinite. */
    public static float requireValid(float value, String name) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException(name + " must not be NaN");
        }
        if (Float.isInfinite(value)) {
            throw new IllegalArgumentException(name + " must not be infinite");
        }
        return value;
    }
}
