/*
 * Renders the parking widgets from the parking_widget_state preferences and pushes them to every
 * placed widget of both providers. buildViews hides all optional views first. It then shows either
 * the active layout, with a days text, a running chronometer or a subtitle plus an end button, or
 * the idle title and subtitle. updateWidgets and the provider base class both call buildViews, so
 * widgets reflect the preferences at that moment. The pin helpers ask the launcher to place a new
 * widget.
 */
package app.sensor;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.daldabex.car_parking_locator.MainActivity;
import com.daldabex.car_parking_locator.ParkingWidgetCompactProvider;
import com.daldabex.car_parking_locator.ParkingWidgetProvider;
import com.daldabex.car_parking_locator.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class WidgetUpdater {
    /**
     * These are the providers that updateWidgets refreshes; a provider class missing from this
     * list is never updated by it.
     */
    public static final List<Class> providerClasses = CollectionsKt.listOf(new Class[]{
            ParkingWidgetProvider.class,
            ParkingWidgetCompactProvider.class
    });

    /**
     * Any failure from the widget manager counts as no pin support.
     */
    public static boolean isPinSupported(MainActivity activity) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(activity);
            return mgr.isRequestPinAppWidgetSupported();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns true only when the launcher accepts the pin request, and compact picks the compact
     * provider. Unsupported launchers and exceptions both give false.
     */
    public static boolean requestPin(MainActivity activity, boolean compact) {
        try {
            AppWidgetManager mgr = AppWidgetManager.getInstance(activity);
            Class<?> providerClass = compact ? ParkingWidgetCompactProvider.class : ParkingWidgetProvider.class;
            if (mgr.isRequestPinAppWidgetSupported()) {
                android.content.ComponentName provider = new android.content.ComponentName(activity, providerClass);
                return mgr.requestPinAppWidget(provider, null, null);
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void updateWidgets(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        for (Class providerClass : providerClasses) {
            android.content.ComponentName provider = new android.content.ComponentName(context, providerClass);
            int[] ids = mgr.getAppWidgetIds(provider);
            // Providers with no placed widgets are skipped without building any views.
            if (ids.length == 0) continue;
            int layoutId = Intrinsics.areEqual(providerClass, ParkingWidgetCompactProvider.class)
                    ? R.layout.parking_widget_compact : R.layout.parking_widget;
            // One RemoteViews is built per provider and shared by all of that provider's widget
            // ids.
            android.widget.RemoteViews views = buildViews(context, layoutId);
            for (int id : ids) {
                mgr.updateAppWidget(id, views);
            }
        }
    }

    public static android.widget.RemoteViews buildViews(Context context, int layoutId) {
        SharedPreferences sp = context.getSharedPreferences("parking_widget_state", Context.MODE_PRIVATE);
        boolean active = sp.getBoolean("active", false);
        android.widget.RemoteViews views = new android.widget.RemoteViews(context.getPackageName(), layoutId);
        // Every optional view starts hidden, so each branch below only needs to reveal what it
        // shows.
        views.setViewVisibility(R.id.widget_chrono, android.view.View.GONE);
        views.setViewVisibility(R.id.widget_days_text, android.view.View.GONE);
        views.setViewVisibility(R.id.widget_subtitle, android.view.View.GONE);
        views.setViewVisibility(R.id.widget_end, android.view.View.GONE);

        Intent appIntent = new Intent(context, MainActivity.class);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request codes 2001 and 2002 keep the open-app and end-timer PendingIntents distinct, so
        // FLAG_UPDATE_CURRENT on one does not overwrite the other's extras.
        PendingIntent appPending = PendingIntent.getActivity(
                context, 2001, appIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.widget_root, appPending);

        if (active) {
            // A missing start time defaults to now, so the chronometer starts from zero.
            long startAtMs = sp.getLong("startAtMs", System.currentTimeMillis());
            String title = sp.getString("title", context.getString(R.string.widget_title_active));
            views.setTextViewText(R.id.widget_title, title);
            boolean showTimer = sp.getBoolean("showTimer", true);
            String daysText = sp.getString("daysText", null);
            // A non-empty days text wins over the chronometer, and the chronometer wins over the
            // hidden-timer subtitle.
            if (daysText != null && !daysText.isEmpty()) {
                views.setViewVisibility(R.id.widget_chrono, android.view.View.GONE);
                views.setTextViewText(R.id.widget_days_text, daysText);
                views.setViewVisibility(R.id.widget_days_text, android.view.View.VISIBLE);
                views.setViewVisibility(R.id.widget_subtitle, android.view.View.GONE);
            } else if (showTimer) {
                // Elapsed wall-clock time is converted to the elapsedRealtime base that the
                // chronometer counts from. A start 90000 ms ago with elapsedRealtime 500000 gives
                // base 410000, which shows 01:30. A start time in the future is clamped to 0
                // elapsed.
                long elapsed = System.currentTimeMillis() - startAtMs;
                if (elapsed < 0) elapsed = 0L;
                long base = android.os.SystemClock.elapsedRealtime() - elapsed;
                views.setChronometer(R.id.widget_chrono, base, null, true);
                views.setViewVisibility(R.id.widget_chrono, android.view.View.VISIBLE);
                views.setViewVisibility(R.id.widget_subtitle, android.view.View.GONE);
            } else {
                views.setViewVisibility(R.id.widget_chrono, android.view.View.GONE);
                views.setViewVisibility(R.id.widget_days_text, android.view.View.GONE);
                String subtitle = sp.getString("subtitle", context.getString(R.string.widget_timer_hidden_subtitle));
                views.setTextViewText(R.id.widget_subtitle, subtitle);
                views.setViewVisibility(R.id.widget_subtitle, android.view.View.VISIBLE);
            }
            String endLabel = sp.getString("endLabel", context.getString(R.string.widget_end_action));
            views.setTextViewText(R.id.widget_end, endLabel);
            views.setViewVisibility(R.id.widget_end, android.view.View.VISIBLE);

            Intent endIntent = new Intent(context, MainActivity.class);
            // The extra marks this launch as the end action. SINGLE_TOP with CLEAR_TOP lets an
            // existing MainActivity receive the intent instead of a new instance being stacked.
            endIntent.putExtra("car_parking_locator.END_TIMER", true);
            endIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent endPending = PendingIntent.getActivity(
                    context, 2002, endIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            views.setOnClickPendingIntent(R.id.widget_end, endPending);
        } else {
            // The idle state ignores the timer keys and hides the end button. A stored title and
            // subtitle override the idle string resources.
            String title = sp.getString("title", context.getString(R.string.widget_idle_title));
            views.setTextViewText(R.id.widget_title, title);
            String subtitle = sp.getString("subtitle", context.getString(R.string.widget_idle_subtitle));
            views.setTextViewText(R.id.widget_subtitle, subtitle);
            views.setViewVisibility(R.id.widget_chrono, android.view.View.GONE);
            views.setViewVisibility(R.id.widget_subtitle, android.view.View.VISIBLE);
            views.setViewVisibility(R.id.widget_end, android.view.View.GONE);
        }
        return views;
    }
}
