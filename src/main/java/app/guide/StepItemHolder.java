package app.guide;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds the views of one guide step row: its container, number badge and text.
 */
public final class StepItemHolder {
    public final LinearLayout container;

    public final TextView badgeView;
    public final TextView textView;

    public StepItemHolder(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.container = linearLayout;
        this.badgeView = textView;
        this.textView = textView2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StepItemHolder)) {
            return false;
        }
        StepItemHolder step = (StepItemHolder) obj;
        // Equality and hash both use all three views, so they stay consistent.
        return this.container.equals(step.container) && this.badgeView.equals(step.badgeView) && this.textView.equals(step.textView);
    }

    @Override
    public final int hashCode() {
        // Equivalent to container*31*31 + badgeView*31 + textView.
        return this.textView.hashCode() + ((this.badgeView.hashCode() + (this.container.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "StepItemHolder(container=" + this.container + ", badgeView=" + this.badgeView + ", textView=" + this.textView + ")";
    }
}
