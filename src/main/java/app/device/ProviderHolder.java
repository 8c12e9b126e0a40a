package app.device;

import functions.MillisClock;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds the lazy system property sources: the reflective SystemProperties.get method (MillisClock
 * kind 7) and the properties of /system/build.prop (kind 8).
 */
public abstract class ProviderHolder {
    public static final Lazy systemPropertiesGet;
    public static final Lazy buildProperties;

    static {
        systemPropertiesGet = LazyKt.lazy(new MillisClock(7));
        buildProperties = LazyKt.lazy(new MillisClock(8));
    }
}
