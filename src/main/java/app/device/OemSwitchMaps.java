/*
 * Builds two lookup tables, indexed by enum ordinal, that turn a VendorOsType or an OemBrand into
 * the small case number a switch jumps on. Both tables are filled in the static initializer when
 * the class first loads, so any switch reading them sees finished arrays. Constants that are not
 * listed keep the value 0 and fall to the switch's default branch. The numbers only have to agree
 * with the case labels of the switch that reads each table.
 */
package app.device;

import com.bradadex.sdk.model.OemBrand;
import com.bradadex.sdk.model.VendorOsType;

/** Ordinal-to-case tables for switches over {@link VendorOsType} and {@link OemBrand}. */
public abstract class OemSwitchMaps {
    public static final int[] $SwitchMap$com$bradadex$sdk$model$VendorOsType;
    public static final int[] $SwitchMap$com$bradadex$sdk$model$OemBrand;

    static {
        // Sized from values().length, so there is one slot per constant present at run time and
        // any ordinal is a valid index.
        int[] vendorOsMap = new int[VendorOsType.values().length];
        // Each assignment has its own try, so a constant missing from VendorOsType at run time
        // raises NoSuchFieldError for that entry alone; its slot stays 0 and the remaining entries
        // still load.
        try {
            vendorOsMap[VendorOsType.ONE_UI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.HYPER_OS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.MIUI.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.COLOR_OS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.REALME_UI.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.OXYGEN_OS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.H2_OS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.ORIGIN_OS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.FUNTOUCH_OS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.HI_OS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.XOS.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.ITEL_OS.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.MAGIC_OS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.HARMONY_OS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.HARMONY_OS_NEXT_COMPAT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.EMUI.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.MY_UI.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.ZUX_OS.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.ZUI.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.RED_MAGIC_OS.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.NEBULA_AIOS.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.MY_OS.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.MIFAVOR_UI.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.NUBIA_UI.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.ROG_UI.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        // ZEN_UI, the 26th entry, takes 26: the numbers follow listing order, not the enum's own
        // ordinals, so reordering the VendorOsType constants leaves every case number unchanged.
        try {
            vendorOsMap[VendorOsType.ZEN_UI.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        // Assigned only after all 26 entries are written; the brand table below is built the same
        // way and independently of this one.
        $SwitchMap$com$bradadex$sdk$model$VendorOsType = vendorOsMap;
        // Brands are numbered 1 to 15 in listing order, with GENERIC last at 15, so the generic
        // brand gets its own case rather than the 0 default.
        int[] brandMap = new int[OemBrand.values().length];
        try {
            brandMap[OemBrand.SAMSUNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.TRANSSION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.MOTOROLA.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.ZTE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.ASUS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.SONY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.SHARP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.NOKIA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.GOOGLE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // XIAOMI is case 10 here but case 1 in OemBrandSwitchMap and case 2 in SwitchMapTables, so
        // a table cannot stand in for another that covers the same enum.
        try {
            brandMap[OemBrand.XIAOMI.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.VIVO.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.OPPO.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.HONOR.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.HUAWEI.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.GENERIC.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bradadex$sdk$model$OemBrand = brandMap;
    }
}
