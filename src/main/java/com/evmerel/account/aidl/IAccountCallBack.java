/*
 * Defines the three account events that a remote process can send back to this app over Binder,
 * and carries both ends of that link. A caller that holds a remote IBinder gets a Proxy through
 * asInterface. The Proxy's methods write the arguments into a Parcel in a fixed order and make a
 * blocking transact with a per-method code. On the receiving side, onTransact matches that code,
 * reads the values back in the same order and calls the abstract method that a subclass of Stub
 * implements. Both sides must agree on DESCRIPTOR, the transaction codes and the argument order,
 * or calls are rejected or read garbled data.
 */
package com.evmerel.account.aidl;

/**
 * Each method is a synchronous call across processes and can throw RemoteException when the
 * process on the other side has died.
 */
public interface IAccountCallBack extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IAccountCallBack {
        /**
         * Interface token written first into every request and checked by enforceInterface on
         * receipt; attachInterface also registers the local object under this key.
         */
        private static final String DESCRIPTOR = "com.evmerel.account.aidl.IAccountCallBack";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface
            // return it directly when caller and implementation share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.evmerel.account.aidl.IAccountCallBack
         * interface, generating a proxy if needed.
         */
        public static IAccountCallBack asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip parceling;
            // otherwise a Proxy is wrapped around the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAccountCallBack))) {
                return ((IAccountCallBack) iin);
            }
            return new IAccountCallBack.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Standard descriptor query from the framework, answered with this interface's
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onAccountInfoResult: {
                    data.enforceInterface(descriptor);
                    // Arguments are read in the exact order Proxy.onAccountInfoResult writes them;
                    // the boolean travels as an int, so any non-zero value means true.
                    this.onAccountInfoResult(data.readString(), data.readString(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAccountVerifyResult: {
                    data.enforceInterface(descriptor);
                    this.onAccountVerifyResult(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onAccountsChange: {
                    data.enforceInterface(descriptor);
                    this.onAccountsChange(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAccountCallBack {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onAccountInfoResult(String openId, String token, String accountName, boolean isLogin) throws android.os.RemoteException {
                // Both parcels come from the framework pool and are recycled in finally, even when
                // transact or readException throws.
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(openId);
                    data.writeString(token);
                    data.writeString(accountName);
                    // The boolean is sent as 1 for true and 0 for false, which matches the != 0
                    // test in onTransact.
                    data.writeInt((isLogin) ? (1) : (0));
                    remote.transact(IAccountCallBack.Stub.TRANSACTION_onAccountInfoResult, data, reply, 0);
                    // Rethrows here any exception the remote side wrote into the reply; flags 0
                    // makes transact wait for that reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccountVerifyResult(int type, String message, String extra) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(message);
                    data.writeString(extra);
                    remote.transact(IAccountCallBack.Stub.TRANSACTION_onAccountVerifyResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAccountsChange(int type, String message, String extra) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(type);
                    data.writeString(message);
                    data.writeString(extra);
                    remote.transact(IAccountCallBack.Stub.TRANSACTION_onAccountsChange, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and are offset per method; changing an offset
         * breaks calls with any peer that uses the old numbering.
         */
        static final int TRANSACTION_onAccountInfoResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onAccountVerifyResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onAccountsChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    void onAccountInfoResult(String openId, String token, String accountName, boolean isLogin) throws android.os.RemoteException;

    void onAccountVerifyResult(int type, String message, String extra) throws android.os.RemoteException;

    void onAccountsChange(int type, String message, String extra) throws android.os.RemoteException;
}
