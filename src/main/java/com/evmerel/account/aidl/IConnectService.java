/*
 * Carries two requests from this app to the account service over Binder. The first registers an
 * IAccountCallBack together with a package name and sign key; the second hands over an Intent. As
 * with the callback interface, asInterface returns either a local object or a Proxy that parcels
 * the arguments and transacts. On the service side, onTransact unpacks the arguments in the same
 * order before calling the abstract methods. The callback travels as a binder reference, so the
 * receiving side can later call back into this process through it.
 */
package com.evmerel.account.aidl;

import android.content.Intent;

public interface IConnectService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IConnectService {

        /**
         * Returns the local object if queryLocalInterface finds one for DESCRIPTOR, otherwise a
         * Proxy; a null binder gives null.
         */
        public static IConnectService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (((iin != null) && (iin instanceof IConnectService))) {
                return ((IConnectService) iin);
            }
            return new IConnectService.Stub.Proxy(obj);
        }

        private static class Proxy implements IConnectService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public void registerCallback(String packageName, String signKey, IAccountCallBack callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeString(signKey);
                    // The callback is sent as its binder, so the receiver gets an object it can
                    // invoke later; a null callback is written as a null binder.
                    data.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));
                    mRemote.transact(IConnectService.Stub.TRANSACTION_REGISTER_CALLBACK, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void setIntent(Intent intent) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A leading 1 or 0 flags whether an Intent follows, so the receiver can
                    // restore null instead of reading an object that is not there.
                    if ((intent != null)) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    }
                    else {
                        data.writeInt(0);
                    }
                    mRemote.transact(IConnectService.Stub.TRANSACTION_SET_INTENT, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * This string, not the Java interface name, is the token both sides must share;
         * enforceInterface in onTransact checks it on every call.
         */
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.ConnectServiceAIDL";
        /**
         * SET_INTENT uses offset 1 and REGISTER_CALLBACK offset 0, whatever order they are
         * declared in.
         */
        static final int TRANSACTION_SET_INTENT = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_REGISTER_CALLBACK = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_REGISTER_CALLBACK: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    String signKey = data.readString();
                    // Wraps the received binder back into an IAccountCallBack: a Proxy when it
                    // comes from another process, or null if none was sent.
                    IAccountCallBack callback = IAccountCallBack.Stub.asInterface(data.readStrongBinder());
                    registerCallback(packageName, signKey, callback);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_SET_INTENT: {
                    data.enforceInterface(DESCRIPTOR);
                    Intent intent = null;
                    // Reads the presence flag written by Proxy.setIntent; a 0 leaves intent null.
                    if ((0 != data.readInt())) {
                        intent = Intent.CREATOR.createFromParcel(data);
                    }
                    setIntent(intent);
                    reply.writeNoException();
                    return true;
                }

                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
    }

    void registerCallback(String packageName, String signKey, IAccountCallBack callback) throws android.os.RemoteException;

    void setIntent(Intent intent) throws android.os.RemoteException;
}
