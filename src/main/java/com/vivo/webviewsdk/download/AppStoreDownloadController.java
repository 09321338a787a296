/*
 * Bridges a page's download actions to an app store's AIDL service. bindService binds to the store
 * by action and package, and onServiceConnected stores the service interface. queryPackageInfo,
 * sendAppRequest and the register methods then forward calls to that interface. While none is
 * held, sendAppRequest opens the store's detail page and the others only log. The progress and
 * status register methods wrap caller listeners in one cached binder stub each, so the service
 * keeps talking to the same stub while the listener behind it can be swapped; unbindService drops
 * the interface and the binding.
 */
package com.vivo.webviewsdk.download;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.evmerel.appstore.openinterface.DownloadPackageData;
import com.evmerel.appstore.openinterface.IClientInterface;
import com.evmerel.appstore.openinterface.IDataCallback;
import com.evmerel.appstore.openinterface.IDownloadCallback;
import com.evmerel.appstore.openinterface.IServiceInterfaceV2;
import com.evmerel.appstore.openinterface.PackageData;
import com.vivo.webviewsdk.util.Logger;

import java.util.HashMap;

/**
 * 控制当前页面的下载逻辑
 */
public class AppStoreDownloadController {
    /**
     * volatile together with the synchronized getInstance gives one shared controller per process.
     */
    private volatile static AppStoreDownloadController singleton = null;
    /**
     * Set only in onServiceConnected and cleared only in unbindService; every forwarding method
     * checks it to decide whether to call the service.
     */
    private IServiceInterfaceV2 appStoreService = null;
    /**
     * clientCallback and downloadCallback hold the stubs built by the status and progress register
     * methods; unbind does not clear them, so later registrations reuse them.
     */
    private IClientInterface clientCallback = null;
    private IDownloadCallback downloadCallback = null;
    private boolean isServiceConnected = false;
    /**
     * Result of the last bindService call; unbindService only unbinds while it is true.
     */
    private boolean isBindServiceSuccess = false;
    private ServiceConnection mConnection;
    /**
     * volatile because the stubs read these on binder threads while the register methods write
     * them on the caller's thread.
     */
    private volatile DownloadProgressCallback progressCallback = null;
    private volatile DownloadStatusCallback statusCallback = null;


    private AppStoreDownloadController() {
    }


    public static synchronized AppStoreDownloadController getInstance() {
        if (singleton == null) {
            singleton = new AppStoreDownloadController();
        }
        return singleton;
    }

