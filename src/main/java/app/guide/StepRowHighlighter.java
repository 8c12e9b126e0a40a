/*
 * Recolors the badges of the sheet's three step rows so that only the row at the given index looks
 * active. It is called as a Function1 with an Integer index. It paints that row's badge with the
 * active color and white text, paints the other badges with the inactive colors, and then returns
 * Unit.
 */
package app.guide;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class StepRowHighlighter implements Function1 {
    public final BradaDexSheet sheet;
    public final int activeColor;
    public final int inactiveColor;
    public final int inactiveTextColor;

    public StepRowHighlighter(BradaDexSheet sheet, int activeColor, int inactiveColor, int inactiveTextColor) {
        this.sheet = sheet;
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
        this.inactiveTextColor = inactiveTextColor;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int activeIndex = ((Integer) obj).intValue();
        BradaDexSheet bradaDexSheet = this.sheet;
        StepItemHolder step1Row = bradaDexSheet.step1Row;
        // All three rows must be set on the sheet before the first call. A missing row throws an
        // uninitialized-property exception, and no badge changes.
        if (step1Row == null) {
            Intrinsics.throwUninitializedPropertyAccessException("step1Row");
            throw null;
        }
        StepItemHolder step2Row = bradaDexSheet.step2Row;
        if (step2Row == null) {
            Intrinsics.throwUninitializedPropertyAccessException("step2Row");
            throw null;
        }
        StepItemHolder step3Row = bradaDexSheet.step3Row;
        if (step3Row == null) {
            Intrinsics.throwUninitializedPropertyAccessException("step3Row");
            throw null;
        }
        List rows = ArraysKt.toList(new StepItemHolder[]{step1Row, step2Row, step3Row});
        Iterator it = rows.iterator();
        int index = 0;
        while (it.hasNext()) {
            int next = index + 1;
            StepItemHolder step = (StepItemHolder) it.next();
            // The index is zero-based, so passing 1 highlights step2Row. An index outside 0 to 2
            // leaves every badge inactive.
            boolean active = index == activeIndex;
            // Each call builds a new rounded background with the sheet's roundedRect, from the
            // chosen color and dp(11).
            step.badgeView.setBackground(BradaDexSheet.roundedRect(active ? this.activeColor : this.inactiveColor, bradaDexSheet.dp(11.0f)));
            // -1 is the ARGB int for opaque white. Only badges change here, and each row's
            // textView is left as it is.
            step.badgeView.setTextColor(active ? -1 : this.inactiveTextColor);
            index = next;
        }
        return Unit.INSTANCE;
    }
}
