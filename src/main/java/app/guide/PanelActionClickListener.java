/*
 * Click handler for the guide sheet's buttons, with the behavior picked by action. Action 0 opens
 * the picture-in-picture companion or the home screen and then waits for the user to return.
 * Action 1 opens OEM permission settings, action 2 hands a diagnostic report to the support
 * handler, and any other value toggles the FAQ section. Actions 0 to 2 treat the view as the
 * sheet's dialog, mark the sheet handled, dismiss it, and then read the activity, request, rule
 * and callback from the sheet's present state. Only the FAQ toggle keeps the dialog open, and it
 * treats the view as its own title TextView.
 */
package app.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daldabex.car_parking_locator.R;
import com.bradadex.sdk.BradaDex;
import com.bradadex.sdk.callback.DiagnosticReport;
import com.bradadex.sdk.callback.SupportFallbackHandler;
import com.bradadex.sdk.callback.WidgetEventType;
import com.bradadex.sdk.model.GuideOutcome;
import com.bradadex.sdk.model.GuideResult;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.BradaDexRequest;

import java.util.UUID;

import app.compat.OemPermissionHelper;
import app.device.DeviceSnapshot;
import bradadex.DelayedPresentTask;
import bradadex.ManualOutcomeHandler;
import bradadex.PlacementTask;
import bradadex.PresentState;

