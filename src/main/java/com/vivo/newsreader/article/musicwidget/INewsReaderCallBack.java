/*
 * Carries title, progress and start-time updates across a binder as one-way calls. A sender gets
 * an INewsReaderCallBack from Stub.asInterface, and for a remote binder this is a Proxy. The Proxy
 * writes the descriptor token and the arguments into a Parcel and sends it with FLAG_ONEWAY, so
 * the call returns without waiting and carries no reply. On the receiving side, Stub.onTransact
 * checks the token, reads the same fields back and calls the abstract method that a subclass
 * implements.
 */
package com.vivo.newsreader.article.musicwidget;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback interface. Codes 1, 2 and 3 mean onTitleChanged, onProgressChanged and onTimeChanged in
 * both Stub and Proxy, so the two sides must stay aligned.
 */
public interface INewsReaderCallBack extends IInterface {

    void onTitleChanged(String title) throws RemoteException;

    void onProgressChanged(String id, int progress) throws RemoteException;

    void onTimeChanged(long startTime) throws RemoteException;

    abstract class Stub extends Binder implements INewsReaderCallBack {

        /**
         * Used by Proxy only when transact returns false. It stays null until Proxy.defaultImpl
         * is assigned.
         */
        public static INewsReaderCallBack getDefault() {
            return Proxy.defaultImpl;
        }

        /**
         * A null binder gives null. A local object that already implements this interface is
         * returned directly, so its calls skip parceling. Any other binder is wrapped in a new
         * Proxy.
         */
        public static INewsReaderCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
            if (localInterface != null && (localInterface instanceof INewsReaderCallBack)) {
                return (INewsReaderCallBack) localInterface;
            }
            return new Proxy(binder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each branch checks the token first and then reads arguments in the order Proxy
            // writes them.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                // The checks run from INTERFACE_TRANSACTION down through code 3. Any code outside
                // these four is passed to Binder.onTransact.
                if (code != 1) {
                    if (code != 2) {
                        if (code != 3) {
                            return super.onTransact(code, data, reply, flags);
                        }
                        data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                        onTimeChanged(data.readLong());
                        return true;
                    }
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    // The id string is read before the int progress, matching onProgressChanged in
                    // Proxy.
                    onProgressChanged(data.readString(), data.readInt());
                    return true;
                }
                data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                onTitleChanged(data.readString());
                return true;
            }
            // Answers a descriptor query with this interface's name, which lets the other side
            // confirm what the binder serves.
            reply.writeString("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
            return true;
        }
        /**
         * Sending side for binders that are not a local INewsReaderCallBack. Each method builds a
         * Parcel, sends it one-way and never reads a reply.
         */
        private static class Proxy implements INewsReaderCallBack {
            /**
             * Static, so it is shared by every Proxy. Stub.getDefault reads it, and while it is
             * null a failed transact has no fallback.
             */
            public static INewsReaderCallBack defaultImpl;

            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped binder rather than this object, so passing the proxy on
                // hands over the original remote binder.
                return this.remote;
            }

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            // com.vivo.newsreader.article.musicwidget.INewsReaderCallBack
            public void onTitleChanged(String title) throws RemoteException {
                // The Parcel comes from Android's pool, and the finally block recycles it even
                // when transact throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    data.writeString(title);
                    // The reply argument is null because the call is one-way. Only when transact
                    // returns false and a default is set does the same call run on that default
                    // object instead.
                    if (!this.remote.transact(1, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefault() != null) {
                        Stub.getDefault().onTitleChanged(title);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            // com.vivo.newsreader.article.musicwidget.INewsReaderCallBack
            public void onProgressChanged(String id, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    data.writeString(id);
                    // Written after the id string, which is the order Stub.onTransact reads them
                    // back.
                    data.writeInt(progress);
                    if (!this.remote.transact(2, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefault() != null) {
                        Stub.getDefault().onProgressChanged(id, progress);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            // com.vivo.newsreader.article.musicwidget.INewsReaderCallBack
            public void onTimeChanged(long startTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    data.writeLong(startTime);
                    // Code 3 matches the onTimeChanged branch in Stub.onTransact, and the long
                    // startTime is the only argument.
                    if (!this.remote.transact(3, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefault() != null) {
                        Stub.getDefault().onTimeChanged(startTime);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
