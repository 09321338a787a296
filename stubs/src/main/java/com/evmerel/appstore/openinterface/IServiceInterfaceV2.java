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
public interface IServiceInterfaceV2 extends IInterface {
    String DESCRIPTOR = "com.evmerel.appstore.openinterface.IServiceInterfaceV2";

    void queryPackageInfo(int dataType, String packageList, IDataCallback callback) throws RemoteException;

    void appRequest(int requestType, PackageData packageData) throws RemoteException;

    void registerDownloadCallback(String tag, IDownloadCallback callback, int type) throws RemoteException;

    void registerClientCallBack(String tag, IClientInterface callback, int type) throws RemoteException;

    abstract class Stub extends Binder implements IServiceInterfaceV2 {
        /**
         * The service's interface when it lives in this process; a remote app store is not here.
         */
        public static IServiceInterfaceV2 asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IServiceInterfaceV2 ? (IServiceInterfaceV2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
