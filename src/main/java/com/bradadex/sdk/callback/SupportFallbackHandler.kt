package com.bradadex.sdk.callback

import android.app.Activity

/**
 * Host-supplied support entry, opened from the manual sheet after repeated failures with the
 * current diagnostic report.
 */
fun interface SupportFallbackHandler {
    fun onOpenSupport(activity: Activity, report: DiagnosticReport)
}
