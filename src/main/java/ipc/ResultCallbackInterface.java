package ipc;

import android.os.IInterface;

/** Binder interface of a result callback: one call carrying a result code and a Bundle. */
public interface ResultCallbackInterface extends IInterface {
    String DESCRIPTOR = "android.support.v4.os.IResultReceiver";
}
