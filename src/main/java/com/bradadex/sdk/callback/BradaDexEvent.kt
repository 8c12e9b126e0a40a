package com.bradadex.sdk.callback

/**
 * Structured event payload passed across guidance events.
 */
data class BradaDexEvent(
    val type: WidgetEventType,
    val providerClassName: String,
    val matchedRuleId: String,
    val properties: Map<String, String> = emptyMap()
)
