package core;

public final class DebugStrings {

    // The identity hash of the object in hex, as in Object.toString.
    public static String hexAddress(Object object) {
        return Integer.toHexString(System.identityHashCode(object));
    }
}
