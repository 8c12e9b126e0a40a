/*
 * Builds another pair of ordinal-indexed case tables for VendorOsType and OemBrand in the static
 * initializer, on first class load. The OS table covers only REALME_UI, COLOR_OS and H2_OS, so
 * every other OS type reads 0 and takes the reading switch's default branch. The brand table
 * covers fifteen brands.
 */
package app.device;

import com.bradadex.sdk.model.OemBrand;
import com.bradadex.sdk.model.VendorOsType;

/** Ordinal-to-case tables for switches over {@link VendorOsType} and {@link OemBrand}. */
public abstract class SwitchMapTables {
    public static final int[] $SwitchMap$com$bradadex$sdk$model$VendorOsType;
    public static final int[] $SwitchMap$com$bradadex$sdk$model$OemBrand;

    static {
        // Only three entries are set here, so a MIUI lookup in this table returns 0, while
        // OemSwitchMaps gives MIUI case 3.
        int[] vendorOsMap = new int[VendorOsType.values().length];
        try {
            vendorOsMap[VendorOsType.REALME_UI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.COLOR_OS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            vendorOsMap[VendorOsType.H2_OS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bradadex$sdk$model$VendorOsType = vendorOsMap;
        // Brands are numbered in a different order than in OemSwitchMaps, for example SAMSUNG 1,
        // XIAOMI 2 and GENERIC 15 here, so each table pairs only with the switch it was built for.
        int[] brandMap = new int[OemBrand.values().length];
        // A brand constant missing at run time throws NoSuchFieldError for its own entry only,
        // leaving that slot at 0.
        try {
            brandMap[OemBrand.SAMSUNG.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.XIAOMI.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.OPPO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.VIVO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.HONOR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.HUAWEI.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.TRANSSION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.MOTOROLA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.ZTE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.ASUS.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.SONY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.SHARP.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.GOOGLE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.NOKIA.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.GENERIC.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bradadex$sdk$model$OemBrand = brandMap;
    }
}
