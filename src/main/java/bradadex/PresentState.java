package bradadex;

import android.app.Activity;

import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import app.device.DeviceSnapshot;
import app.device.HostWidgetAssets;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

/**
 * Holds what one presentation needs: request, rule, device snapshot, sheet reference, widget set,
 * assets and callback. Only the references are final.
 */
public final class PresentState {
    public final Activity activity;
    public final Function1 callback;
    public final DeviceSnapshot pinState;
    public final Ref.ObjectRef pinHelper;
    public final BradaDexRequest request;
    public final RomGuideRule rule;
    public final boolean systemDialogShown;
    public final HostWidgetAssets result;
    public final Set widgets;

    public PresentState(Activity activity, BradaDexRequest bradaDexRequest, Ref.ObjectRef sheetRef, Set set, HostWidgetAssets hostWidgetAssets, boolean systemDialogShown, Function1 functionCallback, DeviceSnapshot deviceSnapshot, RomGuideRule romGuideRule) {
        this.activity = activity;
        this.request = bradaDexRequest;
        this.pinHelper = sheetRef;
        this.widgets = set;
        this.result = hostWidgetAssets;
        this.systemDialogShown = systemDialogShown;
        this.callback = functionCallback;
        this.pinState = deviceSnapshot;
        this.rule = romGuideRule;
    }
}
