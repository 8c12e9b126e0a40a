/*
 * Holds one guide step row: its root layout, its badge view and its text view. Equality, hashing
 * and the text form are built from all three.
 */
package app.guide;

import android.widget.LinearLayout;
import android.widget.TextView;

public final class StepItemHolder {
    public final LinearLayout root;

    public final TextView badgeView;
    public final TextView textView;

    public StepItemHolder(LinearLayout linearLayout, TextView textView, TextView textView2) {
        this.root = linearLayout;
        // The second constructor argument becomes the badge, which StepRowHighlighter recolors.
        // The third becomes the row's text.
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
        // Two holders are equal only when all three views match by equals, compared in the order
        // root, badge, text.
        return this.root.equals(step.root) && this.badgeView.equals(step.badgeView) && this.textView.equals(step.textView);
    }

    @Override
    public final int hashCode() {
        // Equivalent to root*31*31 + badgeView*31 + textView.
        return this.textView.hashCode() + ((this.badgeView.hashCode() + (this.root.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "StepItemHolder(root=" + this.root + ", badgeView=" + this.badgeView + ", textView=" + this.textView + ")";
    }
}
