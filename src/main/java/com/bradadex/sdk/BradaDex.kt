/*
 * Runs the widget placement guide and answers queries about installed widgets, with fatigue
 * counters and flags kept in one shared-preferences store. A call to present detects the device
 * once, checks the install and prompt-count policies, records the prompt and emits an exposure
 * event. It then starts exactly one route: a system pin request, a permission dialog that leads to
 * settings or the manual sheet, or the manual sheet directly. Every route reports through a
 * wrapper that passes on only the first result. The same store holds the prompt count, the last
 * prompt time, the failure counters and a blocked OS signature, which resetCooldown clears and
 * buildReport reads for diagnostics.
 */
package com.bradadex.sdk

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Build
import app.compat.LocaleCompat
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.daldabex.car_parking_locator.R
import com.bradadex.sdk.callback.DiagnosticReport
import com.bradadex.sdk.callback.WidgetEventTracker
import com.bradadex.sdk.callback.WidgetEventType
import com.bradadex.sdk.callback.BradaDexEvent
import com.bradadex.sdk.callback.BradaDexGlobalConfig
import com.bradadex.sdk.headless.HeadlessBradaDexSession
import com.bradadex.sdk.model.GuideOutcome
import com.bradadex.sdk.model.GuideResult
import com.bradadex.sdk.model.L1Strategy
import com.bradadex.sdk.model.RomGuideRule
import com.bradadex.sdk.model.ShortcutPermissionState
import com.bradadex.sdk.model.BradaDexRequest
import com.bradadex.sdk.ui.StepVectorSceneView
import app.compat.OemPermissionHelper
import app.compat.WidgetHelper
import app.device.DeviceSnapshot
import app.device.PinRequestSession
import app.device.RomDetector
import app.device.RomGuideCatalog
import app.guide.PanelActionClickListener
import app.guide.RomSwitchClickListener
import app.guide.GuideDismissListener
import app.guide.StepRowHighlighter
import app.guide.BradaDexSheet
import storage.IntSetFactory
import bradadex.ActivityWatcher
import bradadex.PresentState
import bradadex.WidgetPinController
import widgets.BaselineIdResolver
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * SDK entry point: global configuration, guide presentation, diagnostics and installed widget queries.
 */
object BradaDex {

    @Volatile
    @JvmField
    var globalConfig: BradaDexGlobalConfig = BradaDexGlobalConfig()

    /** Returns the configured event tracker for use inside the SDK. */
    internal fun getInternalEventTracker(): com.bradadex.sdk.callback.WidgetEventTracker? {
        // Null when the current configuration has no tracker, so callers must handle its absence.
        return globalConfig.eventTracker
    }

    /**
     * Replaces the global configuration and, when a context is given, initializes the SDK store.
     */
    @JvmStatic
    fun configure(config: BradaDexGlobalConfig, context: Context? = null) {
        // The whole configuration object is replaced, not merged, so any field left at its default
        // in the new config loses an earlier value.
        this.globalConfig = config
        context?.let {
            // The application context is passed on rather than the given context, so an activity
            // passed in is not handed to the store.
            IntSetFactory.initStore(it.applicationContext)
        }
    }

    /**
     * Returns a headless session controller for custom UI layers.
     */
    @JvmStatic
    fun createHeadlessSession(
        activity: Activity,
        provider: ComponentName,
        forceRuleIdOverride: String? = null
    ): HeadlessBradaDexSession {
        // The device is detected once, here, and the session keeps that snapshot; a later change
        // of launcher or OS is not seen by an existing session.
        val env = RomDetector.detect(activity, forceRuleIdOverride)
        return HeadlessBradaDexSession(activity, provider, env)
    }

    /**
     * Returns a headless session controller for custom UI layers.
     */
    @JvmStatic
    fun createHeadlessSession(
        activity: Activity,
        provider: ComponentName
    ): HeadlessBradaDexSession = createHeadlessSession(activity, provider, null)

    /**
     * Lists the ids of all known ROM guide rules.
     */
    @JvmStatic
    fun getAvailableRuleIds(): List<String> {
        // Ids come out in the catalog's own rule order; any of them can be passed as
        // forceRuleIdOverride.
        return RomGuideCatalog.rules.map { it.id }
    }

    /**
     * Starts the widget placement guide: applies the skip and fatigue policies, records the prompt,
     * emits the exposure event and picks the system pin request, the permission prompt or the manual sheet.
     */
    @JvmStatic
    fun present(activity: Activity, request: BradaDexRequest) {
        // With no callback the outcome is visible only through tracked events.
        present(activity, request, null)
    }

