/*
 * Defines the Binder contract for asking a remote service to convert a note, poll its conversion
 * status and register a callback for results, each call returning an int from the remote side.
 * Clients pass a binder to asInterface and get either the local stub or a proxy. The proxy writes
 * the interface token and arguments, sends a fixed transaction code, then reads an exception
 * header followed by the int result. onTransact on the service side decodes the same codes with
 * the same argument order and writes the result back. The codes are 1 for convertNote, 2 for
 * registerCallback and 3 for queryConvertStatus, which is not the order the methods are declared
 * in.
 */
package com.vivo.notes.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotesConvertService extends IInterface {
    int convertNote(String noteId, String fileType, String templateId) throws RemoteException;

    int queryConvertStatus(String noteId) throws RemoteException;

    /**
     * The callback travels as a binder, so the service can later invoke onConvertResult in the
     * caller's process.
     */
    int registerCallback(String packageCategory, INotesConvertCallback callback) throws RemoteException;

    public abstract static class INotesConvertServiceStub extends Binder implements INotesConvertService {
        public static INotesConvertService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface("com.vivo.notes.sdk.INotesConvertService");
            if (iface != null && (iface instanceof INotesConvertService)) {
                return (INotesConvertService) iface;
            }
            return new INotesConvertServiceProxy(binder);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("com.vivo.notes.sdk.INotesConvertService");
                return true;
            } else if (code == 1) {
                // enforceInterface rejects a parcel whose leading token does not match this
                // descriptor before any argument is read.
                data.enforceInterface("com.vivo.notes.sdk.INotesConvertService");
                int result = convertNote(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                // writeNoException must come before the int so that the proxy's readException and
                // then readInt line up.
                reply.writeInt(result);
                return true;
            } else if (code == 2) {
                data.enforceInterface("com.vivo.notes.sdk.INotesConvertService");
                // The binder read here is wrapped back into a callback; a null binder sent by the
                // proxy yields a null callback through asInterface.
                int result = registerCallback(data.readString(), INotesConvertCallback.INotesConvertCallbackStub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else if (code == 3) {
                data.enforceInterface("com.vivo.notes.sdk.INotesConvertService");
                int result = queryConvertStatus(data.readString());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            } else {
                // Codes other than 1, 2, 3 and the interface query go to Binder's default
                // handling.
                return super.onTransact(code, data, reply, flags);
            }
        }

        public static INotesConvertService getDefaultImpl() {
            return INotesConvertServiceProxy.sDefaultImpl;
        }

        private static class INotesConvertServiceProxy implements INotesConvertService {
            public static INotesConvertService sDefaultImpl;
            private IBinder mRemote;

            INotesConvertServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public int convertNote(String noteId, String fileType, String templateId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.notes.sdk.INotesConvertService");
                    data.writeString(noteId);
                    data.writeString(fileType);
                    data.writeString(templateId);
                    // If transact reports the call unhandled and a default implementation is set,
                    // the call is repeated on it; otherwise the int is read after any remote
                    // exception has been rethrown.
                    if (mRemote.transact(1, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return getDefaultImpl().convertNote(noteId, fileType, templateId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int registerCallback(String packageCategory, INotesConvertCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.notes.sdk.INotesConvertService");
                    data.writeString(packageCategory);
                    // A null callback is sent as a null binder instead of being dereferenced.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    if (mRemote.transact(2, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return getDefaultImpl().registerCallback(packageCategory, callback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public int queryConvertStatus(String noteId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.notes.sdk.INotesConvertService");
                    data.writeString(noteId);
                    if (mRemote.transact(3, data, reply, 0) || getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return getDefaultImpl().queryConvertStatus(noteId);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