    /**
     * Does nothing once an interface is held. The connection object is created once and reused on
     * later binds, so unbindService always passes the object that was bound. The interface arrives
     * later in onServiceConnected, so calls made right after this returns still find
     * appStoreService null.
     */
    public void bindService(Context context) {
        if (appStoreService == null) {
            Intent intent = new Intent();
            intent.setAction("com.evmerel.appstore.com.bbk.appstore.openinterface.IServiceInterfaceV2");
            intent.setPackage("com.evmerel.appstore");
            if (mConnection != null) {
                isBindServiceSuccess = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } else {
                mConnection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName className, IBinder binder) {
                        Logger.log("AppStoreDownloadController", "onServiceConnected,ComponentName =  " + className);
                        appStoreService = IServiceInterfaceV2.Stub.asInterface(binder);
                        isServiceConnected = true;
                    }

                    // Only clears the flag; appStoreService keeps the old interface until
                    // unbindService, so forwarding calls still try it and log any remote
                    // exception.
                    @Override
                    public void onServiceDisconnected(ComponentName className) {
                        Logger.log("AppStoreDownloadController", "onServiceDisconnected,ComponentName =  " + className);
                        isServiceConnected = false;
                    }
                };
                isBindServiceSuccess = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    /**
     * isBindServiceSuccess is never reset, so a second call reaches context.unbindService again;
     * the platform then throws for the unknown connection and the catch logs it.
     */
    public void unbindService(Context context) {
        Logger.log("AppStoreDownloadController", "isBindServiceSuccess = " + isBindServiceSuccess
                + " isServiceConnected = " + isServiceConnected + " serviceConnection = "
                + mConnection + " context = " + context);
        try {
            // Unbinds after an accepted bind, connected or not. The service
            // reference is cleared first so later requests fall back to the store page. Errors are
            // logged, not rethrown.
            if (isBindServiceSuccess && mConnection != null && context != null) {
                appStoreService = null;
                context.unbindService(mConnection);
            }
        } catch (Exception e) {
            Logger.error("AppStoreDownloadController", "unbind service error" , e);
        }

    }


    /**
     * With no interface the callback is never invoked, so callers get no reply rather than an
     * error.
     */
    public void queryPackageInfo(int dateType, String packageList, IDataCallback dataCallback) {
        Logger.log("AppStoreDownloadController", "appStoreService = " + appStoreService
                + " dateType = " + dateType + " packageList = " + packageList );
        if (appStoreService != null) {
            try {
                appStoreService.queryPackageInfo(dateType, packageList, dataCallback);
            } catch (Exception e) {
               Logger.log("AppStoreDownloadController","e :: "+e.getMessage());
            }
        }
    }

    /**
     * packageData must be non-null, because the log line calls toString on it before either
     * branch.
     */
    public void sendAppRequest(Context context, int requestType, final PackageData packageData) {
        Logger.log("AppStoreDownloadController", "context = " + context + " dataType = " + requestType + " packageData = " + packageData.toString() +
                " appStoreService = " + appStoreService);
        // The fallback passes mId as a decimal string and empty strings for both trailing
        // parameters.
        if (appStoreService != null) {
            try {
                appStoreService.appRequest(requestType, packageData);
            } catch (Exception e) {
                Logger.log("AppStoreDownloadController","e :: "+e.getMessage());
            }
        } else {
            //服务未连接时，直接跳转应用商店详情页下载
            openAppStoreDetail(context, String.valueOf(packageData.mId), packageData.mPackageName
                    , "", "");
        }

    }


    /**
     * The parameter shadows the downloadCallback field, so this sends the caller's object and
     * leaves the cached stub untouched.
     */
    public void registerDownloadCallback(String tag, final IDownloadCallback downloadCallback
            , int type) {
        Logger.log("AppStoreDownloadController", "registerTag = " + tag + " downloadCallback = "
                + downloadCallback + " addFlag = " + type + " appStoreService = "
                + appStoreService);
        if (appStoreService != null) {
            try {
                appStoreService.registerDownloadCallback(tag, downloadCallback, type);
            } catch (Exception e) {
                Logger.log("AppStoreDownloadController","e :: "+e.getMessage());
            }
        }

    }

    /**
     * Registers the caller's object directly; the cached clientCallback stub is not involved.
     */
    public void registerClientCallback(String tag, final IClientInterface clientInterface, int type) {
        Logger.log("AppStoreDownloadController", "registerTag = " + tag + " clientInterface = "
                + clientInterface + " addFlag = " + type + " appStoreService = "
                + appStoreService);
        if (appStoreService != null) {
            try {
                appStoreService.registerClientCallBack(tag, clientInterface, type);
            } catch (Exception e) {
                Logger.log("AppStoreDownloadController","e :: "+e.getMessage());
            }
        }
    }


    public void registerDownloadProgressCallback(String tag, int type, final DownloadProgressCallback downloadProgressCallback) {
        Logger.log("AppStoreDownloadController", "registerTag = " + tag + " downloadCallback = "
                + downloadCallback + " addFlag = " + type + " appStoreService = "
                + appStoreService + " downloadProgressCallback = " + downloadProgressCallback);
        if (appStoreService != null) {
            try {
                // The first call creates the stub and caches it in downloadCallback, and later
                // calls re-register that same stub. The stub forwards progress to the most recent
                // DownloadProgressCallback passed here.
                progressCallback = downloadProgressCallback;
                if (downloadCallback != null) {
                    appStoreService.registerDownloadCallback(tag, downloadCallback, type);
                } else {
                    // The assignment inside the argument runs before the remote call, so the stub
                    // stays cached even if registration throws.
                    appStoreService.registerDownloadCallback(tag, downloadCallback = new IDownloadCallback.Stub() {
                        @Override
                        public void onPackageStatusChange(int appId, DownloadPackageData data) {
                            Logger.log("AppStoreDownloadController", "onPackageStatusChange progress = " + data.mProgress + " IDownloadCallback = " + this);
                            // Read once into a local so a concurrent re-registration cannot change
                            // it between the null check and the call.
                            DownloadProgressCallback callback = progressCallback;
                            if (callback != null) {
                                callback.onDownloadProgress(appId, data);
                            }
                        }
                    }, type);
                }
            } catch (Exception e) {
                Logger.log("AppStoreDownloadController","e :: "+e.getMessage());
            }
        }
    }


    public void registerDownloadStatusCallback(String tag, int type, final DownloadStatusCallback downloadStatusCallback) {
        Logger.log("AppStoreDownloadController", "registerTag = " + tag + " clientInterface = " + clientCallback + " addFlag = " + type + " appStoreService = " + appStoreService + " downloadStatusCallback = " + downloadStatusCallback);
        if (appStoreService != null) {
            try {
                // Same caching as for progress: the most recent DownloadStatusCallback passed here
                // receives status changes.
                statusCallback = downloadStatusCallback;
                if (clientCallback != null) {
                    appStoreService.registerClientCallBack(tag, clientCallback, type);
                } else {
                    // As with progress, the stub is cached before the remote call runs, so a
                    // throwing registration still leaves it for reuse.
                    appStoreService.registerClientCallBack(tag, clientCallback = new IClientInterface.Stub() {
                        @Override
                        public void syncPackageStatus(String packageName, int packageStatus) {
                            Logger.log("AppStoreDownloadController", "syncPackageStatus packageStatus = " + packageStatus + " IClientInterface = " + this);
                            DownloadStatusCallback callback = statusCallback;
                            if (callback != null) {
                                callback.onPackageStatusSynced(packageName, packageStatus);
                            }
                        }
                    }, type);
                }
            } catch (Exception e) {
                Logger.log("AppStoreDownloadController","e :: "+e.getMessage());
            }
        }
    }


    /**
     * 跳转到应用商店的详情页面
     */
    private static void openAppStoreDetail(Context context, String id, String packageName,
                                           String thirdParam, String thirdStParam) {
        Logger.log("AppStoreDownloadController", "context = " + context + " id = " + id + " packageName = " + packageName + " thirdParam = " + thirdParam + " thirdStParam =  " + thirdStParam);
        try {
            Intent intent = new Intent();
            Uri uri = new Uri.Builder().scheme("market").authority("details")
                    .appendQueryParameter("id", packageName).build();
            intent.setPackage("com.evmerel.appstore");
            intent.setData(uri);
            String skName = "com.vivo.webviewsdk";
            HashMap<String, String> parmaMap = new HashMap<>();
            parmaMap.put("id", id);
            parmaMap.put("is_auto_down", "true");
            parmaMap.put("th_name", skName);
            // th_version is always the string "1".
            parmaMap.put("th_version", Integer.toString(1));
            parmaMap.put("third_param", thirdParam);
            parmaMap.put("third_st_param", thirdStParam);
            intent.putExtra("param", parmaMap);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Receives the package name and status that the cached IClientInterface stub forwards from
     * syncPackageStatus.
     */
    public interface DownloadStatusCallback {
        void onPackageStatusSynced(String s, int i);
    }

    /**
     * Receives the app id and download data that the cached IDownloadCallback stub forwards from
     * onPackageStatusChange.
     */
    public interface DownloadProgressCallback {
        void onDownloadProgress(int i, DownloadPackageData data);
    }
}
