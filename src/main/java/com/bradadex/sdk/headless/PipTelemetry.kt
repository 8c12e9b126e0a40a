package com.bradadex.sdk.headless

/**
 * What one PiP companion session ended with: the provider's widget ids added while it ran.
 */
data class PipTelemetry(
    val addedWidgetIds: Set<Int>,
)
