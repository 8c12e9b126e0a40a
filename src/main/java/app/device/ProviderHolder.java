package app.device;

import functions.MillisClock;
import y2.e_2;

/**
 * Holds two providers, each over its own MillisClock, built with the arguments 7 and 8.
 */
public abstract class ProviderHolder {
    public static final e_2 firstProvider;
    public static final e_2 secondProvider;

    static {
        MillisClock widgetHost = new MillisClock(7);
        firstProvider = new e_2(widgetHost);
        MillisClock mainLooperHost = new MillisClock(8);
        secondProvider = new e_2(mainLooperHost);
    }
}
