/*
 * Receives a set of widget ids and reports them to BradaDex as a manually added placement, using
 * the provider and locale tag read from the stored request at call time.
 */
package bradadex;

import android.app.Activity;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ManualOutcomeHandler implements Function1 {
    public final Activity activity;
    public final Function1 callback;
    public final boolean systemDialogShown;
    public final BradaDexRequest request;
    public final RomGuideRule rule;

    public ManualOutcomeHandler(Activity activity, BradaDexRequest bradaDexRequest, RomGuideRule romGuideRule, boolean systemDialogShown, Function1 functionCallback) {
        this.activity = activity;
        this.request = bradaDexRequest;
        this.rule = romGuideRule;
        // Passed through unchanged as the system-dialog flag for the verification step.
        this.systemDialogShown = systemDialogShown;
        this.callback = functionCallback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The argument must be a Set or the cast throws ClassCastException; a null set fails the
        // getClass() check with NullPointerException before anything is reported.
        Set set = (Set) obj;
        set.getClass();
        BradaDex.INSTANCE.onWidgetPlacementVerified(this.activity, this.request.getProvider(), this.rule, set, GuideOutcome.ADDED_MANUALLY, this.systemDialogShown, this.request.getOverrideLocaleTag(), this.callback);
        return Unit.INSTANCE;
    }
}
