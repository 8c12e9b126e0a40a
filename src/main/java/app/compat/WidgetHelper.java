/*
 * Builds what a widget-pinning screen shows for one provider: an app name, an app icon bitmap, a
 * preview bitmap and a size label such as "2×2". Each piece falls back step by step and never
 * throws, and scaleBitmap shrinks both the icon and the preview. The file also maps a display's
 * rounded corner, converts LocationRequestParams into a platform LocationRequest, and wraps a few
 * API 31 calls without checking the version.
 */
package app.compat;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.RoundedCorner;
import android.view.View;

import app.device.HostWidgetAssets;
import display.RoundedCornerInfo;
import errors.LocationErrorCodes;
import location.LocationRequestParams;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import widget.WidgetInfoHelper;

import java.util.concurrent.Executor;

public abstract class WidgetHelper {
    /**
     * Returns the drawable's own bitmap when it already fits within maxSize on both sides.
     * Otherwise it draws into a new ARGB_8888 bitmap scaled down to fit, never up. Example:
     * intrinsic 300×150 with maxSize 220 gives scale 220/300 ≈ 0.733, so 220×110. Any exception,
     * including one from a null drawable, returns null.
     */
    public static Bitmap scaleBitmap(Drawable drawable, int maxSize) {
        try {
            if ((drawable instanceof BitmapDrawable) && ((BitmapDrawable) drawable).getBitmap() != null && !((BitmapDrawable) drawable).getBitmap().isRecycled() && ((BitmapDrawable) drawable).getBitmap().getWidth() <= maxSize && ((BitmapDrawable) drawable).getBitmap().getHeight() <= maxSize) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int width = intrinsicWidth > 0 ? intrinsicWidth : maxSize;
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // An unknown intrinsic size becomes maxSize wide and two thirds as tall, for example
            // 132×88 when maxSize is 132.
            int height = intrinsicHeight > 0 ? intrinsicHeight : (maxSize * 2) / 3;
            // Capping the scale at 1 keeps small drawables at their own size.
            float scale = Math.min((float) maxSize / Math.max(width, height), 1.0f);
            // Clamping to 1 keeps the dimensions positive, because createBitmap rejects a zero
            // width or height.
            int scaledWidth = Math.max(1, (int) (width * scale));
            int scaledHeight = Math.max(1, (int) (height * scale));
            Bitmap createBitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
            createBitmap.getClass();
            Canvas canvas = new Canvas(createBitmap);
            // This changes the bounds of the caller's drawable, and the new bounds remain after
            // the method returns.
            drawable.setBounds(0, 0, scaledWidth, scaledHeight);
            drawable.draw(canvas);
            return createBitmap;
        } catch (Throwable unused) {
            return null;
        }
    }

