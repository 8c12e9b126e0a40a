/*
 * Runs one of the timed checks a PinRequestSession posts, chosen by mode: 0 while the window stays
 * covered, 1 when no pause or focus loss followed the pin request, and any other value once the
 * window is uncovered again. Each check reads the session's shared flags and compares the widget
 * IDs now found for the component with the baseline. It then finishes the session and reports to
 * its listener.
 */
package app.device;

import java.util.Set;

import kotlin.collections.SetsKt;
import widgets.BaselineIdResolver;

public final class PinCheckTask implements Runnable {
    public final int mode;
    public final PinRequestSession session;

    public PinCheckTask(PinRequestSession session, int mode) {
        this.mode = mode;
        this.session = session;
    }

    public final void run() {
        Set newWidgetIds;
        switch (this.mode) {
            case 0:
                // Reports the dialog only if the window is still paused or unfocused 600 ms after
                // settling began; dialogShown stops a second report.
                if (!this.session.finished && this.session.settling && !this.session.dialogShown) {
                    this.session.dialogShown = true;
                    this.session.listener.onSystemDialogShown();
                    return;
                }
                return;
            case 1:
                // Reaching this branch with settling false means the request never covered the
                // activity, yet the IDs are still compared in case the widget set changed.
                if (!this.session.finished && !this.session.dialogShown && !this.session.settling) {
                    Set knownIds = this.session.baselineWidgetIds;
                    Set currentIds = BaselineIdResolver.resolveWidgetIds(this.session.activity, this.session.componentName);
                    knownIds.getClass();
                    if (currentIds.isEmpty()) {
                        newWidgetIds = SetsKt.emptySet();
                    } else {

                        // Keeps only IDs missing from the baseline, e.g. current {4, 7} minus
                        // baseline {4} gives {7}.
                        newWidgetIds = SetsKt.minus(currentIds, knownIds);
                    }
                    // finish() runs before the listener calls, cancelling the other posted checks
                    // so they return without reporting.
                    this.session.finish();
                    if (!newWidgetIds.isEmpty()) {
                        this.session.dialogShown = true;
                        this.session.listener.onSystemDialogShown();
                        this.session.listener.onPinConfirmed(newWidgetIds);
                        return;
                    }
                    this.session.listener.onSilentlyBlocked();
                    return;
                }
                return;
            default:
                if (!this.session.finished) {
                    Set existingIds = this.session.baselineWidgetIds;
                    Set resolvedIds = BaselineIdResolver.resolveWidgetIds(this.session.activity, this.session.componentName);
                    existingIds.getClass();
                    if (resolvedIds.isEmpty()) {
                        newWidgetIds = SetsKt.emptySet();
                    } else {

                        newWidgetIds = SetsKt.minus(resolvedIds, existingIds);
                    }
                    if (newWidgetIds.isEmpty() && this.session.fallbackPinCount > 0) {
                        // With no new ID found, a positive fallbackPinCount is reported as a
                        // one-element set holding that value.
                        newWidgetIds = SetsKt.setOf(this.session.fallbackPinCount);
                    }
                    boolean dialogSeen = false;
                    // The dialog counts as seen when already reported or when the window stayed
                    // covered at least 600 ms: pendingStartMillis 1000 and lastChangeMillis 1700
                    // give 700, which counts; 1000 and 1400 give 400, which does not.
                    if (this.session.dialogShown || (this.session.pendingStartMillis > 0 && this.session.lastChangeMillis >= this.session.pendingStartMillis && this.session.lastChangeMillis - this.session.pendingStartMillis >= 600)) {
                        dialogSeen = true;
                    }
                    this.session.finish();
                    if (!newWidgetIds.isEmpty()) {
                        if (!this.session.dialogShown) {
                            this.session.dialogShown = true;
                            this.session.listener.onSystemDialogShown();
                        }
                        this.session.listener.onPinConfirmed(newWidgetIds);
                        return;
                    } else if (dialogSeen) {
                        if (!this.session.dialogShown) {
                            this.session.dialogShown = true;
                            this.session.listener.onSystemDialogShown();
                        }
                        this.session.listener.onUserCanceledSystemDialog();
                        return;
                    } else {

                        this.session.listener.onSilentlyBlocked();
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
