/*
 * Watches lifecycle events for the whole application but reacts only to the one activity it was
 * built for, compared by reference. A pause or stop of that activity sets the shared flag, and a
 * later resume, once the flag is set, unregisters the watcher and runs the callback. Destroying
 * that activity unregisters the watcher without running the callback, so the callback can fire
 * only while the activity lives.
 */
package bradadex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public final Application application;
    public final Function0 callback;
    /**
     * A shared cell rather than a plain boolean, so the code that created it sees the same value;
     * nothing here resets it to false.
     */
    public final Ref.BooleanRef pausedFlag;

    public ActivityWatcher(Activity activity, Ref.BooleanRef pausedFlag, Application application, Function0 callback) {
        this.activity = activity;
        this.pausedFlag = pausedFlag;
        this.application = application;
        this.callback = callback;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        // getClass() throws NullPointerException for a null activity; every callback here starts
        // with this check.
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
        if (activity == this.activity) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        if (activity == this.activity) {
            this.pausedFlag.element = true;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
        // A resume with no earlier pause or stop of this activity leaves the watcher registered
        // and the callback unrun.
        if (activity == this.activity && this.pausedFlag.element) {
            // Unregistering before invoke() means the callback runs at most once per registration,
            // even if it causes another resume.
            this.application.unregisterActivityLifecycleCallbacks(this);
            this.callback.invoke();
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        activity.getClass();
        bundle.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
        if (activity == this.activity) {
            this.pausedFlag.element = true;
        }
    }
}
