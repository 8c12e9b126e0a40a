package app.compat;

import android.app.Notification;

/** Gives a {@link NotificationStyle} access to the platform builder it styles. */
public class NotificationBuilderHolder {
    public final Notification.Builder builder;

    public NotificationBuilderHolder(Notification.Builder builder) {
        this.builder = builder;
    }
}