import storage.IntSetFactory;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class PanelActionClickListener implements View.OnClickListener {
    public final int action;
    public final BradaDexSheet sheet;
    /**
     * This is either the sheet's Dialog, for actions 0 to 2, or the FAQ title TextView for other
     * actions. It is cast in onClick without a check, so a mismatch throws ClassCastException.
     */
    public final KeyEvent.Callback view;

    public PanelActionClickListener(BradaDexSheet sheet, KeyEvent.Callback view, int action) {
        this.action = action;
        this.sheet = sheet;
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Stays false when pipEnabled is off, which makes the home-screen fallback below run.
        boolean pipStarted = false;
        int i6 = this.action;
        KeyEvent.Callback callback = this.view;
        BradaDexSheet bradaDexSheet = this.sheet;
        switch (i6) {
            case 0:
                Dialog dialog = (Dialog) callback;
                // handled must be set before dismiss(), or GuideDismissListener reports a user
                // dismissal for a button that was actually chosen.
                bradaDexSheet.handled = true;
                dialog.dismiss();
                PresentState presentState = bradaDexSheet.presentState;
                Activity activity = presentState.activity;
                boolean pipEnabled = bradaDexSheet.pipEnabled;
                RomGuideRule romGuideRule = bradaDexSheet.rule;
                Ref.ObjectRef sheetRef = presentState.sheetRef;
                BradaDexRequest bradaDexRequest = presentState.request;
                romGuideRule.getClass();
                // A fresh random id for each click, used only by the companion launch.
                String string = UUID.randomUUID().toString();
                string.getClass();
                // The companion is tried only when pipEnabled is set. Otherwise it goes straight to
                // the home-screen fallback.
                if (pipEnabled) {
                    ComponentName provider = bradaDexRequest.getProvider();
                    String id = romGuideRule.getId();
                    Object obj2 = sheetRef.element;
                    if (obj2 == null) {
                        // sheetRef must already hold the sheet. If it is empty, an
                        // uninitialized-property exception is thrown instead of going on.
                        Intrinsics.throwUninitializedPropertyAccessException("sheet");
                        throw null;
                    }
                    Integer accentColor = ((BradaDexSheet) obj2).theme.getAccentColor();
                    // Uses the theme accent, or the fixed default color when the theme gives none.
                    int accent = accentColor != null ? accentColor.intValue() : Color.parseColor("#2563EB");
                    Object obj3 = sheetRef.element;
                    if (obj3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("sheet");
                        throw null;
                    }
                    boolean darkTheme = ((BradaDexSheet) obj3).isDarkMode();
                    String overrideLocaleTag = bradaDexRequest.getOverrideLocaleTag();
                    String appName = presentState.widgetInfo.appName;
                    // The companion gets its own outcome handler, built from the same activity,
                    // request, rule, system-dialog flag and callback.
                    ManualOutcomeHandler pipCallback = new ManualOutcomeHandler(activity, bradaDexRequest, romGuideRule, presentState.systemDialogShown, presentState.callback);
                    pipStarted = PipLauncher.startPipActivity(activity, provider, id, accent, darkTheme, presentState.existingWidgetIds, string, overrideLocaleTag, appName, pipCallback);
                    // The entry event is emitted only when startPipActivity reports success. A
                    // failed launch falls through to the home screen.
                    if (pipStarted) {
                        BradaDex.INSTANCE.emitEvent(WidgetEventType.PIP_COMPANION_ENTERED, bradaDexRequest.getProvider(), romGuideRule.getId(), MapsKt.emptyMap());
                    }
                }
                if (!pipStarted) {
                    // Any failure to start the home screen is swallowed, and the return watch
                    // below is still registered.
                    try {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.HOME");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Throwable unused) {
                    }
                }
                BradaDex bradaDex = BradaDex.INSTANCE;
                // Registered on both paths. When the user comes back to the activity, this task
                // continues with the request, existing widget ids, rule, system-dialog flag and
                // callback.
                DelayedPresentTask delayedPresentTask = new DelayedPresentTask(activity, bradaDexRequest, presentState.existingWidgetIds, romGuideRule, presentState.systemDialogShown, presentState.callback);
                bradaDex.watchReturnToActivity(activity, delayedPresentTask);
                return;
            case 1:
                Dialog dialog2 = (Dialog) callback;
                // Same order as action 0: handled is set before dismiss(), so the dismiss listener
                // does not also report a dismissal.
                bradaDexSheet.handled = true;
                dialog2.dismiss();
                PresentState presentState2 = bradaDexSheet.presentState;
                RomGuideRule romGuideRule2 = bradaDexSheet.rule;
                romGuideRule2.getClass();
                Activity activity2 = presentState2.activity;
                // Records the permission request first, then emits the event whether or not the
                // screen opens.
                IntSetFactory.markPermissionRequested(activity2);
                BradaDex bradaDex2 = BradaDex.INSTANCE;
                BradaDexRequest bradaDexRequest2 = presentState2.request;
                bradaDex2.emitEvent(WidgetEventType.PERMISSION_SETTINGS_OPENED, bradaDexRequest2.getProvider(), romGuideRule2.getId(), MapsKt.emptyMap());
                // If the OEM helper opens the settings for this brand, the placement task runs when
                // the user comes back. Otherwise the guide ends at once as dismissed.
                if (OemPermissionHelper.openPermissionSettings(activity2, presentState2.deviceSnapshot.brand)) {
                    DeviceSnapshot deviceSnapshot = presentState2.deviceSnapshot;
                    // A return watch is registered only when the settings screen opened. On the
                    // else path nothing is left pending, and the callback gets its result right
                    // away.
                    bradaDex2.watchReturnToActivity(activity2, new PlacementTask(activity2, bradaDexRequest2, deviceSnapshot, romGuideRule2, presentState2.existingWidgetIds, presentState2.callback, 0));
                } else {
                    presentState2.callback.invoke(new GuideResult(GuideOutcome.DISMISSED_BY_USER, romGuideRule2.getId(), SetsKt.emptySet(), null));
                }
                return;
            case 2:
                Dialog dialog3 = (Dialog) callback;
                bradaDexSheet.handled = true;
                dialog3.dismiss();
                PresentState presentState3 = bradaDexSheet.presentState;
                RomGuideRule romGuideRule3 = bradaDexSheet.rule;
                romGuideRule3.getClass();
                BradaDex bradaDex3 = BradaDex.INSTANCE;
                Activity activity3 = presentState3.activity;
                // The report is built from the provider, the device snapshot and the rule.
                DiagnosticReport diagnosticReportBuildDiagnosticReport = bradaDex3.buildReport(activity3, presentState3.request.getProvider(), presentState3.deviceSnapshot, romGuideRule3);
                SupportFallbackHandler supportFallbackHandler = BradaDex.globalConfig.getSupportFallbackHandler();
                // Without a configured support handler nothing opens, but the guide still ends
                // below as dismissed by the user.
                if (supportFallbackHandler != null) {
                    supportFallbackHandler.onOpenSupport(activity3, diagnosticReportBuildDiagnosticReport);
                }
                presentState3.callback.invoke(new GuideResult(GuideOutcome.DISMISSED_BY_USER, romGuideRule3.getId(), SetsKt.emptySet(), null));
                return;
            default:
                TextView textView = (TextView) callback;
                // The FAQ content view must exist before any toggle click. Otherwise an
                // uninitialized-property exception is thrown.
                View view2 = bradaDexSheet.faqContentText;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("faqContentText");
                    throw null;
                }
                // 0 is View.VISIBLE. The content is shown when this expands and hidden when this
                // collapses.
                boolean expanded = !(view2.getVisibility() == 0);
                View view3 = bradaDexSheet.faqContentText;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("faqContentText");
                    throw null;
                }
                // Example: if the content is visible (0), expanded is false, so it becomes 8,
                // which is View.GONE, and the title ends with the down arrow.
                view3.setVisibility(expanded ? 0 : 8);
                // The title is rebuilt as the localized toggle title, a space and an arrow, read
                // through the sheet's locale context.
                textView.setText(bradaDexSheet.localeContext.getString(R.string.wg_faq_toggle_title) + ' ' + (expanded ? "▴" : "▾"));
                return;
        }
    }
}
