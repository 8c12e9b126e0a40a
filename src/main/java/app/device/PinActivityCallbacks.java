/*
 * Forwards lifecycle events of the session's own activity into a PinRequestSession. A resume
 * clears the paused flag and a pause sets it, and both then call scheduleChecks; a destroy ends
 * the session. Events from other activities are ignored, and so are resume and pause events after
 * the session finished.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class PinActivityCallbacks implements Application.ActivityLifecycleCallbacks {
    public final PinRequestSession session;

    public PinActivityCallbacks(PinRequestSession session) {
        this.session = session;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();

    }

    public void onActivityStarted(Activity activity) {
        activity.getClass();

    }

    public void onActivityResumed(Activity activity) {
        activity.getClass();

        if (activity != session.activity || session.finished) return;
        session.paused = false;
        // unfocused is cleared here only when the window already has focus; otherwise
        // PinFocusListener clears it later.
        if (activity.hasWindowFocus()) session.unfocused = false;
        session.scheduleChecks();

    }

    public void onActivityPaused(Activity activity) {
        activity.getClass();

        // A finishing activity is not treated as covered, so closing it does not start the settle
        // timer.
        if (activity != session.activity || session.finished || activity.isFinishing()) return;
        session.paused = true;
        session.scheduleChecks();

    }

    public void onActivityStopped(Activity activity) {
        activity.getClass();

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity.getClass();
        outState.getClass();

    }

    public void onActivityDestroyed(Activity activity) {
        activity.getClass();

        if (activity != session.activity) return;
        session.finish();

    }
}
