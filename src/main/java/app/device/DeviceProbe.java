package app.device;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

/** Lazily evaluated probes of a {@link DeviceInfo}, selected by {@link #kind}. */
public final class DeviceProbe implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final DeviceInfo deviceInfo;

    public DeviceProbe(DeviceInfo deviceInfo, int i) {
        this.kind = i;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns the launcher package as a String. Every other kind falls to the default
        // branch and returns a Boolean.
        switch (kind) {
            case 0: {
                // Package of the default home launcher, or "" when none is chosen
                DeviceInfo info = deviceInfo;
                String str = "";
                try {
                    Intent data = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
                    data.getClass();
                    // With MATCH_DEFAULT_ONLY, only activities that accept
                    // the DEFAULT category can resolve.
                    ResolveInfo resolveActivity = info.context.getPackageManager().resolveActivity(data, PackageManager.MATCH_DEFAULT_ONLY);
                    ActivityInfo activityInfo = resolveActivity != null ? resolveActivity.activityInfo : null;
                    String packageName = activityInfo != null ? activityInfo.packageName : null;
                    if (packageName == null) {
                        packageName = "";
                    }
                    // When no default home is chosen, resolution can land on the system chooser.
                    // The platform package "android" is therefore never reported, and the same
                    // applies when the package name contains the resolver's name.
                    if (!packageName.equals("android") && !packageName.contains("internal.app.ResolverActivity")) {
                        str = packageName;
                    }
                } catch (Throwable th) {
                }
                // A null resolution, a null package or any thrown error all give "".
                return str;
            }
            default: {
                // Whether Google Play services is installed
                DeviceInfo info = deviceInfo;
                boolean installed = false;
                try {
                    // getPackageInfo throws for a package that is not installed, so the catch
                    // below turns absence into false.
                    if (info.context.getPackageManager().getPackageInfo("com.google.android.gms", 0) != null) {
                        installed = true;
                    }
                } catch (Throwable th) {
                }
                return installed;
            }
        }
    }
}
