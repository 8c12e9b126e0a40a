/*
 * The pending Flutter result of a share, one instance shared by SharePlusMethodHandler, the share role
 * of WidgetPinController and the plugin that answers it when the chooser returns. done is true while
 * no result waits for an answer.
 */
package app.share;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SharePendingState {
    public final AtomicBoolean done = new AtomicBoolean(true);
    public MethodChannel.Result result;
}