    /**
     * Starts the widget placement guide: applies the skip and fatigue policies, records the prompt,
     * emits the exposure event and picks the system pin request, the permission prompt or the manual sheet.
     * The callback receives at most one result.
     */
    @JvmStatic
    fun present(activity: Activity, request: BradaDexRequest, callback: ((GuideResult) -> Unit)? = null) {
        // A finishing activity returns before anything is recorded or emitted, and the callback is
        // never called.
        if (activity.isFinishing) return
        
        // Ensure storage ready
        IntSetFactory.initStore(activity.applicationContext)

        // A non-null override also disables the system pin route further down, so a forced rule
        // always goes to the permission dialog or the manual sheet.
        val env = RomDetector.detect(activity, request.forceRuleIdOverride)
        val rule = env.matchedRule
        // This set becomes the baseline handed to every route, so a later placement can be told
        // apart from widgets that were already on the home screen.
        val existingWidgetIds = getInstalledWidgetIds(activity, request.provider)

        // This check runs before the fatigue policy and before the prompt is recorded, so an
        // already-installed result does not raise the prompt count or reset the cooldown.
        if (request.skipIfAlreadyInstalled && existingWidgetIds.isNotEmpty()) {
            if (callback != null) {
                callback(GuideResult(GuideOutcome.ALREADY_INSTALLED, rule.id, existingWidgetIds))
            }
            return
        }

        // Check fatigue policies: prompt count cap and cooldown since the last prompt
        val provider = request.provider
        val cooldownDays = request.cooldownDays
        val maxPromptCount = request.maxPromptCount
        val now = System.currentTimeMillis()
        val policyPrefs = activity.applicationContext.getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE)
        // A limit of zero or less disables its check, and a stored time of 0 means never prompted.
        // Example: maxPromptCount 3 with a stored count of 3 fails, since 3 < 3 is false.
        // cooldownDays 7 with the last prompt two days ago compares 172800000 ms against 604800000
        // ms and also fails. Both checks must pass.
        val policyAllowed = (maxPromptCount <= 0 ||
            policyPrefs.getInt(IntSetFactory.providerKey("prompt_count", provider), 0) < maxPromptCount) &&
            (cooldownDays <= 0 ||
                policyPrefs.getLong(IntSetFactory.providerKey("last_prompt_ms", provider), 0L).let { lastPromptMs ->
                    lastPromptMs <= 0L || now - lastPromptMs >= cooldownDays * DateUtils.DAY_IN_MILLIS
                })
        // A blocked prompt reports an empty id set, even when widgets exist and
        // skipIfAlreadyInstalled was false.
        if (!policyAllowed) {
            if (callback != null) {
                callback(GuideResult(GuideOutcome.SKIPPED_BY_FATIGUE_POLICY, rule.id, emptySet()))
            }
            return
        }

        // One flag for the whole presentation, shared by every route started below.
        val isCompleted = AtomicBoolean(false)

        // Delivers only the first result
        fun complete(result: GuideResult) = BradaDex.complete(isCompleted, callback, result)

