/*
 * Defines a binder contract for remote playback control: registering a callback, querying state,
 * play, pause, stop, skip to next and seek. Stub is the receiving side. A subclass implements the
 * seven methods, and onTransact checks the descriptor token before turning each incoming code into
 * one of those calls. Of the seven methods, only queryState sends data back in the reply.
 */
package com.vivo.newsreader.article.musicwidget;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INewsReader extends IInterface {
    void registerCallback(INewsReaderCallBack callBack) throws RemoteException;

    Bundle queryState(INewsReaderCallBack callback) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void skipToNext() throws RemoteException;

    void seekTo(long ms) throws RemoteException;

    abstract class Stub extends Binder implements INewsReader {
        public Stub() {
            // Registers this object under the descriptor, so a queryLocalInterface call with the
            // same string in this process returns this Stub itself.
            attachInterface(this, "com.vivo.newsreader.article.musicwidget.INewsReader");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes follow their own order rather than declaration order: for example, queryState
            // is 7 and seekTo is 6. A sender must use exactly these numbers.
            switch (code) {
                case 1:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    // A null binder turns into a null callback here, because asInterface returns
                    // null for it.
                    registerCallback(INewsReaderCallBack.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 2:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    play();
                    break;
                case 3:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    pause();
                    break;
                case 4:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    stop();
                    break;
                case 5:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    skipToNext();
                    break;
                case 6:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    seekTo(data.readLong());
                    break;
                case 7:
                    data.enforceInterface("com.vivo.newsreader.article.musicwidget.INewsReader");
                    Bundle bundle = queryState(INewsReaderCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The int flag tells the reader whether a bundle follows: 1 and then the
                    // bundle's data, or 0 alone for a null result.
                    if (bundle != null) {
                        reply.writeInt(1);
                        bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.vivo.newsreader.article.musicwidget.INewsReader");
                    break;
                default:
                    // Other codes go to Binder, which handles its own system codes.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
