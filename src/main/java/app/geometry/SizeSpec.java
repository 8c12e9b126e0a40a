/*
 * Immutable width-by-height pair of finite floats, with value equality, hashing and a "WxH" text
 * form.
 */
package app.geometry;

import androidx.core.util.Preconditions;

public final class SizeSpec {

    public final float width;

    public final float height;

    public SizeSpec(float width, float height) {
        // Each dimension is checked before it is stored, so a NaN or infinite width throws
        // IllegalArgumentException before height is examined.
        Preconditions.checkArgumentFinite(width, "width");
        this.width = width;
        Preconditions.checkArgumentFinite(height, "height");
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SizeSpec)) {
            return false;
        }
        SizeSpec sizeSpec = (SizeSpec) obj;
        return sizeSpec.width == this.width && sizeSpec.height == this.height;
    }

    @Override
    public final int hashCode() {
        // XOR of the two bit patterns means swapped sizes such as 2x3 and 3x2 get the same hash.
        return Float.floatToIntBits(this.width) ^ Float.floatToIntBits(this.height);
    }

    @Override
    public final String toString() {
        return this.width + "x" + this.height;
    }
}
