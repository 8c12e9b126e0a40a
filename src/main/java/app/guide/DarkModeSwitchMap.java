/*
 * Maps each DarkModePolicy constant's ordinal to a fixed case number from 1 to 3 for switch
 * statements. A constant missing at run time is skipped by its NoSuchFieldError catch, and its
 * slot stays 0.
 */
package app.guide;

import com.bradadex.sdk.model.DarkModePolicy;

public abstract class DarkModeSwitchMap {
    public static final /* synthetic */ int[] $SwitchMap$com$bradadex$sdk$model$DarkModePolicy;

    static {
        int[] iArr = new int[DarkModePolicy.values().length];
        try {
            iArr[DarkModePolicy.FORCE_DARK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            iArr[DarkModePolicy.FORCE_LIGHT.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            iArr[DarkModePolicy.FOLLOW_SYSTEM.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$com$bradadex$sdk$model$DarkModePolicy = iArr;
    }
}
