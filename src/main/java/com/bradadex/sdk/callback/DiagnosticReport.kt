/*
 * Holds a snapshot of device, ROM, launcher, permission and failure state, and renders it as fixed
 * labelled text through toSummaryText. The four vendor OS fields default to ANDROID, empty strings
 * and -1, so callers that omit them still build a complete report.
 */
package com.bradadex.sdk.callback

data class DiagnosticReport(
    val manufacturer: String,
    val brand: String,
    val model: String,
    val sdkInt: Int,
    val detectedBrand: com.bradadex.sdk.model.OemBrand,
    val regionVariant: com.bradadex.sdk.model.RomRegionVariant,
    val romDisplayVersion: String,
    val defaultLauncherPackage: String,
    val matchedRuleId: String,
    val isSystemPinSupportedApi: Boolean,
    val shortcutPermissionState: com.bradadex.sdk.model.ShortcutPermissionState,
    val pipPermissionAllowed: Boolean,
    val isFoldableOrLargeScreen: Boolean,
    val isWorkProfile: Boolean,
    val consecutiveFailures: Int,
    val lastL0LostWindowFocus: Boolean,
    val vendorOsType: com.bradadex.sdk.model.VendorOsType = com.bradadex.sdk.model.VendorOsType.ANDROID,
    val osName: String = "",
    val osVersionName: String = "",
    val osBigVersionCode: Int = -1
) {
    /** Exports the report as a human-readable string */
    fun toSummaryText(): String {
        // Each appendLine ends with a line break, so the result has seven lines, and the last one
        // also ends with a newline.
        return buildString {
            appendLine("=== BradaDex Diagnostic Report ===")
            appendLine("Device: $manufacturer / $brand / $model (SDK $sdkInt)")
            // With the default vendor fields, this line reads "osType=ANDROID, osVer=, bigVer=-1",
            // with nothing printed after osVer.
            appendLine("ROM: $detectedBrand [$regionVariant] ($romDisplayVersion | osType=$vendorOsType, osVer=$osVersionName, bigVer=$osBigVersionCode)")
            appendLine("Launcher: $defaultLauncherPackage -> Rule: $matchedRuleId")
            appendLine("Pin API Supported: $isSystemPinSupportedApi | LostFocusOnL0: $lastL0LostWindowFocus")
            appendLine("ShortcutPerm: $shortcutPermissionState | PiP Allowed: $pipPermissionAllowed")
            appendLine("Foldable/Large: $isFoldableOrLargeScreen | WorkProfile: $isWorkProfile")
            appendLine("Consecutive Failures: $consecutiveFailures")
        }
    }
}
