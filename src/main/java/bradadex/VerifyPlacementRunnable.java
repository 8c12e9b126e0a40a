/*
 * Checks whether a widget for the request's provider appeared after the known ids were captured,
 * and reports the answer through the callback. New ids produce a manually added placement report;
 * no new ids record the placement state and report a user dismissal with an empty id set.
 */
package bradadex;

import android.app.Activity;

import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.GuideResult;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;

import storage.IntSetFactory;

import widgets.BaselineIdResolver;

public final class VerifyPlacementRunnable implements Runnable {
    public final Activity activity;
    public final Function1 callback;
    public final boolean systemDialogShown;
    public final Set existingWidgetIds;
    public final BradaDexRequest request;
    public final RomGuideRule rule;

    public VerifyPlacementRunnable(Activity activity, BradaDexRequest bradaDexRequest, Set set, RomGuideRule romGuideRule, boolean systemDialogShown, Function1 functionCallback) {
        this.activity = activity;
        this.request = bradaDexRequest;
        this.existingWidgetIds = set;
        this.rule = romGuideRule;
        this.systemDialogShown = systemDialogShown;
        this.callback = functionCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Set added;
        Set currentIds = BaselineIdResolver.resolveWidgetIds(this.activity, this.request.getProvider());
        Set set = this.existingWidgetIds;
        // A null known-id set throws here, before the current ids are examined.
        set.getClass();
        if (currentIds.isEmpty()) {
            added = SetsKt.emptySet();
        } else {
            // Only ids absent from the known set count as added; for example known {3, 5} and
            // current {3, 5, 8} give {8}, while current {3} gives an empty set.
            added = CollectionsKt.subtract(currentIds, set);
        }
        if (!added.isEmpty()) {
            BradaDex.INSTANCE.onWidgetPlacementVerified(this.activity, this.request.getProvider(), this.rule, added, GuideOutcome.ADDED_MANUALLY, this.systemDialogShown, this.request.getOverrideLocaleTag(), this.callback);
        } else {
            IntSetFactory.recordPlacementState(this.activity, this.request.getProvider(), this.rule.getId(), false, this.systemDialogShown);
            this.callback.invoke(new GuideResult(GuideOutcome.DISMISSED_BY_USER, this.rule.getId(), SetsKt.emptySet(), null));
        }
    }
}
