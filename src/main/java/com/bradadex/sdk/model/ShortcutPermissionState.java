package com.bradadex.sdk.model;

/** State of the vendor's "create desktop shortcut" permission for this app. */
public enum ShortcutPermissionState {
	ALLOWED,
	DENIED_OR_IGNORED,
	ASK_OR_UNKNOWN,
	NOT_APPLICABLE,
}
