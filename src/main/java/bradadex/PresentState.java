/*
 * Bundles what one presentation of a guide needs (activity, request, rule, device snapshot, host
 * widget assets, known widget ids, callback and the system-dialog flag) into final fields, with no
 * behaviour of its own.
 */
package bradadex;

import android.app.Activity;

import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import app.device.DeviceSnapshot;
import app.device.HostWidgetAssets;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class PresentState {
    public final Activity activity;
    public final Function1 callback;
    public final DeviceSnapshot deviceSnapshot;
    /**
     * Ref.ObjectRef is a mutable cell: whatever is stored in its element is seen by every holder
     * of the same Ref, even though this field itself is final.
     */
    public final Ref.ObjectRef sheetRef;
    public final BradaDexRequest request;
    public final RomGuideRule rule;
    public final boolean systemDialogShown;
    public final HostWidgetAssets widgetInfo;
    public final Set existingWidgetIds;

    public PresentState(Activity activity, BradaDexRequest bradaDexRequest, Ref.ObjectRef sheetRef, Set existingWidgetIds, HostWidgetAssets hostWidgetAssets, boolean systemDialogShown, Function1 functionCallback, DeviceSnapshot deviceSnapshot, RomGuideRule romGuideRule) {
        this.activity = activity;
        this.request = bradaDexRequest;
        this.sheetRef = sheetRef;
        this.existingWidgetIds = existingWidgetIds;
        this.widgetInfo = hostWidgetAssets;
        this.systemDialogShown = systemDialogShown;
        this.callback = functionCallback;
        this.deviceSnapshot = deviceSnapshot;
        this.rule = romGuideRule;
    }
}
