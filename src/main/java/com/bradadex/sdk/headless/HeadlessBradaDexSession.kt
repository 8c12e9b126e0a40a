/*
 * Drives a widget-add guide for one host activity and widget provider without built-in screens. It
 * keeps a current ROM rule that starts from the snapshot's matched rule and changes only through
 * switchRule. Most methods read that rule when they are called, so switching first changes their
 * texts, scene, diagnostics, PiP rule id and pin gating. The PiP and system pin flows each resolve
 * the provider's existing widget IDs just before they start.
 */
package com.bradadex.sdk.headless

import android.app.Activity
import android.content.ComponentName
import android.graphics.Color
import widgets.BaselineIdResolver
import app.compat.OemPermissionHelper
import app.compat.WidgetHelper
import app.device.DeviceSnapshot
import app.device.PinRequestSession
import app.device.PinResultListener
import app.device.RomGuideCatalog
import com.bradadex.sdk.BradaDex
import com.bradadex.sdk.callback.DiagnosticReport
import com.bradadex.sdk.model.RomGuideRule
import com.bradadex.sdk.ui.StepVectorSceneView
import app.guide.PipLauncher
import java.util.UUID

class HeadlessBradaDexSession(
    private val hostActivity: Activity,
    val provider: ComponentName,
    private val config: DeviceSnapshot
) {
    /**
     * The private setter means only switchRule can replace this after construction.
     */
    var activeRule: RomGuideRule = config.matchedRule
        private set

    /**
     * Reads the catalog on every access, so nothing is cached per session.
     */
    val availableRules: List<RomGuideRule>
        get() = RomGuideCatalog.rules

    /**
     * Uses the current rule's id, so a report built after switchRule reflects the new rule.
     */
    fun buildDiagnosticReport(): DiagnosticReport {
        return BradaDex.inspectEnvironment(hostActivity, provider, activeRule.id)
    }

    fun isPipSupported(): Boolean = OemPermissionHelper.isPictureInPictureAllowed(hostActivity)

    fun launchPipCompanion(
        accentColor: Int = Color.parseColor("#2563EB"),
        compactPipMode: Boolean = false,
        onSessionCompleted: (PipTelemetry) -> Unit,
    ): Boolean {
        // When PiP is not allowed, the method returns false before resolving IDs or calling the
        // launcher.
        if (!isPipSupported()) return false
        // These widget IDs are captured before launch and passed to the launcher.
        val launchPhaseBaseline = BaselineIdResolver.resolveWidgetIds(hostActivity, provider)
        // Returns the launcher's result, with a new random UUID string each call. The completion
        // callback treats the reported IDs as a collection of Ints, and duplicates collapse in
        // toSet.
        return PipLauncher.startPipActivity(
            hostActivity,
            provider,
            activeRule.id,
            accentColor,
            compactPipMode,
            launchPhaseBaseline,
            UUID.randomUUID().toString(),
            null,
            null,
            { addedIds: Any? -> onSessionCompleted(PipTelemetry((addedIds as Collection<Int>).toSet())) },
        )
    }

    /**
     * Uses the snapshot's brand, not activeRule.brand, so switchRule does not change which
     * settings open.
     */
    fun openShortcutPermissionSettings(): Boolean {
        return OemPermissionHelper.openPermissionSettings(hostActivity, config.brand)
    }

    /**
     * Widget info is rebuilt on every call, and only step 3 gets the widget app name as a format
     * argument.
     */
    fun resolvedStepTexts(): List<String> {
        val widgetName = WidgetHelper.createWidgetInfo(hostActivity, provider, null, null, null, hostActivity).appName
        return listOf(
            hostActivity.getString(activeRule.step1TextRes),
            hostActivity.getString(activeRule.step2TextRes),
            hostActivity.getString(activeRule.step3TextRes, widgetName)
        )
    }

    /**
     * Formats the tip with the same app name that step 3 uses.
     */
    fun resolvedTroubleshootingTip(): String {
        val widgetName = WidgetHelper.createWidgetInfo(hostActivity, provider, null, null, null, hostActivity).appName
        return hostActivity.getString(activeRule.troubleshootingTipRes, widgetName)
    }

    /**
     * An unknown id leaves activeRule unchanged and returns false.
     */
    fun switchRule(ruleId: String): Boolean {
        val selected = RomGuideCatalog.findRuleById(ruleId) ?: return false
        activeRule = selected
        return true
    }

    fun trySystemPin(
        onSystemDialogShown: () -> Unit = {},
        onPinConfirmed: (Set<Int>) -> Unit,
        onSilentlyBlocked: () -> Unit,
        onUserCanceledSystemDialog: () -> Unit = {},
    ) {
        // If the rule does not trust the system pin, no request is made and onSilentlyBlocked runs
        // at once on the caller's thread.
        if (!activeRule.trustSystemPinL0) {
            onSilentlyBlocked()
            return
        }
        // Each call resolves a fresh baseline and forwards every listener event to the matching
        // lambda.
        PinRequestSession(
            hostActivity,
            provider,
            BaselineIdResolver.resolveWidgetIds(hostActivity, provider),
            object : PinResultListener {
                // Explicit invoke() so the calls reach the captured callbacks rather than these overrides.
                override fun onSystemDialogShown() = onSystemDialogShown.invoke()
                override fun onPinConfirmed(confirmedRemoteIds: Set<Int>) = onPinConfirmed.invoke(confirmedRemoteIds)
                override fun onSilentlyBlocked() = onSilentlyBlocked.invoke()
                override fun onUserCanceledSystemDialog() = onUserCanceledSystemDialog.invoke()
            }
        ).requestPin()
    }

    fun bindVectorScene(
        view: StepVectorSceneView,
        accentColor: Int = Color.parseColor("#2563EB"),
        darkTheme: Boolean = false,
    ) {
        // The secondary menu label is null when the rule has no secondary sub-menu resource.
        val widgetInfo = WidgetHelper.createWidgetInfo(hostActivity, provider, null, null, null, hostActivity)
        view.bindScene(
            entryGesture = activeRule.entryGesture,
            primaryMenuLabel = hostActivity.getString(activeRule.primaryMenuRes),
            secondarySubMenuLabel = activeRule.secondarySubMenuRes?.let { hostActivity.getString(it) },
            appLabel = widgetInfo.appName,
            widgetSizeLabel = widgetInfo.sizeLabel,
            appIcon = widgetInfo.appIconBitmap,
            widgetPreview = widgetInfo.widgetPreviewBitmap,
            accentColor = accentColor,
            darkMode = darkTheme,
            pickerFlowStyle = activeRule.pickerFlowStyle,
        )
    }
}
