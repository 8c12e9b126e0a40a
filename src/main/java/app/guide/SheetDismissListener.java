/*
 * Runs the callback on dismissal only while the shared flag is still false. A dismissal that a
 * click handler already marked as handled does nothing more.
 */
package app.guide;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final Ref.BooleanRef sheet;
    public final Function0 callback;

    public SheetDismissListener(Ref.BooleanRef sheet, Function0 callback) {
        this.sheet = sheet;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!this.sheet.element) {
            this.callback.invoke();
        }
    }
}
