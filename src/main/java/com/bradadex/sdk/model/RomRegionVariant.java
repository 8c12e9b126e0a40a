package com.bradadex.sdk.model;

/** Mainland China build or international build of a vendor system. */
public enum RomRegionVariant {
	CN,
	GLOBAL,
}