    /**
     * A null context, componentName or targetContext throws NullPointerException. drawable
     * overrides the provider preview, str overrides the size label and appNameOverride overrides
     * the name; each of these may be null.
     */
    public static HostWidgetAssets createWidgetInfo(Context context, ComponentName componentName, Drawable drawable, String str, String appNameOverride, Context targetContext) {
        Bitmap bitmap;
        Iterable<AppWidgetProviderInfo> installedProvidersForPackage;
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (componentName == null) {
            throw new NullPointerException("componentName");
        }
        if (targetContext == null) {
            throw new NullPointerException("targetContext");
        }
        // The name and icon come from context's own application, not from componentName's package,
        // and the label resource is resolved through targetContext.
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String string = null;
        // A trimmed override is used only if it is not empty, so "  " falls through to the lookups
        // below.
        if (appNameOverride != null) {
            String obj = StringsKt.trim(appNameOverride).toString();
            if (obj.length() <= 0) {
                obj = null;
            }
            if (obj != null) {
                string = obj;
            }
        }
        // Tries the label resource, then the PackageManager label, then "App"; blank results and
        // exceptions move to the next step.
        if (string == null) {
            try {
                int labelRes = applicationInfo.labelRes;
                if (labelRes != 0) {
                    string = targetContext.getString(labelRes);
                    string.getClass();
                    if (StringsKt.isBlank(string)) {
                        string = null;
                    }
                }
            } catch (Throwable unused) {
            }
            if (string == null) {
                try {
                    String packageLabel = packageManager.getApplicationLabel(applicationInfo).toString();
                    if (!StringsKt.isBlank(packageLabel)) {
                        string = packageLabel;
                    }
                } catch (Throwable unused2) {
                }
            }
            if (string == null) {
                string = "App";
            }
        }
        try {
            Drawable applicationIcon = packageManager.getApplicationIcon(applicationInfo);
            applicationIcon.getClass();
            // Converts 48 dp to pixels, rounding to nearest. Example: density 2.75 gives 132.5,
            // which becomes 132.
            int iconSize = (int) ((context.getResources().getDisplayMetrics().density * 48.0f) + 0.5f);
            if (iconSize < 1) {
                iconSize = 1;
            }
            bitmap = scaleBitmap(applicationIcon, iconSize);
        } catch (Throwable unused3) {
            bitmap = null;
        }
        AppWidgetProviderInfo providerInfo = null;
        try {
            // Looks for the installed provider whose component equals componentName. If the lookup
            // throws or finds nothing, providerInfo stays null.
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            if (appWidgetManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 the search covers only the provider's package, and a null
                    // profile means the calling user.
                    installedProvidersForPackage = appWidgetManager.getInstalledProvidersForPackage(componentName.getPackageName(), null);
                } else {
                    installedProvidersForPackage = appWidgetManager.getInstalledProviders();
                }
                if (installedProvidersForPackage != null) {
                    for (AppWidgetProviderInfo candidateInfo : installedProvidersForPackage) {
                        if (Intrinsics.areEqual(candidateInfo.provider, componentName)) {
                            providerInfo = candidateInfo;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable unused4) {
        }
        Bitmap previewBitmap = null;
        // An explicit drawable takes precedence over anything the provider declares, scaled to 220
        // dp.
        if (drawable != null) {
            int previewSize = (int) ((context.getResources().getDisplayMetrics().density * 220.0f) + 0.5f);
            if (previewSize < 1) {
                previewSize = 1;
            }
            previewBitmap = scaleBitmap(drawable, previewSize);
        } else if (providerInfo != null) {
            // Once a preview image was found, the layout is not rendered as a fallback
            boolean hasPreviewImage = false;
            try {
                // Density 0 lets the platform pick the default density for the preview image.
                Drawable previewImage = providerInfo.loadPreviewImage(context, 0);
                if (previewImage != null) {
                    int previewSize = (int) ((context.getResources().getDisplayMetrics().density * 220.0f) + 0.5f);
                    if (previewSize < 1) {
                        previewSize = 1;
                    }
                    previewBitmap = scaleBitmap(previewImage, previewSize);
                    hasPreviewImage = true;
                }
            } catch (Throwable unused5) {
            }
            if (!hasPreviewImage && Build.VERSION.SDK_INT >= 31 && WidgetInfoHelper.getPreviewLayoutId(providerInfo) != 0) {
                try {
                    // A provider from another package is inflated with that package's context, so
                    // its layout ID resolves against its own resources.
                    View inflate = LayoutInflater.from(Intrinsics.areEqual(providerInfo.provider.getPackageName(), context.getPackageName()) ? context : context.createPackageContext(providerInfo.provider.getPackageName(), 0)).inflate(WidgetInfoHelper.getPreviewLayoutId(providerInfo), null, false);
                    // The layout is rendered into a fixed 180×100 dp box. Example: density 2 gives
                    // 360×200 pixels.
                    int layoutWidth = (int) ((context.getResources().getDisplayMetrics().density * 180.0f) + 0.5f);
                    if (layoutWidth < 1) {
                        layoutWidth = 1;
                    }
                    int layoutHeight = (int) ((context.getResources().getDisplayMetrics().density * 100.0f) + 0.5f);
                    if (layoutHeight < 1) {
                        layoutHeight = 1;
                    }
                    // With EXACTLY, the view takes exactly the box size
                    // whatever its own layout params say.
                    inflate.measure(View.MeasureSpec.makeMeasureSpec(layoutWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(layoutHeight, View.MeasureSpec.EXACTLY));
                    inflate.layout(0, 0, layoutWidth, layoutHeight);
                    Bitmap createBitmap = Bitmap.createBitmap(layoutWidth, layoutHeight, Bitmap.Config.ARGB_8888);
                    createBitmap.getClass();
                    inflate.draw(new Canvas(createBitmap));
                    previewBitmap = createBitmap;
                } catch (Throwable unused6) {
                    // A failed inflate or draw leaves no preview at all, since the image attempt
                    // has already failed by this point.
                    previewBitmap = null;
                }
            }
        }
        // A blank size label counts as absent, so it is replaced by a computed one.
        if (str != null && StringsKt.isBlank(str)) {
            str = null;
        }
        if (str == null) {
            if (providerInfo == null) {
                // With no matching provider, the label falls back to a fixed "2×2".
                str = "2×2";
            } else if (Build.VERSION.SDK_INT < 31 || WidgetInfoHelper.getCellWidth(providerInfo) <= 0 || WidgetInfoHelper.getCellHeight(providerInfo) <= 0) {
                // Density below 1 is raised to 1. For example, minWidth 660 px at density 2.75 is
                // 240 dp, and (240 + 30) / 70 = 3.86 truncates to 3 before passing through
                // RangesKt.coerceIn with 1 and 5.
                float density = context.getResources().getDisplayMetrics().density;
                if (density < 1.0f) {
                    density = 1.0f;
                }
                // Estimate the cell count from the minimum size in dp
                str = RangesKt.coerceIn((int) ((providerInfo.minWidth / density + 30.0f) / 70.0f), 1, 5) + "×" + RangesKt.coerceIn((int) ((providerInfo.minHeight / density + 30.0f) / 70.0f), 1, 5);
            } else {
                // From API 31 the provider's declared cell counts are used directly when both are
                // positive.
                str = WidgetInfoHelper.getCellWidth(providerInfo) + "×" + WidgetInfoHelper.getCellHeight(providerInfo);
            }
        }
        return new HostWidgetAssets(string, bitmap, previewBitmap, str);
    }

    /**
     * Returns null below API 31, when the display has no corner at that position, or for an
     * unknown position. Positions 0 to 3 pass through unchanged; any other position reaches the
     * ArgumentCheck.reject call and yields null.
     */
    public static RoundedCornerInfo getRoundedCorner(Display display, int cornerPosition) {
        if (Build.VERSION.SDK_INT >= 31) {
            RoundedCorner roundedCorner = display.getRoundedCorner(cornerPosition);
            if (roundedCorner == null) {
                return null;
            }
            int position = roundedCorner.getPosition();
            int mappedPosition = 0;
            if (position != 0) {
                mappedPosition = 1;
                if (position != 1) {
                    mappedPosition = 2;
                    if (position != 2) {
                        mappedPosition = 3;
                        if (position != 3) {
                            ArgumentCheck.reject(LocationErrorCodes.formatMessage(position, "Invalid position: "));
                            return null;
                        }
                    }
                }
            }
            return new RoundedCornerInfo(mappedPosition, roundedCorner.getRadius(), roundedCorner.getCenter());
        }
        return null;
    }

    /**
     * Location.isMock exists from API 31.
     */
    public static boolean isMockLocation(Location location) {
        return location.isMock();
    }

    /**
     * This overload, with a LocationRequest and an Executor, exists from API 31, and the listener
     * is called on the given executor.
     */
    public static void requestLocationUpdatesCompat(LocationManager locationManager, String provider, LocationRequest locationRequest, Executor executor, LocationListener locationListener) {
        locationManager.requestLocationUpdates(provider, locationRequest, executor, locationListener);
    }

    /**
     * Lets the action run without unlocking the device first; the builder method exists from API
     * 31.
     */
    public static void setAuthenticationNotRequired(Notification.Action.Builder builder) {
        builder.setAuthenticationRequired(false);
    }

    /**
     * LocationRequest.Builder exists from API 31. The duration and update count are set to their
     * maximums, so the request never ends on its own, and a max update delay of 0 asks for updates
     * without batching.
     */
    public static LocationRequest toLocationRequest(LocationRequestParams locationRequestParams) {
        LocationRequest.Builder builder = new LocationRequest.Builder(locationRequestParams.intervalMillis).setQuality(locationRequestParams.quality);
        long minUpdateInterval = locationRequestParams.minUpdateIntervalMillis;
        // -1 means no separate minimum interval, so the main interval is reused. Example:
        // intervalMillis 5000 gives a minimum of 5000.
        if (minUpdateInterval == -1) {
            minUpdateInterval = locationRequestParams.intervalMillis;
        }
        return builder.setMinUpdateIntervalMillis(minUpdateInterval).setDurationMillis(Long.MAX_VALUE).setMaxUpdates(Integer.MAX_VALUE).setMinUpdateDistanceMeters(locationRequestParams.minUpdateDistanceMeters).setMaxUpdateDelayMillis(0L).build();
    }
}
