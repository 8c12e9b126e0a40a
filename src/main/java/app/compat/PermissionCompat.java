/*
 * Requests runtime permissions and answers whether to show a rationale, smoothing over the
 * notification permission, which the platform knows only from API 33. Below 33,
 * requestPermissionsCompat strips that permission and makes no request at all if nothing remains,
 * and shouldShowPermissionRationale returns false for it. Both methods call Activity permission
 * methods directly, which exist from API 23.
 */
package app.compat;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import errors.LocationErrorCodes;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashSet;

public abstract class PermissionCompat extends ContextCompat {
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * Any null or empty entry aborts the whole request: after the ArgumentCheck.reject call the method returns
     * without asking for anything.
     */
    public static void requestPermissionsCompat(Activity activity, String[] permissions, int requestCode) {
        int size;
        String[] filtered;
        // Holds positions rather than names, so each duplicate entry of the notification
        // permission is recorded and removed separately.
        HashSet skippedIndices = new HashSet();
        for (int index = 0; index < permissions.length; index++) {
            if (TextUtils.isEmpty(permissions[index])) {
                ArgumentCheck.reject(LocationErrorCodes.appendMessage(Arrays.toString(permissions), " must not contain null or empty values", new StringBuilder("Permission request for permissions ")));
                return;
            }
            // Example on API 31: ["android.permission.CAMERA", POST_NOTIFICATIONS] records index
            // 1, so the filtered array becomes ["android.permission.CAMERA"].
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[index], POST_NOTIFICATIONS)) {
                skippedIndices.add(Integer.valueOf(index));
            }
        }
        int skippedCount = skippedIndices.size();
        if (skippedCount > 0) {
            filtered = new String[permissions.length - skippedCount];
        } else {
            // With nothing skipped, the caller's own array is passed on without a copy.
            filtered = permissions;
        }
        if (skippedCount > 0) {
            // When every entry was skipped, requestPermissions is never called, so the activity
            // receives no result callback for this requestCode.
            if (skippedCount == permissions.length) {
                return;
            }
            size = 0;
            // The copy keeps the original order, and size counts the slots filled so far.
            for (int index = 0; index < permissions.length; index++) {
                if (!skippedIndices.contains(Integer.valueOf(index))) {
                    filtered[size] = permissions[index];
                    size++;
                }
            }
        }
        // Lets the activity reject the request code before the platform request is made.
        if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
            ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity).validateRequestPermissionsRequestCode(requestCode);
        }
        activity.requestPermissions(filtered, requestCode);
    }

    /**
     * Below API 33 the notification permission never needs a rationale here, because the system
     * does not request it.
     */
    public static boolean shouldShowPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(POST_NOTIFICATIONS, permission)) {
            return false;
        }
        // API 32 and above, like levels below 31, ask the Activity directly.
        if (Build.VERSION.SDK_INT >= 32) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        if (Build.VERSION.SDK_INT == 31) {
            // On API 31 the check goes through PackageManager, called reflectively
            try {
                return ((Boolean) PackageManager.class.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class}).invoke(activity.getApplication().getPackageManager(), permission)).booleanValue();
            } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException unused) {
                // If the reflective call fails, the result falls back to the Activity method.
                return activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
