package com.bradadex.sdk.model

/**
 * Every field has a default, so an empty constructor yields the default theme.
 */
data class BradaDexTheme(
    /** Accent color override; null keeps the default. */
    val accentColor: Int? = null,
    /** Corner radius in dp. */
    val cornerRadiusDp: Float = 24f,
    /** Dark mode policy. */
    val darkMode: DarkModePolicy = DarkModePolicy.FOLLOW_SYSTEM,
)
