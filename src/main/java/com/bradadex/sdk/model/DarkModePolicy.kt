package com.bradadex.sdk.model

/**
 * Light or dark colors for the sheet: the system setting, or forced.
 */
enum class DarkModePolicy {
    FOLLOW_SYSTEM,
    FORCE_LIGHT,
    FORCE_DARK,
}
