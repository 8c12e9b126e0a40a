/*
 * Holds one detected device state as a value: vendor brand, ROM region, vendor OS type and its
 * names and versions, the default launcher, screen and profile flags, and the matched guide rule.
 * Every field is final and set once in the constructor. Equality, hashing and the text form all
 * cover the same twelve fields in the same order.
 */
package app.device;

import com.bradadex.sdk.model.OemBrand;
import com.bradadex.sdk.model.RomGuideRule;
import com.bradadex.sdk.model.RomRegionVariant;
import com.bradadex.sdk.model.VendorOsType;
import kotlin.jvm.internal.Intrinsics;

/**
 * Immutable snapshot of the detected device state.
 */
public final class DeviceSnapshot {
    public final OemBrand brand;
    public final RomRegionVariant regionVariant;
    public final VendorOsType vendorOsType;
    public final String osName;
    public final String osVersionName;
    public final int osBigVersionCode;
    public final String romDisplayVersion;
    public final String defaultLauncherPackage;
    public final boolean isThirdPartyLauncher;
    public final boolean isFoldableOrLargeScreen;
    public final boolean isWorkProfile;
    public final RomGuideRule matchedRule;

    public DeviceSnapshot(
            OemBrand brand,
            RomRegionVariant regionVariant,
            VendorOsType vendorOsType,
            String osName,
            String osVersionName,
            int osBigVersionCode,
            String romDisplayVersion,
            String defaultLauncherPackage,
            boolean isThirdPartyLauncher,
            boolean isFoldableOrLargeScreen,
            boolean isWorkProfile,
            RomGuideRule matchedRule
    ) {
        // Each getClass() call throws NullPointerException on a null argument, so a snapshot can
        // never hold a null region variant, OS type, OS name, ROM display version or matched rule;
        // the other arguments are stored without this check.
        regionVariant.getClass();
        vendorOsType.getClass();
        osName.getClass();
        romDisplayVersion.getClass();
        matchedRule.getClass();
        this.brand = brand;
        this.regionVariant = regionVariant;
        this.vendorOsType = vendorOsType;
        this.osName = osName;
        this.osVersionName = osVersionName;
        this.osBigVersionCode = osBigVersionCode;
        this.romDisplayVersion = romDisplayVersion;
        this.defaultLauncherPackage = defaultLauncherPackage;
        this.isThirdPartyLauncher = isThirdPartyLauncher;
        this.isFoldableOrLargeScreen = isFoldableOrLargeScreen;
        this.isWorkProfile = isWorkProfile;
        this.matchedRule = matchedRule;
    }

    @Override
    public boolean equals(Object other) {
        // Identity returns true at once; otherwise anything that is not a snapshot, null included,
        // is unequal, and the fields are then compared in declaration order, stopping at the first
        // difference.
        if (this != other) {
            if (!(other instanceof DeviceSnapshot)) return false;
            DeviceSnapshot that = (DeviceSnapshot) other;
            // Enum fields are compared with == because each enum constant exists as a single
            // instance.
            if (this.brand != that.brand) return false;
            if (this.regionVariant != that.regionVariant) return false;
            if (this.vendorOsType != that.vendorOsType) return false;
            // Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals.
            if (!Intrinsics.areEqual(this.osName, that.osName)) return false;
            if (!this.osVersionName.equals(that.osVersionName)) return false;
            if (this.osBigVersionCode != that.osBigVersionCode) return false;
            if (!Intrinsics.areEqual(this.romDisplayVersion, that.romDisplayVersion)) return false;
            if (!this.defaultLauncherPackage.equals(that.defaultLauncherPackage)) return false;
            if (this.isThirdPartyLauncher != that.isThirdPartyLauncher) return false;
            if (this.isFoldableOrLargeScreen != that.isFoldableOrLargeScreen) return false;
            if (this.isWorkProfile != that.isWorkProfile) return false;
            return Intrinsics.areEqual(this.matchedRule, that.matchedRule);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the twelve fields in the same order as equals, using the usual multiply-by-31 step
        // and letting int overflow wrap. For example, Boolean.hashCode gives 1231 for true and
        // 1237 for false, so flipping isWorkProfile shifts that step by 6, and the following step
        // turns this into a difference of 6 × 31 = 186, modulo wrap.
        int r = brand.hashCode();
        r = r * 31 + regionVariant.hashCode();
        r = r * 31 + vendorOsType.hashCode();
        r = r * 31 + osName.hashCode();
        r = r * 31 + osVersionName.hashCode();
        r = r * 31 + Integer.hashCode(osBigVersionCode);
        r = r * 31 + romDisplayVersion.hashCode();
        r = r * 31 + defaultLauncherPackage.hashCode();
        r = r * 31 + Boolean.hashCode(isThirdPartyLauncher);
        r = r * 31 + Boolean.hashCode(isFoldableOrLargeScreen);
        r = r * 31 + Boolean.hashCode(isWorkProfile);
        r = r * 31 + matchedRule.hashCode();
        return r;
    }

    @Override
    public String toString() {
        // The brand is printed under the label detectedBrand rather than its field name, so
        // searches in logs must use that label.
        return "DeviceSnapshot(detectedBrand=" + this.brand + ", regionVariant=" + this.regionVariant + ", vendorOsType=" + this.vendorOsType + ", osName=" + this.osName + ", osVersionName=" + this.osVersionName + ", osBigVersionCode=" + this.osBigVersionCode + ", romDisplayVersion=" + this.romDisplayVersion + ", defaultLauncherPackage=" + this.defaultLauncherPackage + ", isThirdPartyLauncher=" + this.isThirdPartyLauncher + ", isFoldableOrLargeScreen=" + this.isFoldableOrLargeScreen + ", isWorkProfile=" + this.isWorkProfile + ", matchedRule=" + this.matchedRule + ")";
    }
}
