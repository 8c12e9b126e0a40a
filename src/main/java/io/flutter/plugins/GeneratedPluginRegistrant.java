package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Generated file. Registers the app's Flutter plugins with the engine.
 */
public final class GeneratedPluginRegistrant {

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new dev.fluttercommunity.plus.share.SharePlusPlugin());
        flutterEngine.getPlugins().add(new com.baseflow.geolocator.GeolocatorPlugin());
    }
}
