/* Stand-in for Flutter's ActivityPluginBinding (no registry serves the engine). */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Only activity-result listeners exist here, with no removal; Flutter's binding also carries
 * permission and new-intent listeners.
 */
public class ActivityPluginBinding {

    private final Activity activity;
    private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginRegistry.ActivityResultListener listener : new ArrayList<>(resultListeners)) {
            handled |= listener.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }
}
