/*
 * Reports an unclaimed close of the guide sheet. It first records the placement state and then
 * hands a DISMISSED_BY_USER result to the caller's callback.
 */
package app.guide;

import android.content.DialogInterface;

import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.GuideResult;
import com.bradadex.sdk.model.RomGuideRule;

import storage.IntSetFactory;

import bradadex.PresentState;

import kotlin.collections.SetsKt;

/**
 * Runs on every dismissal of the guide sheet. Panel actions set handled before dismissing, so
 * only closing without an action is handled here.
 */
public final class GuideDismissListener implements DialogInterface.OnDismissListener {
    public final BradaDexSheet sheet;

    public GuideDismissListener(BradaDexSheet sheet) {
        this.sheet = sheet;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        BradaDexSheet bradaDexSheet = this.sheet;
        if (!bradaDexSheet.handled) {
            PresentState presentState = bradaDexSheet.presentState;
            RomGuideRule romGuideRule = bradaDexSheet.rule;
            romGuideRule.getClass();
            // Stores false for this provider and rule id, together with whether a system dialog
            // was shown, before the callback runs.
            IntSetFactory.recordPlacementState(presentState.activity, presentState.request.getProvider(), romGuideRule.getId(), false, presentState.systemDialogShown);
            // The result carries the rule id, an empty set and null, the same shape the panel
            // actions use for a user dismissal.
            presentState.callback.invoke(new GuideResult(GuideOutcome.DISMISSED_BY_USER, romGuideRule.getId(), SetsKt.emptySet(), null));
        }
    }
}
