package com.bradadex.sdk.callback

/**
 * SDK-wide global configurations.
 */
data class BradaDexGlobalConfig(
    /** Optional host-injected event handler */
    val eventTracker: WidgetEventTracker? = null,
    /** Optional host-defined fallback handler */
    val supportFallbackHandler: SupportFallbackHandler? = null,
    /** Threshold for activating supportFallbackHandler */
    val supportFallbackThreshold: Int = 3
)
