/*
 * The app's hooks into the widget guide SDK's global configuration. Kind 21 is made for the event
 * tracker and kind 22 for the support fallback handler. Both hand what they get on to Dart through
 * WidgetPromoter.cloudBridge: every SDK event as "onWidgetEvent", and the support request as
 * "openSupport" with the diagnostic summary. While no bridge is set (no engine, or after
 * cleanUpFlutterEngine) nothing is sent.
 */
package callbacks;

import android.app.Activity;

import com.bradadex.sdk.callback.BradaDexEvent;
import com.bradadex.sdk.callback.DiagnosticReport;
import com.bradadex.sdk.callback.SupportFallbackHandler;
import com.bradadex.sdk.callback.WidgetEventTracker;

import java.util.LinkedHashMap;
import java.util.Map;

import promoter.WidgetPromoterBridge;
import widgetpromoter.WidgetPromoter;

public final class ConfigProvider implements WidgetEventTracker, SupportFallbackHandler {
    public final int kind;

    public ConfigProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public void onEvent(BradaDexEvent event) {
        WidgetPromoterBridge bridge = WidgetPromoter.cloudBridge;
        if (bridge == null) return;
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("type", event.getType().name());
        args.put("providerClassName", event.getProviderClassName());
        args.put("matchedRuleId", event.getMatchedRuleId());
        args.put("properties", event.getProperties());
        bridge.invokeMethod("onWidgetEvent", args);
    }

    @Override
    public void onOpenSupport(Activity activity, DiagnosticReport report) {
        WidgetPromoterBridge bridge = WidgetPromoter.cloudBridge;
        if (bridge == null) return;
        Map<String, Object> args = new LinkedHashMap<>();
        args.put("report", report.toSummaryText());
        bridge.invokeMethod("openSupport", args);
    }
}
