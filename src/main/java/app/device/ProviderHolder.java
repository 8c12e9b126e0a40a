package app.device;

import functions.MillisClock;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds two providers, each over its own MillisClock, built with the arguments 7 and 8.
 */
public abstract class ProviderHolder {
    public static final Lazy systemPropertiesGet;
    public static final Lazy buildProperties;

    static {
        MillisClock widgetHost = new MillisClock(7);
        systemPropertiesGet = LazyKt.lazy(widgetHost);
        MillisClock mainLooperHost = new MillisClock(8);
        buildProperties = LazyKt.lazy(mainLooperHost);
    }
}
