/*
 * Waits for the first activity resume in the application and then posts a RomDetectionTask on the
 * given handler 1500 ms later. The resumeState flag is a shared Kotlin BooleanRef, so whoever
 * created this object sees the same value; once it is true, later resumes of any activity post
 * nothing.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import kotlin.jvm.internal.Ref;

public final class FirstResumeCallbacks implements Application.ActivityLifecycleCallbacks {
    public final Ref.BooleanRef resumeState;
    public final Handler handler;
    public final Application application;

    public FirstResumeCallbacks(Ref.BooleanRef resumeState, Handler handler, Application application) {
        this.resumeState = resumeState;
        this.handler = handler;
        this.application = application;
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
    }

    public void onActivityStarted(Activity activity) {
        activity.getClass();
    }

    public void onActivityResumed(Activity activity) {
        activity.getClass();
        // The flag is set before posting, so one flag yields at most one posted task even when
        // several activities resume.
        if (resumeState.element) return;
        resumeState.element = true;

        handler.postDelayed(new RomDetectionTask(5, application), 1500L);
    }

    public void onActivityPaused(Activity activity) {
        activity.getClass();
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
    }
}
