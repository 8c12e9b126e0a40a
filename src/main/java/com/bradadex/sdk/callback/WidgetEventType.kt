package com.bradadex.sdk.callback

/**
 * Kinds of guide events sent to the WidgetEventTracker.
 */
enum class WidgetEventType {
    GUIDE_EXPOSED,
    PIN_REQUESTED,
    SYSTEM_DIALOG_SHOWN,
    PIN_SILENTLY_BLOCKED,
    PERMISSION_SETTINGS_OPENED,
    PIP_COMPANION_ENTERED,
    MANUAL_BRAND_SWITCHED,
    WIDGET_ADDED,
}
