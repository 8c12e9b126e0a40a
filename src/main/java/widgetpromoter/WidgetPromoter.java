/*
 * Holds the bridge through which native code reaches Dart on the widget promoter channel.
 * MainActivity sets it when it configures the engine and clears it in cleanUpFlutterEngine, so a
 * null bridge means no engine is listening and nothing is sent.
 */
package widgetpromoter;

import promoter.WidgetPromoterBridge;

public final class WidgetPromoter {
    public static WidgetPromoterBridge cloudBridge;

    private WidgetPromoter() {
    }
}
