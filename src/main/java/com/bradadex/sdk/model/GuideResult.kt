/*
 * Records one guide run's outcome, matched rule id and added widget IDs.
 */
package com.bradadex.sdk.model

data class GuideResult(
    val outcome: GuideOutcome,
    val matchedRuleId: String,
    val addedWidgetIds: Set<Int>,
    /** Optional post-install guidance hint. */
    val postInstallHint: String? = null,
)
