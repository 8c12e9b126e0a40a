package bradadex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import functions.Supplier;

import refs.DismissState;

/**
 * Watches one Activity. When it resumes after being paused or stopped, the watcher unregisters and
 * calls the callback.
 */
public final class ActivityWatcher implements Application.ActivityLifecycleCallbacks {
    public final Activity activity;
    public final Application application;
    public final Supplier callback;
    public final DismissState pausedFlag;

    public ActivityWatcher(Activity activity, DismissState pausedFlag, Application application, Supplier callback) {
        this.activity = activity;
        this.pausedFlag = pausedFlag;
        this.application = application;
        this.callback = callback;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        activity.getClass();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
        // Unregisters when the watched Activity is destroyed, so the Application no longer holds
        // it. The callback is not run in that case.
        if (activity == this.activity) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
        if (activity == this.activity) {
            // Pausing and stopping both arm the flag, so a resume without leaving first does
            // nothing.
            this.pausedFlag.flag = true;
        }
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
        if (activity == this.activity && this.pausedFlag.flag) {
            // Unregistering before get() means the callback runs at most once per registration,
            // even if it causes another resume.
            this.application.unregisterActivityLifecycleCallbacks(this);
            this.callback.get();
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
            this.pausedFlag.flag = true;
        }
    }
}
