package app.device;

import android.content.Context;
import android.os.Build;
import android.os.UserHandle;
import android.os.UserManager;
import functions.MillisClock;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

/**
 * Gathers local-only device metadata.
 *
 * Probe results live behind lazy slots and are computed on first access.
 */
public final class DeviceInfo {

    public final Context context;
    public final Lazy launcherPackage;
    public final Lazy gmsInstalled;
    public final Lazy semPlatformInt;
    public final Lazy isHarmonyOs;

    public DeviceInfo(Context context) {
        this.context = context;
        // Kinds 0 and 1 select the launcher and Play services branches of DeviceProbe.invoke().
        this.launcherPackage = LazyKt.lazy(new DeviceProbe(this, 0));
        this.gmsInstalled = LazyKt.lazy(new DeviceProbe(this, 1));
        this.semPlatformInt = LazyKt.lazy(new MillisClock(5));
        this.isHarmonyOs = LazyKt.lazy(new MillisClock(6));
    }

    /** Upper-cased country code of the default locale. */
    public static String getCountryCode() {
        String country = Locale.getDefault().getCountry();
        country.getClass();
        Locale US = Locale.US;
        US.getClass();
        // Passing Locale.US makes the result independent of the default locale's case rules; for
        // example "tr" always becomes "TR".
        String upperCase = country.toUpperCase(US);
        upperCase.getClass();
        return upperCase;
    }

    /**
     * Reads a system property: first by reflection, then from the cached
     * {@link Properties}, then through the {@code getprop} command.
     * Returns "" when the property is empty or cannot be read.
     */
    public static String getSystemProperty(String key) {
        key.getClass();
        // An empty key returns "" before any source is consulted.
        if (key.length() == 0) {
            return "";
        }
        Method method = (Method) ProviderHolder.systemPropertiesGet.getValue();
        if (method != null) {
            try {
                // Passing "" as the default makes an unset property come back empty rather than
                // null.
                Object raw = method.invoke(null, key, "");
                String value = null;
                String s = raw instanceof String ? (String) raw : null;
                if (s != null) value = StringsKt.trim(s).toString();
                return value == null ? "" : value;
            } catch (Throwable ignored) {
                // fall back to the other sources
            }
        }
        // This source is reached when the reflective method is absent or throws. Only a non-empty
        // value ends the search here; an empty one falls through to getprop.
        Properties props = (Properties) ProviderHolder.buildProperties.getValue();
        String value = null;
        String s = props != null ? props.getProperty(key, "") : null;
        if (s != null) value = StringsKt.trim(s).toString();
        value = value == null ? "" : value;
        if (value.length() > 0) {
            return value;
        }

        BufferedReader reader = null;
        try {
            // Only the first line of getprop output is used.
            Process process = Runtime.getRuntime().exec(new String[]{"getprop", key});
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 512);
            reader = br;
            String firstLine = br.readLine();
            String s2 = firstLine != null ? StringsKt.trim(firstLine).toString() : null;
            String safe = s2 == null ? "" : s2;
            br.close();
            return safe;
        } catch (Throwable ignored) {
            // Any failure to start the process or read its output yields "".
            if (reader != null) try {
                reader.close();
            } catch (Throwable ignored2) {
            }
            return "";
        }
    }

    /**
     * Returns true if the app runs inside a managed (work) profile.
     */
    public boolean isWorkProfile() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            Object raw = context.getSystemService("user");
            UserManager um = raw instanceof UserManager ? (UserManager) raw : null;
            // From API 30 the platform answer is used as is. Below that, the result is true only
            // when there is more than one user profile and the current handle hashes to a non-zero
            // value.
            if (sdk >= 30 && um != null) {
                return um.isManagedProfile();
            }
            List<UserHandle> profiles = um != null ? um.getUserProfiles() : null;
            if (profiles != null && profiles.size() > 1
                    && android.os.Process.myUserHandle().hashCode() != 0) {
                return true;
            }
        } catch (Throwable ignored) {
        }
        // A missing UserManager or any thrown error reports false.
        return false;
    }
}
