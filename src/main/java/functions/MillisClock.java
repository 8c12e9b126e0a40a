package functions;

import android.app.PendingIntent;
import android.os.Build;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import kotlin.jvm.functions.Function0;

/**
 * Kind-switched provider, read through a {@code kotlin.Lazy} or called directly.
 *
 * <ul>
 *   <li>5: vendor platform code as an Integer (Samsung's {@code SEM_PLATFORM_INT}, 0 when absent).</li>
 *   <li>6: whether the device runs HarmonyOS, as a Boolean.</li>
 *   <li>7: the reflective {@code SystemProperties.get(String, String)} method, or null.</li>
 *   <li>8: the properties of /system/build.prop, or null when they cannot be read.</li>
 *   <li>9: the current wall-clock time in milliseconds, as a Long.</li>
 *   <li>10: the mutability flag of the share chooser's callback PendingIntent, as an Integer.</li>
 * </ul>
 */
public final class MillisClock implements Function0<Object> {
    public final int kind;

    public MillisClock(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 5: {
                // One UI builds expose the platform code as a static field of Build.VERSION.
                try {
                    return Build.VERSION.class.getField("SEM_PLATFORM_INT").getInt(null);
                } catch (Throwable ignored) {
                    return 0;
                }
            }
            case 6: {
                try {
                    Object brand = Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null);
                    return "harmony".equalsIgnoreCase(String.valueOf(brand));
                } catch (Throwable ignored) {
                    return false;
                }
            }
            case 7: {
                try {
                    Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
                    get.setAccessible(true);
                    return get;
                } catch (Throwable ignored) {
                    return null;
                }
            }
            case 8: {
                try (InputStream in = new FileInputStream("/system/build.prop")) {
                    Properties props = new Properties();
                    props.load(in);
                    return props;
                } catch (Throwable ignored) {
                    return null;
                }
            }
            case 9:
                return System.currentTimeMillis();
            case 10:
                // The system fills in the chosen target, so the PendingIntent must be mutable.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
            default:
                // Kinds are fixed at the call sites; any other one is a programming error.
                throw new IllegalStateException("No provider for kind " + kind);
        }
    }
}
