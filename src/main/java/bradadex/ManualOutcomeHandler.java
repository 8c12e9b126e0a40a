package bradadex;

import android.app.Activity;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import functions.FunctionCallback;

import java.util.Set;

import kotlin.Unit;

/**
 * Receives the widget ids found after manual adding and reports them as ADDED_MANUALLY through the
 * shared verification path.
 */
public final class ManualOutcomeHandler implements FunctionCallback {
    public final Activity activity;
    public final FunctionCallback callback;
    public final boolean showDialog;
    public final BradaDexRequest request;
    public final RomGuideRule rule;

    public ManualOutcomeHandler(Activity activity, BradaDexRequest bradaDexRequest, RomGuideRule romGuideRule, boolean z, FunctionCallback functionCallback) {
        this.activity = activity;
        this.request = bradaDexRequest;
        this.rule = romGuideRule;
        // Passed through unchanged as the dialog flag for the verification step.
        this.showDialog = z;
        this.callback = functionCallback;
    }

    @Override // functions.FunctionCallback
    public final Object invoke(Object obj) {
        Set set = (Set) obj;
        // A null id set throws NullPointerException before anything is reported.
        set.getClass();
        BradaDex._access$onWidgetPlacementVerified(BradaDex.INSTANCE, this.activity, this.request.getProvider(), this.rule, set, GuideOutcome.ADDED_MANUALLY, this.showDialog, this.request.getOverrideLocaleTag(), this.callback);
        return Unit.INSTANCE;
    }
}
