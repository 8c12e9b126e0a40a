package androidx.lifecycle;

import android.app.Application;

import app.device.RomDetector;

/**
 * Deferred start-up task of {@link app.device.FirstResumeCallbacks} (kind 5): runs the device
 * detection once, so the process-wide system-property sources it loads are ready before the first
 * guide needs them.
 */
public final class b0_2 implements Runnable {
    public final int kind;
    public final Application application;

    public b0_2(int kind, Application application) {
        this.kind = kind;
        this.application = application;
    }

    @Override
    public void run() {
        RomDetector.detect(application, null);
    }
}
