package com.bradadex.sdk.model

/**
 * Whether a denied shortcut permission leads to the permission dialog before the pin request.
 */
enum class L1Strategy {
    ADAPTIVE_SHEET_FIRST,
    PERMISSION_FIRST,
}
