package app.device;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Pin-result callback of one {@link PinRequestSession} (kind 3): records the widget the launcher
 * reports as added, which the session's resolve check falls back to.
 */
public final class PinResultCallback implements Function1<Intent, Unit> {
    public final int kind;
    public final PinRequestSession session;

    public PinResultCallback(int kind, PinRequestSession session) {
        this.kind = kind;
        this.session = session;
    }

    @Override
    public Unit invoke(Intent intent) {
        if (!session.finished) {
            // The launcher names the new widget; without the extra, the success alone is counted.
            int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            session.fallbackPinCount = widgetId > 0 ? widgetId : session.fallbackPinCount + 1;
        }
        return Unit.INSTANCE;
    }
}
