/*
 * Serves the widget promoter channel: Dart runs the widget guide SDK for one of the app's two
 * widget providers through it. "compact" picks ParkingWidgetCompactProvider, otherwise
 * ParkingWidgetProvider. "present" answers only once the guide has ended, with the GuideResult as a
 * map; the other calls answer at once.
 */
package promoter;

import android.content.ComponentName;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.model.BradaDexRequest;
import com.daldabex.car_parking_locator.MainActivity;
import com.daldabex.car_parking_locator.ParkingWidgetCompactProvider;
import com.daldabex.car_parking_locator.ParkingWidgetProvider;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

public final class WidgetPromoterChannel {
    public final MainActivity activity;
    /**
     * Set by MainActivity after construction and cleared by its cleanUpFlutterEngine.
     */
    public MethodChannel channel;

    public WidgetPromoterChannel(MainActivity activity) {
        this.activity = activity;
    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("present".equals(call.method)) {
            BradaDex.present(activity, new BradaDexRequest.Builder(provider(call)).build(), guideResult -> {
                // Sets are sent as lists and enums by name, the forms a Dart reply can carry.
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("outcome", guideResult.getOutcome().name());
                reply.put("matchedRuleId", guideResult.getMatchedRuleId());
                reply.put("addedWidgetIds", new ArrayList<>(guideResult.getAddedWidgetIds()));
                reply.put("postInstallHint", guideResult.getPostInstallHint());
                result.success(reply);
                return Unit.INSTANCE;
            });
        } else if ("isWidgetInstalled".equals(call.method)) {
            result.success(BradaDex.isWidgetInstalled(activity, provider(call)));
        } else if ("inspectEnvironment".equals(call.method)) {
            result.success(BradaDex.inspectEnvironment(activity, provider(call)).toSummaryText());
        } else if ("resetCooldown".equals(call.method)) {
            BradaDex.resetCooldown(activity, provider(call));
            result.success(null);
        } else if ("getAvailableRuleIds".equals(call.method)) {
            result.success(BradaDex.getAvailableRuleIds());
        } else {
            result.notImplemented();
        }
    }

    private ComponentName provider(MethodCall call) {
        // A missing or null "compact" argument picks the full-size provider.
        boolean compact = Boolean.TRUE.equals(call.<Boolean>argument("compact"));
        return new ComponentName(activity, compact ? ParkingWidgetCompactProvider.class : ParkingWidgetProvider.class);
    }
}
