/*
 * Streams location-provider change broadcasts to Flutter: while a listener is attached, a
 * LocationReceiver registered for provider-change actions holds the event sink. context must be
 * assigned before onListen, because a null context skips registration entirely.
 */
package location;

import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;

import io.flutter.plugin.common.EventChannel;

import positioning.LocationReceiver;

public final class LocationStreamHandler implements EventChannel.StreamHandler {
    public EventChannel eventChannel;
    public Context context;
    public LocationReceiver receiver;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        if (context == null) {
            return;
        }

        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction("android.intent.action.PROVIDER_CHANGED");
        receiver = new LocationReceiver(eventSink);
        // Registered as exported, so broadcasts sent from outside the app also reach it.
        androidx.core.content.ContextCompat.registerReceiver(
                context, receiver, filter, androidx.core.content.ContextCompat.RECEIVER_EXPORTED);
    }

    @Override
    public void onCancel(Object arguments) {
        if (context != null && receiver != null) {
            // Unregisters only when both a context and a receiver exist.
            context.unregisterReceiver(receiver);
        }
    }
}
