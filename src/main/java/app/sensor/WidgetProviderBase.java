/*
 * Base for the parking home-screen widget providers. Subclasses only supply a layout, and both
 * update paths render that layout from saved parking state through WidgetUpdater.
 */
package app.sensor;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public abstract class WidgetProviderBase extends AppWidgetProvider {
    // Layout resource used to render this provider's widgets.
    public abstract int getLayoutId();

    /**
     * Placing the first widget refreshes every listed provider through WidgetUpdater, not only
     * this provider.
     */
    @Override
    public final void onEnabled(Context context) {
        WidgetUpdater.updateWidgets(context);
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each widget id gets views built from the subclass's layout.
        for (int id : appWidgetIds) {
            android.widget.RemoteViews views = WidgetUpdater.buildViews(context, getLayoutId());
            appWidgetManager.updateAppWidget(id, views);
        }
    }
}