        // Record Policy Prompt usage and last display time
        val recordedProvider = request.provider
        // Recorded only after both policies pass, so this prompt counts toward the next call's
        // check. Example: a stored count of 2 becomes 3, and last_prompt_ms becomes now.
        val promptTimeMs = System.currentTimeMillis()
        val recordPrefs = activity.applicationContext.getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE)
        val promptCountKey = IntSetFactory.providerKey("prompt_count", recordedProvider)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following present in the same process sees the new count.
        recordPrefs.edit()
            .putInt(promptCountKey, recordPrefs.getInt(promptCountKey, 0) + 1)
            .putLong(IntSetFactory.providerKey("last_prompt_ms", recordedProvider), promptTimeMs)
            .apply()

        // Dispatch exposure instrumented event
        emitEvent(WidgetEventType.GUIDE_EXPOSED, request.provider, rule.id, mapOf(
            "brand" to env.brand.name,
            "region" to env.regionVariant.name,
            "osType" to env.vendorOsType.name,
            "osName" to env.osName,
            "osVersion" to env.osVersionName,
            "osBigVersion" to env.osBigVersionCode.toString(),
            "launcher" to env.defaultLauncherPackage
        ))

        // The system pin route is skipped on an OS signature that was recorded as blocked.
        val envId = "${env.vendorOsType.name}|${env.osVersionName}|${env.defaultLauncherPackage}"
        // The signature joins OS type, version name and launcher with '|'. If it equals the stored
        // blocked value, the pin route is skipped until resetCooldown removes that key.
        val isShieldedL0 = if (envId.isEmpty()) false else {
            val prefs = activity.applicationContext.getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE)
            prefs.getString("l0_blocked_os_signature", "") == envId
        }

        // Every condition must hold: API 26 or higher, a rule that trusts the system pin, no
        // blocked signature, no forced rule, and resolver support. If any one fails, the code goes
        // straight to the manual sheet.
        val isPinSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            rule.trustSystemPinL0 && !isShieldedL0 && request.forceRuleIdOverride == null &&
            BaselineIdResolver.isSystemPinSupported(activity)

        if (isPinSupported) {
            // Permission state is read only on the pin route; the manual-sheet route never
            // consults it.
            val permissionState = OemPermissionHelper.getShortcutPermissionState(activity, env.brand)
            // The dialog appears only when all three hold; with another strategy, or a denied
            // permission on a rule that does not use it, the pin is requested directly.
            if (request.l1Strategy == L1Strategy.PERMISSION_FIRST &&
                rule.usesShortcutPermission &&
                permissionState == ShortcutPermissionState.DENIED_OR_IGNORED
            ) {
                // Each route is followed by return so that only one route starts per presentation.
                showL1PermissionPrompt(activity, request, env, rule, existingWidgetIds) { complete(it) }
                return
            }
            requestPinWidget(activity, request, env, rule, existingWidgetIds) { complete(it) }
            return
        }

        // Route to L2/L3 Manual Sheet
        openL2ManualSheet(activity, request, env, rule, existingWidgetIds, false) { complete(it) }
    }

    /**
     * Delivers only the first result of one presentation; the flag is shared by all of its routes.
     */
    fun complete(isCompleted: AtomicBoolean, callback: ((GuideResult) -> Unit)?, result: GuideResult) {
        // compareAndSet lets only the first result through, even if two arrive from different
        // threads. Later results are dropped silently, and the flag still flips when callback
        // is null.
        if (isCompleted.compareAndSet(false, true) && callback != null) {
            callback(result)
        }
    }

    /**
     * Queries installed widget IDs.
     */
    @JvmStatic
    fun getInstalledWidgetIds(context: Context, provider: ComponentName): Set<Int> {
        return BaselineIdResolver.resolveWidgetIds(context, provider)
    }

    /**
     * Gets true if a widget is already installed.
     */
    @JvmStatic
    fun isWidgetInstalled(context: Context, provider: ComponentName): Boolean {
        return getInstalledWidgetIds(context, provider).isNotEmpty()
    }

    /**
     * Shows a two-button dialog: open the shortcut permission settings or go to the manual sheet.
     * Closing it without choosing reports DISMISSED_BY_USER through handleGuideDismissed.
     */
    fun showL1PermissionPrompt(
        activity: Activity,
        request: BradaDexRequest,
        env: DeviceSnapshot,
        rule: RomGuideRule,
        existingWidgetIds: Set<Int>,
        callback: (GuideResult) -> Unit
    ) {
        val localeTag = request.overrideLocaleTag
        // The three routes are kept as lambdas, so none of them runs until the user acts; each
        // passes the same callback on unchanged.
        val openPermissionPageTask = { openShortcutPermissionSettings(activity, request, rule, env, existingWidgetIds, callback) }
        val manualTask = { openL2ManualSheet(activity, request, env, rule, existingWidgetIds, false, callback) }
        val cancelTask = { handleGuideDismissed(activity, request, rule, callback) }

        // When the activity is finishing, nothing is shown and the callback is never called.
        if (!activity.isFinishing) {
            val localeContext = LocaleCompat.localizedContext(activity, localeTag)
            val dir = LocaleCompat.layoutDirection(activity, localeTag)
            // Set by either button so that the dismiss listener does not report a cancel
            var optedForManual = false
            
            val dialog = AlertDialog.Builder(activity)
                .setTitle(localeContext.getString(R.string.wg_perm_dialog_title))
                .setMessage(localeContext.getString(R.string.wg_perm_dialog_desc))
                .setPositiveButton(localeContext.getString(R.string.wg_perm_btn_open_settings)) { _, _ ->
                    optedForManual = true
                    // Pressing a button runs that route and then dismisses the dialog, so the
                    // dialog is gone while the settings screen or the sheet is shown.
                    openPermissionPageTask()
                }
                .setNegativeButton(localeContext.getString(R.string.wg_perm_btn_manual_instead)) { _, _ ->
                    optedForManual = true
                    manualTask()
                }
                .setOnDismissListener {
                    if (!optedForManual) {
                        cancelTask()
                    }
                }
                .create()
                
            dialog.show()
            // The direction from the locale helper is applied to the decor view of the shown
            // window; a null window leaves the default direction.
            dialog.window?.decorView?.layoutDirection = dir
        }
    }

    /**
     * Builds and shows the manual placement bottom sheet.
     */
    fun openL2ManualSheet(
        activity: Activity,
        request: BradaDexRequest,
        env: DeviceSnapshot,
        rule: RomGuideRule,
        existingWidgetIds: Set<Int>,
        systemDialogShown: Boolean,
        callback: (GuideResult) -> Unit
    ) {
        // A finishing activity gets no sheet and no callback.
        if (activity.isFinishing) return

        val widgetInfo = WidgetHelper.createWidgetInfo(
            activity,
            request.provider,
            request.customPreviewDrawable,
            request.widgetSizeLabel,
            request.overrideAppName,
            LocaleCompat.localizedContext(activity, request.overrideLocaleTag)
        )

        val shouldShowPiP = request.enablePiPCompanion && OemPermissionHelper.isPictureInPictureAllowed(activity)
        val sharedPrefs = activity.applicationContext.getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE)
        // The counter is read from the store with 0 as the default. Example: with a support
        // handler and a threshold of 3, a count of 3 shows the support button and a count of 2
        // hides it.
        val failures = sharedPrefs.getInt("consecutive_fail_" + request.provider.flattenToShortString(), 0)
        val showSupport = globalConfig.supportFallbackHandler != null && failures >= globalConfig.supportFallbackThreshold

        // The outcome handler needs the sheet and the sheet needs the handler, so the handler gets
        // an empty reference that is filled in right after the sheet is built.
        val sheetRef = Ref.ObjectRef<BradaDexSheet>()
        val theme = request.theme
        val localeTag = request.overrideLocaleTag
        val onSheetOutcome = PresentState(
            activity, request, sheetRef, existingWidgetIds, widgetInfo, systemDialogShown, callback, env, rule
        )
        val sheet = BradaDexSheet(activity, rule, env, widgetInfo, theme, shouldShowPiP, showSupport, localeTag, onSheetOutcome)
        sheetRef.element = sheet
        val textDirection = sheet.textDirection
        val sheetContext = sheet.localeContext
        // Checked again after the sheet is built, so no dialog is created for an activity that
        // began finishing in the meantime.
        if (activity.isFinishing) return

        val isDark = sheet.isDarkMode()
        val accentColor = theme.accentColor ?: Color.parseColor("#2563EB")
        // The radius is clamped to 8–36 dp and then scaled to pixels. Example: 40 dp at density
        // 2.0 gives 36 × 2 = 72 px, and 4 dp gives 8 × 2 = 16 px.
        val cornerRadius = theme.cornerRadiusDp.coerceIn(8.0f, 36.0f) * sheet.density
        val surfaceColor = Color.parseColor(if (isDark) "#111827" else "#FFFFFF")
        val titleColor = Color.parseColor(if (isDark) "#F8FAFC" else "#0F172A")
        val secondaryColor = Color.parseColor(if (isDark) "#94A3B8" else "#64748B")
        val chipColor = Color.parseColor(if (isDark) "#1E293B" else "#F8FAFC")
        val handleColor = Color.parseColor(if (isDark) "#334155" else "#E2E8F0")

        val dialog = Dialog(activity, R.style.WgBottomSheetDialog)
        val root = FrameLayout(activity)
        root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.layoutDirection = sheet.layoutDirection

        // Sheet panel with rounded top corners
        val panel = LinearLayout(activity)
        panel.orientation = LinearLayout.VERTICAL
        val panelBackground = GradientDrawable()
        panelBackground.shape = GradientDrawable.RECTANGLE
        panelBackground.setColor(surfaceColor)
        // The radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so
        // only the top corners are rounded and the bottom edge stays square against the screen.
        panelBackground.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f, 0.0f, 0.0f)
        panel.background = panelBackground
        panel.setPadding(sheet.dp(20.0f), sheet.dp(12.0f), sheet.dp(20.0f), sheet.dp(20.0f))

        // Drag handle
        val handle = View(activity)
        handle.background = BradaDexSheet.roundedRect(handleColor, sheet.dp(3.0f).toFloat())
        val handleParams = LinearLayout.LayoutParams(sheet.dp(38.0f), sheet.dp(4.0f))
        handleParams.gravity = Gravity.CENTER_HORIZONTAL
        handleParams.bottomMargin = sheet.dp(12.0f)
        panel.addView(handle, handleParams)

        // Header: title, badge and close button
        val header = LinearLayout(activity)
        header.orientation = LinearLayout.HORIZONTAL
        header.gravity = Gravity.CENTER_VERTICAL
        val titleView = TextView(activity)
        titleView.text = sheetContext.getString(R.string.wg_sheet_title)
        titleView.setTextColor(titleColor)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f)
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.maxLines = 1
        titleView.ellipsize = TextUtils.TruncateAt.END
        titleView.textDirection = textDirection
        // A width of 0 with weight 1 gives the title all the space left over, so the badge and
        // close button keep their natural size and a long title is cut off with an ellipsis.
        header.addView(titleView, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f))

        val badgeView = TextView(activity)
        badgeView.setTextColor(accentColor)
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f)
        badgeView.typeface = Typeface.DEFAULT_BOLD
        badgeView.background = BradaDexSheet.roundedRect(
            Color.argb(
                (if (isDark) 42 else 26).coerceIn(0, 255),
                Color.red(accentColor),
                Color.green(accentColor),
                Color.blue(accentColor)
            ),
            sheet.dp(14.0f).toFloat()
        )
        badgeView.setPadding(sheet.dp(10.0f), sheet.dp(5.0f), sheet.dp(10.0f), sheet.dp(5.0f))
        badgeView.setOnClickListener(RomSwitchClickListener(0, sheet))
        // The badge gets no text here; it is stored on the sheet together with the other views
        // that bindRule works with later.
        sheet.badgeView = badgeView
        val badgeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        badgeParams.marginStart = sheet.dp(8.0f)
        badgeParams.marginEnd = sheet.dp(8.0f)
        header.addView(badgeView, badgeParams)

        val closeView = TextView(activity)
        closeView.text = "\u2715"
        closeView.contentDescription = sheetContext.getString(R.string.wg_close_desc)
        closeView.setTextColor(secondaryColor)
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f)
        closeView.gravity = Gravity.CENTER
        closeView.background = BradaDexSheet.roundedRect(chipColor, sheet.dp(16.0f).toFloat())
        // The close button gets the dialog itself, so closing goes through the dialog's dismissal
        // and reaches the dismiss listener set below.
        closeView.setOnClickListener(RomSwitchClickListener(1, dialog))
        header.addView(closeView, LinearLayout.LayoutParams(sheet.dp(30.0f), sheet.dp(30.0f)))
        panel.addView(header, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val subtitleView = TextView(activity)
        subtitleView.text = sheetContext.getString(R.string.wg_sheet_subtitle_format, widgetInfo.appName)
        subtitleView.setTextColor(secondaryColor)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f)
        subtitleView.textDirection = textDirection
        val subtitleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        subtitleParams.topMargin = sheet.dp(4.0f)
        subtitleParams.bottomMargin = sheet.dp(12.0f)
        panel.addView(subtitleView, subtitleParams)

        // Scrollable content: animated scene, three step rows and the FAQ panel
        val scrollView = ScrollView(activity)
        scrollView.isVerticalScrollBarEnabled = false
        val stepsColumn = LinearLayout(activity)
        stepsColumn.orientation = LinearLayout.VERTICAL
        val sceneView = StepVectorSceneView(activity)
        sceneView.setOnActiveStageChangedListener(StepRowHighlighter(sheet, accentColor, chipColor, secondaryColor))
        sheet.sceneView = sceneView
        val sceneParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sheet.dp(190.0f))
        sceneParams.bottomMargin = sheet.dp(14.0f)
        stepsColumn.addView(sceneView, sceneParams)
        // Three rows labelled "1" to "3" are stored on the sheet and then added to the column in
        // that order, below the scene.
        sheet.step1Row = sheet.createStepRow(titleColor, secondaryColor, chipColor, "1")
        sheet.step2Row = sheet.createStepRow(titleColor, secondaryColor, chipColor, "2")
        sheet.step3Row = sheet.createStepRow(titleColor, secondaryColor, chipColor, "3")
        stepsColumn.addView(sheet.step1Row.root)
        stepsColumn.addView(sheet.step2Row.root)
        stepsColumn.addView(sheet.step3Row.root)

        val faqPanel = LinearLayout(activity)
        faqPanel.orientation = LinearLayout.VERTICAL
        faqPanel.background = BradaDexSheet.roundedRect(chipColor, sheet.dp(12.0f).toFloat())
        faqPanel.setPadding(sheet.dp(12.0f), sheet.dp(10.0f), sheet.dp(12.0f), sheet.dp(10.0f))
        val faqToggle = TextView(activity)
        faqToggle.text = sheetContext.getString(R.string.wg_faq_toggle_title) + " \u25be"
        faqToggle.setTextColor(secondaryColor)
        faqToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        faqToggle.typeface = Typeface.DEFAULT_BOLD
        faqToggle.textDirection = textDirection
        val faqContent = TextView(activity)
        faqContent.setTextColor(secondaryColor)
        faqContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
        faqContent.setLineSpacing(sheet.dp(2.0f).toFloat(), 1.05f)
        // The FAQ text starts hidden; the toggle's listener receives the sheet and the toggle
        // view, and the text view is reachable through sheet.faqContentText.
        faqContent.visibility = View.GONE
        faqContent.textDirection = textDirection
        sheet.faqContentText = faqContent
        faqToggle.setOnClickListener(PanelActionClickListener(sheet, faqToggle, 3))
        faqPanel.addView(faqToggle)
        val faqContentParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        faqContentParams.topMargin = sheet.dp(6.0f)
        faqPanel.addView(sheet.faqContentText, faqContentParams)
        val faqPanelParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        faqPanelParams.topMargin = sheet.dp(6.0f)
        faqPanelParams.bottomMargin = sheet.dp(8.0f)
        stepsColumn.addView(faqPanel, faqPanelParams)
        scrollView.addView(stepsColumn)
        // A height of 0 with weight 1 lets the scroll area take only the space between the header
        // and the buttons below it, so the buttons stay visible.
        panel.addView(scrollView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f))

        // Primary action
        val goHomeButton = TextView(activity)
        // The label depends on the same PiP decision that was passed to the sheet, so the button
        // text matches the companion behaviour.
        goHomeButton.text = sheetContext.getString(if (shouldShowPiP) R.string.wg_btn_go_home_pip else R.string.wg_btn_go_home_normal)
        goHomeButton.setTextColor(Color.WHITE)
        goHomeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.5f)
        goHomeButton.typeface = Typeface.DEFAULT_BOLD
        goHomeButton.gravity = Gravity.CENTER
        val buttonRadius = sheet.dp(14.0f).toFloat()
        // With a null mask, RippleDrawable limits the ripple to its content drawable, so the press
        // effect stays inside the rounded accent shape.
        goHomeButton.background = RippleDrawable(
            ColorStateList.valueOf(Color.argb(64, 255, 255, 255)),
            BradaDexSheet.roundedRect(accentColor, buttonRadius),
            null
        )
        goHomeButton.setPadding(sheet.dp(16.0f), sheet.dp(13.0f), sheet.dp(16.0f), sheet.dp(13.0f))
        goHomeButton.setOnClickListener(PanelActionClickListener(sheet, dialog, 0))
        val goHomeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        goHomeParams.topMargin = sheet.dp(6.0f)
        panel.addView(goHomeButton, goHomeParams)

        val permissionButton = TextView(activity)
        permissionButton.text = sheetContext.getString(R.string.wg_btn_enable_shortcut_perm)
        permissionButton.setTextColor(accentColor)
        permissionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        permissionButton.gravity = Gravity.CENTER
        permissionButton.setPadding(sheet.dp(8.0f), sheet.dp(10.0f), sheet.dp(8.0f), sheet.dp(4.0f))
        // The go-home, permission and support buttons share one listener type, each with its own
        // code (0, 1, 2) plus the dialog; the FAQ toggle uses code 3 with the toggle view.
        permissionButton.setOnClickListener(PanelActionClickListener(sheet, dialog, 1))
        sheet.permissionButton = permissionButton
        panel.addView(permissionButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Support entry after repeated failures
        if (showSupport) {
            val supportButton = TextView(activity)
            supportButton.text = sheetContext.getString(R.string.wg_l4_support_btn)
            supportButton.setTextColor(secondaryColor)
            supportButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f)
            supportButton.gravity = Gravity.CENTER
            supportButton.setPadding(sheet.dp(8.0f), sheet.dp(6.0f), sheet.dp(8.0f), sheet.dp(2.0f))
            supportButton.setOnClickListener(PanelActionClickListener(sheet, dialog, 2))
            panel.addView(supportButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // Called only after every view field on the sheet has been assigned above, so binding can
        // reach the badge, the rows, the FAQ text and the permission button.
        sheet.bindRule(sheet.rule, isDark, accentColor)
        root.addView(panel, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(true)
        // The close button, an outside touch and the back key all dismiss the dialog, so all of
        // them go through this single listener.
        dialog.setOnDismissListener(GuideDismissListener(sheet))
        // The layout is set after setContentView and before show, so the dialog opens at full
        // width and pinned to the bottom.
        dialog.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
        // The method returns once the dialog is shown; results arrive later through the outcome
        // handler given to the sheet.
        dialog.show()
    }

    /**
     * Requests placement command directly.
     */
    fun requestPinWidget(
        activity: Activity,
        request: BradaDexRequest,
        env: DeviceSnapshot,
        rule: RomGuideRule,
        existingWidgetIds: Set<Int>,
        callback: (GuideResult) -> Unit
    ) {
        // Emitted for every pin attempt, including the retry after the user returns from
        // permission settings.
        emitEvent(WidgetEventType.PIN_REQUESTED, request.provider, rule.id)
        // Each attempt gets a fresh flag, shared only with its own controller, so one attempt's
        // state cannot block a retry.
        val systemDialogShown = Ref.BooleanRef()
        PinRequestSession(
            activity,
            request.provider,
            existingWidgetIds,
            WidgetPinController(systemDialogShown, request, rule, activity, callback, env, existingWidgetIds)
        ).requestPin()
    }

    /**
     * Opens the OEM shortcut permission settings; falls back to the manual sheet when they cannot be opened.
     */
    fun openShortcutPermissionSettings(
        activity: Activity,
        request: BradaDexRequest,
        rule: RomGuideRule,
        env: DeviceSnapshot,
        existingWidgetIds: Set<Int>,
        callback: (GuideResult) -> Unit
    ) {
        // Marked before launching, so the request is recorded even when the settings screen cannot
        // be opened.
        IntSetFactory.markPermissionRequested(activity)
        emitEvent(WidgetEventType.PERMISSION_SETTINGS_OPENED, request.provider, rule.id)
        val launched = OemPermissionHelper.openPermissionSettings(activity, env.brand)
        // When launched, the pin retry waits for the user to come back. When not launched, the
        // manual sheet opens at once, even though the settings event was already emitted.
        if (launched) {
            // Retry the pin request once the user comes back from the settings screen
            val permissionCheckTask = { requestPinWidget(activity, request, env, rule, existingWidgetIds, callback) }
            
            val appObj = activity.application
            if (appObj != null) {
                // A new flag per registration, handed to the watcher along with the application it
                // was registered on.
                val discarded = Ref.BooleanRef()
                appObj.registerActivityLifecycleCallbacks(
                    ActivityWatcher(activity, discarded, appObj, permissionCheckTask)
                )
            }
        } else {
            // systemDialogShown is false, as on the other routes to the sheet.
            openL2ManualSheet(activity, request, env, rule, existingWidgetIds, false, callback)
        }
    }

    /**
     * Records the dismissal and reports it to the callback.
     */
    private fun handleGuideDismissed(
        activity: Activity,
        request: BradaDexRequest,
        rule: RomGuideRule,
        callback: (GuideResult) -> Unit
    ) {
        // A dismissal is stored with both flags false and reported with an empty id set.
        IntSetFactory.recordPlacementState(activity, request.provider, rule.id, false, false)
        callback(GuideResult(GuideOutcome.DISMISSED_BY_USER, rule.id, emptySet()))
    }

    /**
     * Records a verified placement, emits the added event, shows a toast and reports the result.
     */
    fun onWidgetPlacementVerified(
        activity: Activity,
        provider: ComponentName,
        rule: RomGuideRule,
        addedWidgetIds: Set<Int>,
        outcome: GuideOutcome,
        fromPinRequest: Boolean,
        localeTag: String?,
        callback: (GuideResult) -> Unit
    ) {
        // Stored as placed, with fromPinRequest telling a pin placement apart from a manual one.
        IntSetFactory.recordPlacementState(activity, provider, rule.id, true, fromPinRequest)
        emitEvent(WidgetEventType.WIDGET_ADDED, provider, rule.id, mapOf(
            "method" to outcome.name,
            "added_count" to addedWidgetIds.size.toString()
        ))
        val localeContext = LocaleCompat.localizedContext(activity, localeTag)
        // A rule without a hint resource leaves postInstallHint null; the toast then uses the
        // default success text, and the result carries null.
        val postInstallHint = rule.postInstallHintRes?.let { localeContext.getString(it) }
        val toastText = postInstallHint ?: localeContext.getString(R.string.wg_toast_added_success)
        // Only the toast is skipped for a finishing activity; recording, the event and the
        // callback still happen.
        if (!activity.isFinishing) {
            // The application context lets the toast outlive the activity that showed it.
            Toast.makeText(activity.applicationContext, toastText, Toast.LENGTH_LONG).show()
        }
        callback(GuideResult(outcome, rule.id, addedWidgetIds, postInstallHint))
    }

    /**
     * Runs the given action when the user returns to the activity.
     */
    fun watchReturnToActivity(activity: Activity, onReturn: () -> Unit) {
        // Without an application the call does nothing, and onReturn never runs.
        val application = activity.application ?: return
        application.registerActivityLifecycleCallbacks(ActivityWatcher(activity, Ref.BooleanRef(), application, onReturn))
    }

    /**
     * Clears widget prompt quotas and statistic emissions.
     */
    @JvmStatic
    fun resetCooldown(context: Context, provider: ComponentName) {
        // Prompt count, last prompt time and the provider's failure counter are removed for this
        // provider. The blocked signature key is shared by all providers, so clearing it
        // re-enables the pin route for every provider.
        val prefs = context.applicationContext.getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE)
        prefs.edit()
            .remove(IntSetFactory.providerKey("prompt_count", provider))
            .remove(IntSetFactory.providerKey("last_prompt_ms", provider))
            .remove(IntSetFactory.providerKey("consecutive_fail", provider))
            .remove("l0_blocked_os_signature")
            .apply()
    }

    /**
     * Collects device, rule and permission data for diagnostics.
     */
    @JvmStatic
    fun inspectEnvironment(
        context: Context,
        provider: ComponentName,
        forceRuleIdOverride: String? = null
    ): DiagnosticReport {
        // Uses the same detection as present, with no policy checks, recording or events, so it
        // can be called freely for diagnostics.
        val env = RomDetector.detect(context, forceRuleIdOverride)
        val rule = env.matchedRule
        return buildReport(context, provider, env, rule)
    }

    /**
     * Collects device, rule and permission data for diagnostics.
     */
    @JvmStatic
    fun inspectEnvironment(
        context: Context,
        provider: ComponentName
    ): DiagnosticReport = inspectEnvironment(context, provider, null)

    fun buildReport(
        context: Context,
        provider: ComponentName,
        env: DeviceSnapshot,
        rule: RomGuideRule
    ): DiagnosticReport {
        // Any null Build field becomes an empty string, so the report never carries null for
        // these.
        val mfr = Build.MANUFACTURER ?: ""
        val bnd = Build.BRAND ?: ""
        val mdl = Build.MODEL ?: ""
        val api = Build.VERSION.SDK_INT
        val brand = env.brand
        val region = env.regionVariant
        val disp = env.romDisplayVersion
        val launcher = env.defaultLauncherPackage
        val matchices = rule.id
        // This shows only the resolver's answer. present also requires API 26 or higher, rule
        // trust, no blocked signature and no forced rule, so true here does not mean the pin route
        // would be used.
        val pinEligible = BaselineIdResolver.isSystemPinSupported(context)
        val perm = OemPermissionHelper.getShortcutPermissionState(context, env.brand)
        val pip = OemPermissionHelper.isPictureInPictureAllowed(context)
        val foldable = env.isFoldableOrLargeScreen
        val workProfile = env.isWorkProfile
        
        val prefs = context.applicationContext.getSharedPreferences("com.bradadex.sdk.store", Context.MODE_PRIVATE)
        // Missing keys read as 0 and false, so a provider that has never been prompted reports no
        // failures and no focus loss.
        val fails = prefs.getInt("consecutive_fail_" + provider.flattenToShortString(), 0)
        val focusLoss = prefs.getBoolean("last_l0_focus_" + provider.flattenToShortString(), false)
        val complexId = env.vendorOsType
        val complexName = env.osName
        val complexVer = env.osVersionName
        val complexBig = env.osBigVersionCode
        
        // Arguments are positional, so their order must match the DiagnosticReport constructor
        // exactly.
        return DiagnosticReport(mfr, bnd, mdl, api, brand, region, disp, launcher, matchices, pinEligible, perm, pip, foldable, workProfile, fails, focusLoss, complexId, complexName, complexVer, complexBig)
    }

    /**
     * Sends one event to the tracker in the current configuration; provider.className is sent
     * rather than the full component name.
     */
    fun emitEvent(
        type: WidgetEventType,
        provider: ComponentName,
        ruleId: String,
        properties: Map<String, String> = emptyMap()
    ) {
        // Without a tracker the event is dropped and nothing is queued for later.
        globalConfig.eventTracker?.onEvent(
            BradaDexEvent(type, provider.className, ruleId, properties)
        )
    }
}
