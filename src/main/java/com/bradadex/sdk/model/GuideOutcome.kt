package com.bradadex.sdk.model

/**
 * How one presentation of the guide ended.
 */
enum class GuideOutcome {
    ALREADY_INSTALLED,
    SKIPPED_BY_FATIGUE_POLICY,
    ADDED_VIA_SYSTEM_PIN,
    ADDED_MANUALLY,
    DISMISSED_BY_USER,
}
