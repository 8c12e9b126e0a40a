package app.guide;

import android.content.DialogInterface;

import callbacks.CancelCallback;
import runtime.DismissState;

/**
 * Cancels only when the sheet closes without a choice. Choice handlers set handled before
 * dismissing.
 */
public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final DismissState sheet;
    public final CancelCallback callback;

    public SheetDismissListener(DismissState sheet, CancelCallback callback) {
        this.sheet = sheet;
        this.callback = callback;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        if (!this.sheet.handled) {
            this.callback.cancel();
        }
    }
}
