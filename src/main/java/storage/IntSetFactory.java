package storage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK store ("com.bradadex.sdk.store"): per-provider keys, the permission request mark and the
 * placement record that the support button and the diagnostics read back.
 */
public final class IntSetFactory {
    public static final String STORE_NAME = "com.bradadex.sdk.store";

    private IntSetFactory() {
    }

    // Opens the store; the platform keeps it loaded for the process after the first call.
    public static SharedPreferences initStore(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    // The key of one value for one provider, e.g. "prompt_count_com.example/.Widget".
    public static String providerKey(String prefix, ComponentName provider) {
        return prefix + "_" + provider.flattenToShortString();
    }

    // Stores when the shortcut-permission settings were last requested.
    public static void markPermissionRequested(Activity activity) {
        initStore(activity).edit().putLong("perm_requested_ms", System.currentTimeMillis()).apply();
    }

    /**
     * Records how one guide attempt ended: a placement clears the provider's failure counter, any
     * other end adds one to it. lostFocus tells whether the system pin dialog took the window focus.
     */
    public static void recordPlacementState(Activity activity, ComponentName provider, String ruleId, boolean placed, boolean lostFocus) {
        SharedPreferences prefs = initStore(activity);
        String failKey = providerKey("consecutive_fail", provider);
        SharedPreferences.Editor edit = prefs.edit();
        if (placed) {
            edit.remove(failKey);
        } else {
            edit.putInt(failKey, prefs.getInt(failKey, 0) + 1);
        }
        edit.putBoolean(providerKey("last_l0_focus", provider), lostFocus);
        edit.apply();
    }
}
