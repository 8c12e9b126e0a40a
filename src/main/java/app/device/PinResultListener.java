/*
 * Receives what a PinRequestSession and its PinCheckTask report about one pin request.
 */
package app.device;

import java.util.Set;

public interface PinResultListener {
    void onSystemDialogShown();

    void onUserCanceledSystemDialog();

    void onPinConfirmed(Set<Integer> pinIds);

    void onSilentlyBlocked();
}
