package com.evmerel.appstore.openinterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/*
 * Stand-in for the app store's client interface (the app store service is not part of this build):
 * the AIDL types the web SDK binds to. With no app store installed the bind fails and the SDK opens
 * the store's detail page instead.
 */
public interface IClientInterface extends IInterface {
    void syncPackageStatus(String packageName, int packageStatus) throws RemoteException;

    abstract class Stub extends Binder implements IClientInterface {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
