package app.compat;

import android.util.Log;

/** Reports a rejected argument; the caller goes on past the report. */
public final class ArgumentCheck {
    private ArgumentCheck() {
    }

    public static void reject(String message) {
        Log.w("ArgumentCheck", message);
    }
}
