/*
 * Maps OemBrand ordinals to case numbers for a single switch: XIAOMI 1, OPPO 2, HONOR 3, HUAWEI 4,
 * and every other brand 0, which has no case label.
 */
package app.device;

import com.bradadex.sdk.model.OemBrand;

/** Ordinal-to-case table for a switch over {@link OemBrand}. */
public abstract class OemBrandSwitchMap {
    public static final int[] $SwitchMap$com$bradadex$sdk$model$OemBrand;

    static {
        // If a constant is missing at run time, NoSuchFieldError skips only that entry and leaves
        // its slot at 0.
        int[] brandMap = new int[OemBrand.values().length];
        try {
            brandMap[OemBrand.XIAOMI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.OPPO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.HONOR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            brandMap[OemBrand.HUAWEI.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$bradadex$sdk$model$OemBrand = brandMap;
    }
}
