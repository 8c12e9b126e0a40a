/*
 * Stand-in for the geolocator plugin's Android registration (the plugin comes from pub, which no
 * Maven registry serves). It puts the app's location handlers on the plugin's three channels and
 * feeds them with fixes from the platform LocationManager:
 * - flutter.baseflow.com/geolocator_android: checkPermission and getLastKnownPosition answer through
 *   LocationResultHandler, getCurrentPosition through SingleLocationCallback;
 * - flutter.baseflow.com/geolocator_updates_android: each fix or error through LocationEventForwarder;
 * - flutter.baseflow.com/geolocator_service_updates_android: LocationStreamHandler with its context.
 * Permission values are denied 0, whileInUse 2, always 3.
 */
package com.baseflow.geolocator;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import errors.LocationErrorCodes;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.UUID;

import location.LocationEventForwarder;
import location.LocationOwner;
import location.LocationResultHandler;
import location.LocationStreamHandler;
import location.SingleLocationCallback;

import positioning.LocationSubscription;

/**
 * Serves just checkPermission, getLastKnownPosition and getCurrentPosition, and answers every
 * other method, requestPermission and isLocationServiceEnabled among them, with notImplemented,
 * unlike the real plugin. Call arguments, such as accuracy settings, are never read. Permission
 * comes from checkSelfPermission alone, so deniedForever (1) is never returned. When permission is
 * denied, a position request or a stream listen fails at once with PERMISSION_DENIED.
 */
public class GeolocatorPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    private final LocationOwner owner = new LocationOwner();
    private Context context;
    private MethodChannel methodChannel;
    private EventChannel updatesChannel;
    private LocationStreamHandler serviceHandler;
    private LocationSubscription streamClient;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "flutter.baseflow.com/geolocator_android");
        methodChannel.setMethodCallHandler(this);
        updatesChannel = new EventChannel(binding.getBinaryMessenger(), "flutter.baseflow.com/geolocator_updates_android");
        updatesChannel.setStreamHandler(this);
        serviceHandler = new LocationStreamHandler();
        serviceHandler.context = context;
        serviceHandler.eventChannel = new EventChannel(binding.getBinaryMessenger(), "flutter.baseflow.com/geolocator_service_updates_android");
        serviceHandler.eventChannel.setStreamHandler(serviceHandler);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        updatesChannel.setStreamHandler(null);
        serviceHandler.eventChannel.setStreamHandler(null);
        onCancel(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "checkPermission":
                new LocationResultHandler(result, 0).replySuccess(permission());
                break;
            case "getLastKnownPosition": {
                LocationResultHandler handler = new LocationResultHandler(result, 0);
                if (permission() == 0) {
                    handler.onError(LocationErrorCodes.PERMISSION_DENIED);
                    break;
                }
                // The newest last-known fix of the enabled providers, or null when none has one.
                LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                Location best = null;
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
                }
                handler.onLocation(best);
                break;
            }
            case "getCurrentPosition": {
                LocationSubscription client = new LocationSubscription(context);
                String requestId = UUID.randomUUID().toString();
                owner.pendingRequests.put(requestId, client);
                owner.manager.activeClients.add(client);
                SingleLocationCallback callback = new SingleLocationCallback(owner, new boolean[1], client, requestId, result);
                if (permission() == 0) {
                    callback.onError(LocationErrorCodes.PERMISSION_DENIED);
                } else {
                    client.startUpdates(callback, callback);
                }
                break;
            }
            default:
                result.notImplemented();
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        if (permission() == 0) {
            new LocationEventForwarder(events, 1).onError(LocationErrorCodes.PERMISSION_DENIED);
            return;
        }
        streamClient = new LocationSubscription(context);
        streamClient.startUpdates(new LocationEventForwarder(events, 0), new LocationEventForwarder(events, 1));
    }

    @Override
    public void onCancel(Object arguments) {
        if (streamClient != null) streamClient.stopUpdates();
        streamClient = null;
    }

    private int permission() {
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return 0;
        }
        // Before API 29 a granted location permission also covers the background.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? 3 : 2;
    }

    private boolean granted(String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
