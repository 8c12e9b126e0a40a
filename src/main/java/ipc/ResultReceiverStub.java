/*
 * Receives a result callback over Binder and hands its code and Bundle to a wrapped
 * ResultReceiver; the constructor registers this object under the shared descriptor.
 */
package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.ResultReceiver;

/**
 * Binder side of a result callback. Transaction FIRST_CALL_TRANSACTION carries an int and a
 * Bundle, which are handed to receiver.send.
 */
public final class ResultReceiverStub extends Binder implements ResultCallbackInterface {
    public final ResultReceiver receiver;

    public static final int DEFAULT_CODE = 0;

    public ResultReceiverStub(ResultReceiver receiver) {
        this.receiver = receiver;
        // attachInterface lets queryLocalInterface with this descriptor return this object
        // in-process instead of a proxy.
        this.attachInterface(this, ResultCallbackInterface.DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        String descriptor = ResultCallbackInterface.DESCRIPTOR;
        // Call-range transactions must begin with the matching interface token, or
        // enforceInterface throws before anything is read.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(descriptor);
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(descriptor);
            return true;
        }
        // Only the first call code is handled here; all other codes go to Binder's default
        // handling.
        if (code != IBinder.FIRST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        int resultCode = data.readInt();
        // readTypedObject yields null when the sender wrote a null marker, and that null reaches
        // receiver.send unchanged.
        Bundle resultData = data.readTypedObject(Bundle.CREATOR);
        receiver.send(resultCode, resultData);
        return true;
    }
}
