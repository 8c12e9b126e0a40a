/*
 * Answers permission questions that differ by device brand, opens a settings screen where the user
 * can change this app's permissions, and wraps a few notification builder setters.
 * getShortcutPermissionState reads an app-op reflectively for one brand and maps its mode to a
 * three-way state, while the other brands get fixed answers. isPictureInPictureAllowed checks the
 * platform picture-in-picture app-op. openPermissionSettings builds an ordered list of candidate
 * intents, with brand screens first and the standard app-details screen last, and starts the first
 * one that launches. The three context-taking methods throw NullPointerException on a null
 * context, and other failures inside them become a default answer.
 */
package app.compat;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.RemoteInput;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.bradadex.sdk.model.OemBrand;
import com.bradadex.sdk.model.ShortcutPermissionState;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * OEM permission helper implementation with API compatibility handling.
 */
public abstract class OemPermissionHelper {
    /**
     * Brands without a case get NOT_APPLICABLE, and the three grouped brands always get
     * ASK_OR_UNKNOWN because nothing is queried for them. A null oemBrand throws
     * NullPointerException at the switch.
     */
    public static ShortcutPermissionState getShortcutPermissionState(Context context, OemBrand oemBrand) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        switch (oemBrand) {
            case XIAOMI:
                try {
                    // "appops" is the value of Context.APP_OPS_SERVICE; a missing or differently
                    // typed service ends in ASK_OR_UNKNOWN rather than an exception.
                    Object systemService = context.getSystemService("appops");
                    AppOpsManager appOpsManager = null;
                    if (systemService instanceof AppOpsManager) {
                        appOpsManager = (AppOpsManager) systemService;
                    }
                    if (appOpsManager == null) {
                        return ShortcutPermissionState.ASK_OR_UNKNOWN;
                    }
                    // Hidden checkOpNoThrow(int, int, String), queried with a vendor-specific op code
                    Method checkOpMethod = AppOpsManager.class.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                    // Passing this process's uid and package asks for this app's own mode. A
                    // missing method or an exception from invoke is caught below and also yields
                    // ASK_OR_UNKNOWN.
                    Object invoke = checkOpMethod.invoke(appOpsManager, 10017, Process.myUid(), context.getPackageName());
                    Integer opMode = invoke instanceof Integer ? (Integer) invoke : null;
                    // Mode 0 is AppOpsManager.MODE_ALLOWED.
                    if (opMode != null && opMode.intValue() == 0) {
                        return ShortcutPermissionState.ALLOWED;
                    }
                    // Modes 1 and 2 are MODE_IGNORED and MODE_ERRORED. Any other value, such as
                    // MODE_DEFAULT (3), or a result that is not an Integer, falls through to
                    // ASK_OR_UNKNOWN.
                    if ((opMode != null && opMode.intValue() == 1) || (opMode != null && opMode.intValue() == 2)) {
                        return ShortcutPermissionState.DENIED_OR_IGNORED;
                    }
                    return ShortcutPermissionState.ASK_OR_UNKNOWN;
                } catch (Throwable th) {
                    return ShortcutPermissionState.ASK_OR_UNKNOWN;
                }
            case HUAWEI:
            case HONOR:
            case OPPO:
                return ShortcutPermissionState.ASK_OR_UNKNOWN;
            default:
                return ShortcutPermissionState.NOT_APPLICABLE;
        }
    }

    /**
     * Returns true only when the API level is 26 or higher, the device declares the
     * picture-in-picture feature, and the app-op mode is MODE_ALLOWED (0). Every other path,
     * including any exception, returns false.
     */
    public static boolean isPictureInPictureAllowed(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        try {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
                return false;
            }
            Object systemService = context.getSystemService("appops");
            AppOpsManager appOpsManager = systemService instanceof AppOpsManager ? (AppOpsManager) systemService : null;
            if (appOpsManager == null) {
                return false;
            }
            String op = AppOpsManager.OPSTR_PICTURE_IN_PICTURE;
            int uid = Process.myUid();
            String packageName = context.getPackageName();
            // From API 29 the String-based checkOpNoThrow is deprecated in favour of
            // unsafeCheckOpNoThrow. Both return the mode instead of throwing when access is
            // denied.
            int unsafeCheckOpNoThrow = Build.VERSION.SDK_INT >= 29
                    ? appOpsManager.unsafeCheckOpNoThrow(op, uid, packageName)
                    : appOpsManager.checkOpNoThrow(op, uid, packageName);
            return unsafeCheckOpNoThrow == 0;
        } catch (Throwable th) {
            return false;
        }
    }

    public static boolean openPermissionSettings(Context context, OemBrand oemBrand) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        String packageName = context.getPackageName();
        // The largest case adds two brand intents plus the app-details intent, so capacity 4 is
        // enough.
        ArrayList arrayList = new ArrayList(4);
        switch (oemBrand) {
            case XIAOMI:
                // For this brand an action-based intent is tried first and an explicit component
                // second. Both carry the package under "extra_pkgname".
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.putExtra("extra_pkgname", packageName);
                arrayList.add(intent);
                Intent intent2 = new Intent();
                intent2.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
                intent2.putExtra("extra_pkgname", packageName);
                arrayList.add(intent2);
                break;
            case HUAWEI:
                Intent intent3 = new Intent();
                intent3.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
                intent3.putExtra("packageName", packageName);
                arrayList.add(intent3);
                break;
            case HONOR:
                Intent intent4 = new Intent();
                intent4.setComponent(new ComponentName("com.hihonor.systemmanager", "com.hihonor.permissionmanager.ui.MainActivity"));
                intent4.putExtra("packageName", packageName);
                arrayList.add(intent4);
                break;
            // Two explicit components are tried in order, so whichever settings package is
            // installed gets the request.
            case OPPO:
                Intent intent5 = new Intent();
                intent5.setComponent(new ComponentName("com.oplus.safecenter", "com.oplus.safecenter.permission.PermissionManagerActivity"));
                intent5.putExtra("packageName", packageName);
                arrayList.add(intent5);
                Intent intent6 = new Intent();
                intent6.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"));
                intent6.putExtra("packageName", packageName);
                arrayList.add(intent6);
                break;
        }
        // The app-details screen is appended for every brand. A brand without a case therefore
        // gets only this intent, and it is reached only after all brand intents have failed.
        Intent intent7 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
        arrayList.add(intent7);
        // Stops at the first intent startActivity accepts. A throw, for example
        // ActivityNotFoundException when nothing handles the intent, moves on to the next
        // candidate.
        for (Object next : arrayList) {
            if (next == null) {
                throw new NullPointerException("element");
            }
            Intent intent8 = (Intent) next;
            try {
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                if (!(context instanceof Activity)) {
                    intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent8);
                return true;
            } catch (Throwable th) {
            }
        }
        // Reached only when every candidate, including the app-details screen, failed to start.
        return false;
    }

    /**
     * These four builder wrappers call API 29 methods without checking Build.VERSION, so callers
     * must do that check themselves.
     */
    public static void setAllowSystemContextualActions(Notification.Builder builder, boolean allowed) {
        builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static void clearBubbleMetadata(Notification.Builder builder) {
        // Passing null removes any bubble metadata set earlier on this builder.
        builder.setBubbleMetadata(null);
    }

    public static void setContextual(Notification.Action.Builder builder, boolean contextual) {
        builder.setContextual(contextual);
    }

    public static void disableEditChoicesBeforeSending(RemoteInput.Builder builder) {
        builder.setEditChoicesBeforeSending(RemoteInput.EDIT_CHOICES_BEFORE_SENDING_DISABLED);
    }
}
