package com.bradadex.sdk.model;

/** How the launcher's widget picker is walked to reach the app's widget. */
public enum PickerFlowStyle {
	SCROLL_TO_BOTTOM_SUBMENU,
	PINCH_SEARCH_OR_BROWSE,
	LONG_PRESS_POPUP_DRAG,
}
