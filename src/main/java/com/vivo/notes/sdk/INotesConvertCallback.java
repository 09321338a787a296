/*
 * Defines a Binder interface with one call that reports a note conversion outcome (note id, status
 * code, message) across processes. The abstract stub is subclassed on the receiving side and turns
 * incoming transaction code 1 into onConvertResult. asInterface gives callers either the local
 * object or a proxy that writes the same three fields in the same order. The proxy falls back to a
 * process-wide default implementation only when the remote transact reports that it did not handle
 * the call.
 */
package com.vivo.notes.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotesConvertCallback extends IInterface {
    void onConvertResult(String noteId, int status, String message) throws RemoteException;

    public abstract static class INotesConvertCallbackStub extends Binder implements INotesConvertCallback {
        public INotesConvertCallbackStub() {
            // Registering under the descriptor lets queryLocalInterface on this same binder return
            // the object itself, so in-process callers skip parceling.
            attachInterface(this, "com.vivo.notes.sdk.INotesConvertCallback");
        }

        public static INotesConvertCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("com.vivo.notes.sdk.INotesConvertCallback");
            if (iface != null && (iface instanceof INotesConvertCallback)) {
                return (INotesConvertCallback) iface;
            }
            return new INotesConvertCallbackProxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.vivo.notes.sdk.INotesConvertCallback");
                return true;
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                data.enforceInterface("com.vivo.notes.sdk.INotesConvertCallback");
                // Reads must mirror the proxy's write order of string, int, string; reordering
                // either side misaligns the fields.
                onConvertResult(data.readString(), data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
        }

        public static INotesConvertCallback getDefaultImpl() {
            return INotesConvertCallbackProxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class INotesConvertCallbackProxy implements INotesConvertCallback {
            public static INotesConvertCallback sDefaultImpl;
            private IBinder mRemote;

            INotesConvertCallbackProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onConvertResult(String noteId, int status, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.notes.sdk.INotesConvertCallback");
                    data.writeString(noteId);
                    data.writeInt(status);
                    data.writeString(message);
                    // transact returns false when the call was not handled, and only then, with a
                    // default set, is the default called; otherwise readException rethrows any
                    // exception the receiver wrote into the reply.
                    if (mRemote.transact(1, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        getDefaultImpl().onConvertResult(noteId, status, message);
                    }
                } finally {
                    // Both parcels were taken from the pool by obtain and go back here even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
