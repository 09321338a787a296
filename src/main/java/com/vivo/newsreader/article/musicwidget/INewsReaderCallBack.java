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
        public static INewsReaderCallBack asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
            if (queryLocalInterface != null && (queryLocalInterface instanceof INewsReaderCallBack)) {
                return (INewsReaderCallBack) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int i1) throws RemoteException {
            // Each branch checks the token first and then reads arguments in the order Proxy
            // writes them.
            if (i != 1598968902) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            return super.onTransact(i, parcel, parcel1, i1);
                        }
                        parcel.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                        onTimeChanged(parcel.readLong());
                        return true;
                    }
                    parcel.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    // The id string is read before the int progress, matching onProgressChanged in
                    // Proxy.
                    onProgressChanged(parcel.readString(), parcel.readInt());
                    return true;
                }
                parcel.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                onTitleChanged(parcel.readString());
                return true;
            }
            parcel1.writeString("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
            return true;
        }
        /**
         * Sends each callback without a reply parcel, so the caller gets no result back. The
         * request parcel is recycled in finally even when transact throws.
         */
        private static class Proxy implements INewsReaderCallBack {
            public static INewsReaderCallBack defaultImpl;

            private IBinder remote;

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.remote;
            }

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            // com.vivo.newsreader.article.musicwidget.INewsReaderCallBack
            public void onTitleChanged(String title) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    obtain.writeString(title);
                    // The default implementation is called only when transact returns false and a
                    // default has been set.
                    if (!this.remote.transact(1, obtain, null, 1) && Stub.getDefault() != null) {
                        Stub.getDefault().onTitleChanged(title);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            // com.vivo.newsreader.article.musicwidget.INewsReaderCallBack
            public void onProgressChanged(String id, int progress) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    obtain.writeString(id);
                    obtain.writeInt(progress);
                    if (!this.remote.transact(2, obtain, null, 1) && Stub.getDefault() != null) {
                        Stub.getDefault().onProgressChanged(id, progress);
                    }
                } finally {
                    obtain.recycle();
                }
            }

            @Override
            // com.vivo.newsreader.article.musicwidget.INewsReaderCallBack
            public void onTimeChanged(long startTime) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.vivo.newsreader.article.musicwidget.INewsReaderCallBack");
                    obtain.writeLong(startTime);
                    if (!this.remote.transact(3, obtain, null, 1) && Stub.getDefault() != null) {
                        Stub.getDefault().onTimeChanged(startTime);
                    }
                } finally {
                    obtain.recycle();
                }
            }
        }
    }
}
