/* Stand-in for Flutter's ActivityAware (no registry serves the engine). */
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
