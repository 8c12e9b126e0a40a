package app.device;

import android.app.Application;

/**
 * Deferred start-up task of {@link app.device.FirstResumeCallbacks} (kind 5): runs the device
 * detection once, so the process-wide system-property sources it loads are ready before the first
 * guide needs them.
 */
public final class RomDetectionTask implements Runnable {
    public final int kind;
    public final Application application;

    public RomDetectionTask(int kind, Application application) {
        this.kind = kind;
        this.application = application;
    }

    @Override
    public void run() {
        RomDetector.detect(application, null);
    }
}
