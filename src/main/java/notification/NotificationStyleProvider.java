/*
 * Notification style chosen by an integer id: apply() sets a platform style on the underlying
 * builder, and getClassName() reports a compat style class name for id 1.
 */
package notification;

import android.app.Notification;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;

public final class NotificationStyleProvider extends NotificationCompat.Style {
    public final int styleId;

    public NotificationStyleProvider(int styleId) {
        this.styleId = styleId;
    }

    @Override
    public void apply(NotificationBuilderWithBuilderAccessor holder) {
        // Id 0 uses the platform MediaStyle, and every other id uses the platform
        // DecoratedCustomViewStyle.
        switch (styleId) {
            case 0:
                holder.getBuilder().setStyle(new Notification.MediaStyle());
                break;
            default:
                holder.getBuilder().setStyle(new Notification.DecoratedCustomViewStyle());
                break;
        }
    }

    @Override
    public String getClassName() {
        // Only id 1 reports the compat DecoratedCustomViewStyle class name; id 0 and every other
        // id return whatever the base Style returns.
        switch (styleId) {
            case 1:
                return "androidx.core.app.NotificationCompat$DecoratedCustomViewStyle";
            default:
                return super.getClassName();
        }
    }
}
