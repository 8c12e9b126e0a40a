package bradadex;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DelayedPresentTask implements Function0 {
    public final Activity activity;
    public final Function1 callback;
    public final boolean systemDialogShown;
    public final Set existingWidgetIds;
    public final BradaDexRequest request;
    public final RomGuideRule rule;

    public DelayedPresentTask(Activity activity, BradaDexRequest bradaDexRequest, Set set, RomGuideRule romGuideRule, boolean systemDialogShown, Function1 functionCallback) {
        this.activity = activity;
        this.request = bradaDexRequest;
        this.existingWidgetIds = set;
        this.rule = romGuideRule;
        // Becomes the systemDialogShown flag of VerifyPlacementRunnable.
        this.systemDialogShown = systemDialogShown;
        this.callback = functionCallback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The check is posted to the main looper and runs 350 ms later on the main thread. invoke()
        // returns Unit before the check has run.
        new Handler(Looper.getMainLooper()).postDelayed(new VerifyPlacementRunnable(this.activity, this.request, this.existingWidgetIds, this.rule, this.systemDialogShown, this.callback), 350L);
        return Unit.INSTANCE;
    }
}
