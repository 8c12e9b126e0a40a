package com.bradadex.sdk.model;

/**
 * Device maker family. RomDetector switches on {@link #ordinal()} with fixed numbers, so the
 * declaration order is part of the contract.
 */
public enum OemBrand {
	SAMSUNG,
	XIAOMI,
	OPPO,
	VIVO,
	TRANSSION,
	HONOR,
	HUAWEI,
	MOTOROLA,
	ZTE,
	ASUS,
	SONY,
	SHARP,
	NOKIA,
	GOOGLE,
	GENERIC,
}
