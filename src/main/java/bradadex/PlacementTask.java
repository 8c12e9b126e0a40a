/*
 * Which step runs depends on state: 0 asks for a system widget pin, 2 opens the shortcut
 * permission settings, and 1 or any other value opens the manual sheet with its boolean argument
 * false. The activity, request, snapshot, rule, known widget ids and callback are handed to that
 * step as stored.
 */
package bradadex;

import android.app.Activity;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import app.device.DeviceSnapshot;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Defers one BradaDex step until invoke() is called, with every argument captured up front.
 */
public final class PlacementTask implements Function0 {
    public final Activity activity;
    public final Function1 callback;
    public final DeviceSnapshot deviceSnapshot;
    public final Set existingWidgetIds;
    public final BradaDexRequest request;
    public final RomGuideRule rule;
    // Selects which BradaDex step invoke() runs.
    public final int state;

    /**
     * Always sets state to 2, so invoke() opens the shortcut permission settings. Its parameters
     * put the rule before the snapshot, the reverse of the other constructor.
     */
    public PlacementTask(Activity activity, BradaDexRequest bradaDexRequest, RomGuideRule romGuideRule, DeviceSnapshot deviceSnapshot, Set set, Function1 functionCallback) {
        this.state = 2;
        this.activity = activity;
        this.request = bradaDexRequest;
        this.rule = romGuideRule;
        this.deviceSnapshot = deviceSnapshot;
        this.existingWidgetIds = set;
        this.callback = functionCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The id set and callback are read once into locals and shared by every branch.
        Set set = this.existingWidgetIds;
        Function1 functionCallback = this.callback;
        switch (this.state) {
            case 0:
                BradaDex.INSTANCE.requestPinWidget(this.activity, this.request, this.deviceSnapshot, this.rule, set, functionCallback);
                return Unit.INSTANCE;
            case 1:
                BradaDex.INSTANCE.openL2ManualSheet(this.activity, this.request, this.deviceSnapshot, this.rule, set, false, functionCallback);
                return Unit.INSTANCE;
            case 2:
                // This call takes the rule before the snapshot, unlike the other two steps.
                BradaDex.INSTANCE.openShortcutPermissionSettings(this.activity, this.request, this.rule, this.deviceSnapshot, set, functionCallback);
                return Unit.INSTANCE;
            default:
                BradaDex.INSTANCE.openL2ManualSheet(this.activity, this.request, this.deviceSnapshot, this.rule, set, false, functionCallback);
                return Unit.INSTANCE;
        }
    }

    /**
     * Takes state explicitly; a value other than 0, 1 or 2 behaves like 1.
     */
    public PlacementTask(Activity activity, BradaDexRequest bradaDexRequest, DeviceSnapshot deviceSnapshot, RomGuideRule romGuideRule, Set set, Function1 functionCallback, int state) {
        this.state = state;
        this.activity = activity;
        this.request = bradaDexRequest;
        this.deviceSnapshot = deviceSnapshot;
        this.rule = romGuideRule;
        this.existingWidgetIds = set;
        this.callback = functionCallback;
    }
}
