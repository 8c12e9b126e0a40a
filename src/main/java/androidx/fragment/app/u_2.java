package androidx.fragment.app;

import android.util.Log;

/** Reports a rejected argument; the caller goes on past the report. */
public final class u_2 {
    private u_2() {
    }

    public static void g(String message) {
        Log.w("ArgumentCheck", message);
    }
}
