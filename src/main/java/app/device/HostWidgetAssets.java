/*
 * Bundles the host app's name and icon with a widget preview bitmap and its size label as one
 * value object, whose equality and hash cover all four fields.
 */
package app.device;

import android.graphics.Bitmap;
import kotlin.jvm.internal.Intrinsics;

/** Host app name and icon together with a widget preview and its size label. */
public final class HostWidgetAssets {

    public final String appName;
    public final Bitmap appIconBitmap;
    public final Bitmap widgetPreviewBitmap;
    public final String sizeLabel;

    public HostWidgetAssets(
            String appName,
            Bitmap appIconBitmap,
            Bitmap widgetPreviewBitmap,
            String sizeLabel
    ) {
        this.appName = appName;
        this.appIconBitmap = appIconBitmap;
        this.widgetPreviewBitmap = widgetPreviewBitmap;
        this.sizeLabel = sizeLabel;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof HostWidgetAssets)) return false;
            HostWidgetAssets that = (HostWidgetAssets) other;
            if (!appName.equals(that.appName)) return false;
            // Bitmaps are compared with Intrinsics.areEqual, which accepts null on either side;
            // Bitmap does not override equals, so two images match only when they are the same
            // instance.
            if (!Intrinsics.areEqual(this.appIconBitmap, that.appIconBitmap)) return false;
            if (!Intrinsics.areEqual(this.widgetPreviewBitmap, that.widgetPreviewBitmap)) return false;
            return sizeLabel.equals(that.sizeLabel);
        }
        return true;
    }

    @Override
    public int hashCode() {
        int r = appName.hashCode();
        // A null bitmap adds 0 to the hash, in step with the null-tolerant comparison in equals.
        r = r * 31 + (appIconBitmap == null ? 0 : appIconBitmap.hashCode());
        r = r * 31 + (widgetPreviewBitmap == null ? 0 : widgetPreviewBitmap.hashCode());
        r = r * 31 + sizeLabel.hashCode();
        return r;
    }

    @Override
    public String toString() {
        return "HostWidgetAssets(appName=" + this.appName + ", appIconBitmap=" + this.appIconBitmap + ", widgetPreviewBitmap=" + this.widgetPreviewBitmap + ", sizeLabel=" + this.sizeLabel + ")";
    }
}
