/*
 * Lets native code call a Dart method on the widget promoter channel. The call is fire-and-forget:
 * Dart's reply is not awaited.
 */
package promoter;

import io.flutter.plugin.common.MethodChannel;

public final class WidgetPromoterBridge {
    public final MethodChannel channel;

    public WidgetPromoterBridge(MethodChannel channel) {
        this.channel = channel;
    }

    public void invokeMethod(String method, Object arguments) {
        channel.invokeMethod(method, arguments);
    }
}
