package app.prefs;

/**
 * A tiny mutable holder for a boolean flag.
 */
public final class FlagHolder {
    /**
     * Plain mutable field with no volatile or locking; every holder of this instance reads and
     * writes the same value directly.
     */
    public boolean enabled;
}
