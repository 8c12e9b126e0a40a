package s3;

import kotlin.text.StringsKt;

/** Hands the string checks RomDetector and DeviceInfo use on to {@link StringsKt}. */
public final class a_2 {
    private a_2() {
    }

    /** Trim. */
    public static CharSequence k0(String s) {
        return StringsKt.trim((CharSequence) s);
    }

    /** Case-sensitive contains. */
    public static boolean f0(String haystack, String needle) {
        return StringsKt.contains(haystack, needle, false);
    }

    /** Is blank. */
    public static boolean h0(String s) {
        return StringsKt.isBlank(s);
    }
}
