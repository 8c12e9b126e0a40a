package com.bradadex.sdk.model;

/** Vendor system flavour running on the device, with the name shown to users. */
public enum VendorOsType {
	ONE_UI("One UI"),
	HYPER_OS("HyperOS"),
	MIUI("MIUI"),
	COLOR_OS("ColorOS"),
	REALME_UI("realme UI"),
	OXYGEN_OS("OxygenOS"),
	H2_OS("H2OS"),
	ORIGIN_OS("OriginOS"),
	FUNTOUCH_OS("Funtouch OS"),
	HI_OS("HiOS"),
	XOS("XOS"),
	ITEL_OS("itel OS"),
	MAGIC_OS("MagicOS"),
	HARMONY_OS("HarmonyOS"),
	HARMONY_OS_NEXT_COMPAT("HarmonyOS NEXT"),
	EMUI("EMUI"),
	MY_UI("My UI"),
	ZUX_OS("ZUX OS"),
	ZUI("ZUI"),
	RED_MAGIC_OS("Red Magic OS"),
	NEBULA_AIOS("Nebula AIOS"),
	MY_OS("MyOS"),
	MIFAVOR_UI("MiFavor UI"),
	NUBIA_UI("nubia UI"),
	ROG_UI("ROG UI"),
	ZEN_UI("ZenUI"),
	FLYME("Flyme"),
	OBRIC_UI("Obric UI"),
	SMARTISAN_OS("Smartisan OS"),
	EUI("EUI"),
	UI_360("360 UI"),
	ANDROID("Android");

	private final String displayName;

	VendorOsType(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}
}
