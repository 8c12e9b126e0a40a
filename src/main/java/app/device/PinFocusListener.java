/*
 * Feeds window focus changes into the session: losing focus sets unfocused, regaining it clears
 * both unfocused and paused, then scheduleChecks re-evaluates.
 */
package app.device;

import android.view.ViewTreeObserver;

public final class PinFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final PinRequestSession session;

    public PinFocusListener(PinRequestSession session) {

        this.session = session;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (session.finished) return;
        session.unfocused = !hasFocus;
        if (hasFocus) session.paused = false;
        session.scheduleChecks();
    }
}
