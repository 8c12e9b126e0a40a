package app.compat;

import android.app.Notification;

/** Creates the platform style behind the decorated custom-view notification style. */
public final class MediaStyleFactory {
    private MediaStyleFactory() {
    }

    public static Notification.Style createStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }
}
