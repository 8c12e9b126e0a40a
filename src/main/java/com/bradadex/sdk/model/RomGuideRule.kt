/*
 * Holds per-ROM guide data: brand, region, the string resource IDs the session formats and flags
 * such as trustSystemPinL0, which decides whether trySystemPin makes a request.
 */
package com.bradadex.sdk.model

data class RomGuideRule(
    val id: String,
    val brand: OemBrand,
    val region: RomRegionVariant,
    val displayNameRes: Int,
    val trustSystemPinL0: Boolean,
    val usesShortcutPermission: Boolean,
    val entryGesture: GestureType,
    val pickerFlowStyle: PickerFlowStyle = PickerFlowStyle.LONG_PRESS_POPUP_DRAG,
    val primaryMenuRes: Int,
    val secondarySubMenuRes: Int?,
    val step1TextRes: Int,
    val step2TextRes: Int,
    val step3TextRes: Int,
    val troubleshootingTipRes: Int,
    val removalGuideRes: Int = 0,
    val postInstallHintRes: Int? = null,
)
