package notification;

import android.app.Notification;

import app.compat.MediaStyleFactory;
import app.compat.NotificationBuilderHolder;
import app.compat.NotificationStyle;

public final class NotificationStyleProvider extends NotificationStyle {
    public final int styleId;

    public NotificationStyleProvider(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public void applyStyle(NotificationBuilderHolder holder) {
        // Id 0 uses the platform MediaStyle, and every other id uses the factory style. Both cast
        // the holder's builder to Notification.Builder.
        switch (styleId) {
            case 0:
                ((Notification.Builder) holder.builder).setStyle(new Notification.MediaStyle());
                break;
            default:
                ((Notification.Builder) holder.builder).setStyle(MediaStyleFactory.createStyle());
                break;
        }
    }

    @Override
    public String getStyleClassName() {
        switch (styleId) {
            // Only id 1 reports the DecoratedCustomViewStyle class name. Other ids, including 0,
            // defer to the superclass.
            case 1:
                return "androidx.core.app.NotificationCompat$DecoratedCustomViewStyle";
            default:
                return super.getStyleClassName();
        }
    }
}
