/*
 * Holds a vendor OS type, name, version name and major version code as final fields, with
 * equality, hashing and text built from all four. osType and osName must be non-null, while
 * osVersionName may be null.
 */
package app.device;

import com.bradadex.sdk.model.VendorOsType;

import kotlin.jvm.internal.Intrinsics;

public final class VendorOsInfo {
    public final VendorOsType osType;
    public final String osName;
    public final String osVersionName;
    public final int osBigVersionCode;

    public VendorOsInfo(VendorOsType osType, String osName, String osVersionName, int osBigVersionCode) {
        // getClass() on a null reference throws NullPointerException, so construction fails before
        // any field is set.
        osType.getClass();
        osName.getClass();
        this.osType = osType;
        this.osName = osName;
        this.osVersionName = osVersionName;
        this.osBigVersionCode = osBigVersionCode;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof app.device.VendorOsInfo)) return false;
        var other_ = (app.device.VendorOsInfo) other;
        if (osType != other_.osType) return false;
        if (!Intrinsics.areEqual(osName, other_.osName)) return false;
        if (!Intrinsics.areEqual(osVersionName, other_.osVersionName)) return false;
        if (osBigVersionCode != other_.osBigVersionCode) return false;
        return true;
    }

    public int hashCode() {
        var result = osType.hashCode();
        result = result * 31 + osName.hashCode();
        // A null osVersionName hashes as 0, matching equals, where Intrinsics.areEqual treats two
        // nulls as equal.
        result = result * 31 + (osVersionName == null ? 0 : osVersionName.hashCode());
        result = result * 31 + Integer.hashCode(osBigVersionCode);
        return result;
    }

    public String toString() {
        return "VendorOsInfo(osType=" + osType + ", osName=" + osName + ", osVersionName=" + osVersionName + ", osBigVersionCode=" + osBigVersionCode + ")";
    }
}
