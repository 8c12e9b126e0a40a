package com.bradadex.sdk.model;

/** Home-screen gesture that opens the launcher's edit mode. */
public enum GestureType {
	PINCH_TWO_FINGERS,
	LONG_PRESS_BLANK,
}
