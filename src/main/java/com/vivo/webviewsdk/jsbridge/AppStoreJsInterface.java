/*
 * Bridges page JavaScript to an app-store download service: the page passes package JSON plus the
 * names of its own JS functions, and status, progress or query results are later pushed back by
 * evaluating those functions on the UI thread. downloadApk registers callbacks keyed per package,
 * while downloadApp keeps each package's function names in three parallel lists and registers
 * shared callbacks that look up the right function by package name. Both register their callbacks
 * before calling sendAppRequest, so a listener exists when the first report arrives. Any exception
 * inside a bridge method is logged and swallowed, and the page then gets no reply.
 */
package com.vivo.webviewsdk.jsbridge;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.evmerel.appstore.openinterface.DownloadPackageData;
import com.evmerel.appstore.openinterface.IClientInterface;
import com.evmerel.appstore.openinterface.IDataCallback;
import com.evmerel.appstore.openinterface.IDownloadCallback;
import com.evmerel.appstore.openinterface.PackageData;
import com.vivo.webviewsdk.download.AppStoreDownloadController;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.WebViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStoreJsInterface {

    /**
     * Used both to start requests and to hop onto the UI thread, because bridge calls and binder
     * callbacks arrive on other threads and the WebView must be driven from the UI thread.
     */
    private Activity activity;
    private View webView;
    /**
     * Three parallel lists: index i in each describes one package, its status function and its
     * progress function. Every read and write happens while holding the packageNames lock, which
     * keeps the indexes aligned.
     */
    private ArrayList<String> packageNames = new ArrayList<String>();
    private ArrayList<String> statusCallbacks = new ArrayList<String>();
    private ArrayList<String> progressCallbacks = new ArrayList<String>();
    /**
     * Taken from the controller's shared instance; each bridge method checks it for null and then
     * does nothing at all.
     */
    private AppStoreDownloadController appStoreManager = com.vivo.webviewsdk.download.AppStoreDownloadController.getInstance();

    public AppStoreJsInterface(Activity activity, View webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /**
     * Registers a status callback and a download callback, both keyed by "hiboard-" plus the
     * package name, then sends the request. The JS function names are captured in the closures of
     * this call rather than stored in the lists.
     */
    @JavascriptInterface
    public void downloadApk(String infos, String statusCallbackFunc, String progressCallbackFunc) {
        Logger.debug("AppStoreJsInterface", "infos = " + infos + " statusCallbackFunc = " + statusCallbackFunc + " progressCallbackFunc = " + progressCallbackFunc);
        if (appStoreManager != null) {
            try {
                final PackageData packageData = buildPackageData(infos);
                appStoreManager.registerClientCallback("hiboard-" + packageData.mPackageName, new IClientInterface.Stub() {

                    @Override
                    public void syncPackageStatus(String packageName, final int packageStatus) {
                        // Reports for any other package name are ignored, so only the requested
                        // package reaches the page.
                        if (TextUtils.equals(packageData.mPackageName, packageName)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("AppStoreJsInterface", "loadUrl packageStatus = " + packageStatus + "packageData.mPackageName = " + packageData.mPackageName + " statusCallbackFunc= " + statusCallbackFunc);
                                    // For status 4 and a function named onStatus this runs
                                    // javascript:onStatus('4'); the value arrives in JS as a
                                    // quoted string, not a number, and the function name is
                                    // spliced in unchanged.
                                    WebViewUtils.evaluateJavascript(webView, "javascript:" + statusCallbackFunc + "('" + packageStatus + "')");
                                }
                            });
                        }
                    }
                },0);
                appStoreManager.registerDownloadCallback("hiboard-" + packageData.mPackageName, new IDownloadCallback.Stub() {

                    @Override
                    public void onPackageStatusChange(int packageStatus, DownloadPackageData data) {
                        // Progress is copied into a final local so the UI-thread Runnable can read
                        // it after this binder call returns.
                        final int mProgress = data.mProgress;
                        if (TextUtils.equals(packageData.mPackageName, data.mPackageName)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.debug("AppStoreJsInterface", "loadUrl progress = " + mProgress + " packageData.mPackageName = " + packageData.mPackageName + " progressCallbackFunc = " + progressCallbackFunc);
                                    WebViewUtils.evaluateJavascript(webView, "javascript:" + progressCallbackFunc + "('" + mProgress + "')");
                                }
                            });
                        }
                    }
                },0);
                // The request is sent only after both callbacks are in place; the 2 is passed
                // through as given.
                appStoreManager.sendAppRequest(activity, 2, packageData);
            } catch (Throwable th) {
                Logger.error("AppStoreJsInterface", "downloadApk e " + th.getMessage());
            }
        }
    }

    /**
     * Unlike downloadApk, keeps one entry per package in the shared lists and registers callbacks
     * under the single key "hiboard" that route any reported package through those lists, so
     * repeat calls for the same package replace its functions instead of adding entries.
     */
    @JavascriptInterface
    public void downloadApp(String infos, String statusCallbackFunc, String progressCallbackFunc) {
        Logger.debug("AppStoreJsInterface", "infos = " + infos + " statusCallbackFunc = " + statusCallbackFunc + " progressCallbackFunc = " + progressCallbackFunc);
        if (appStoreManager != null) {
            try {
                PackageData packageData = buildPackageData(infos);
                synchronized (packageNames) {
                // i is declared outside the loop so its final value shows whether a match was
                // found: with packageNames [a, b], a request for b breaks at i = 1 and replaces
                // b's functions, while a request for c runs to i = 2, equal to the size, and is
                // appended.
                int i = 0;
                for (i = 0; i < packageNames.size(); i++) {
                    if (TextUtils.equals(packageNames.get(i), packageData.mPackageName)) {
                        statusCallbacks.set(i, statusCallbackFunc);
                        progressCallbacks.set(i, progressCallbackFunc);
                        Logger.debug("AppStoreJsInterface", "downloadApk replace package = " + packageNames.get(i) + " i = " + i);
                        break;
                    }
                }

                if (i == packageNames.size()) {
                    Logger.error("AppStoreJsInterface", "add data into list i = " + i);
                    packageNames.add(packageData.mPackageName);
                    statusCallbacks.add(statusCallbackFunc);
                    progressCallbacks.add(progressCallbackFunc);
                }

                // Logs every entry for debugging; no state changes here.
                for (int j = 0; j < packageNames.size(); j++) {
                    Logger.error("AppStoreJsInterface", "j = " + j + "pkg = " + packageNames.get(j) + " status = " + statusCallbacks.get(j) + " progress = " + progressCallbacks.get(j));
                }
                }

                Logger.error("AppStoreJsInterface", "packageData = " + packageData + " packageData.mPackageName = " + packageData.mPackageName);
                // Registered again on every downloadApp call; this callback does not use the
                // current call's packageData and resolves the function purely from the package
                // name it receives.
                appStoreManager.registerDownloadStatusCallback("hiboard", 0, new AppStoreDownloadController.DownloadStatusCallback() {
                    @Override
                    public void onPackageStatusSynced(String name, final int packageStatus) {
                        Logger.debug("AppStoreJsInterface", "syncPackageStatus packageStatus = " + packageStatus + " IClientInterface = " + this + " packageName = " + name);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The lookup runs on the UI thread under the same lock, so it
                                    // sees the lists as they are when the Runnable executes,
                                    // including entries added after the status was reported.
                                    String downloadPkg = "";
                                    String statusCallback = "";
                                    synchronized (packageNames) {
                                    for (int i = 0; i < packageNames.size(); i++) {
                                        Logger.debug("AppStoreJsInterface", "statusCallback = " + statusCallbacks.get(i) + " downloadPkg = " + packageNames.get(i) + " packageName = " + name);
                                        if (TextUtils.equals(name, packageNames.get(i))) {
                                            downloadPkg = packageNames.get(i);
                                            statusCallback = statusCallbacks.get(i);
                                            Logger.debug("AppStoreJsInterface", "loadUrl downloadPkg = " + downloadPkg + " statusCallback= " + statusCallback);
                                            break;
                                        }
                                    }
                                    }
                                    Logger.debug("AppStoreJsInterface", "loadUrl packageStatus = " + packageStatus + "downloadPkg = " + downloadPkg + " statusCallback= " + statusCallback);
                                    WebViewUtils.evaluateJavascript(webView, "javascript:" + statusCallback + "('" + packageStatus + "')");
                                }
                            });
                    }
                });

                appStoreManager.registerDownloadProgressCallback("hiboard", 0, new AppStoreDownloadController.DownloadProgressCallback() {
                    @Override
                    public void onDownloadProgress(int i, DownloadPackageData data) {
                        // Progress is copied before posting, while data itself is used inside the
                        // Runnable to match the package name against the lists.
                        final int progress = data.mProgress;
                        Logger.debug("AppStoreJsInterface", "onPackageStatusChange progress = " + progress + " IDownloadCallback = " + this + " packageData.mPackageName = " + packageData.mPackageName + " data.mPackageName = " + data.mPackageName);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String downloadPkg = "";
                                    String progressCallback = "";
                                    synchronized (packageNames) {
                                    for (int i = 0; i < packageNames.size(); i++) {
                                        Logger.debug("AppStoreJsInterface", "progressCallback = " + progressCallbacks.get(i) + " downloadPkg = " + packageNames.get(i) + " data.mPackageName = " + data.mPackageName);
                                        if (TextUtils.equals(data.mPackageName, packageNames.get(i))) {
                                            downloadPkg = packageNames.get(i);
                                            progressCallback = progressCallbacks.get(i);
                                            Logger.debug("AppStoreJsInterface", "loadUrl downloadPkg = " + downloadPkg + " progressCallback= " + progressCallback);
                                            break;
                                        }
                                    }
                                    }
                                    Logger.debug("AppStoreJsInterface", "loadUrl progress = " + progress + " downloadPkg = " + downloadPkg + " progressCallbackFunc = " + progressCallback);
                                    WebViewUtils.evaluateJavascript(webView, "javascript:" + progressCallback + "('" + progress + "')");
                                }
                            });
                    }
                });
                appStoreManager.sendAppRequest(activity, 2, packageData);
            } catch (Throwable th) {
                Logger.error("AppStoreJsInterface", "downloadApp e " + th.getMessage());
            }
        }
    }

    /**
     * Asks the controller for package info and hands the response to callbackFunc as a single
     * JavaScript string argument. dataType is parsed as an int and falls back to 1 when it is not
     * a number, so "abc" or null both give type 1.
     */
    @JavascriptInterface
    public void queryPackageInfo(String dataType, String packageList, final String callbackFunc) {
        try {
            Logger.debug("AppStoreJsInterface", "dataType = " + dataType + " packageList = " + packageList + " callbackFunc = " + callbackFunc);
            int type = 1;
            try {
                type = Integer.parseInt(dataType);
            } catch(NumberFormatException e) {
            }

            if (appStoreManager != null) {
                appStoreManager.queryPackageInfo(type, packageList, new IDataCallback.Stub() {

                    @Override
                    public void onDataResponse(int code, final String response) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // JSONObject.quote wraps and escapes the response, so a reply
                                // {"ok":1} becomes the literal "{\"ok\":1}" and arrives in JS as
                                // one string the page must parse itself.
                                WebViewUtils.evaluateJavascript(webView, "javascript:" + callbackFunc + "(" + JSONObject.quote(response) + ")");
                            }
                        });
                    }
                });
            }
        } catch (Throwable e) {
           Logger.error("AppStoreJsInterface", "queryPackageInfo e " + e.getMessage());
        }
    }

    /**
     * Maps the page's JSON onto PackageData with opt getters, so missing keys become 0 for longs
     * and "" for strings instead of failing. If infos is not valid JSON the constructor throws
     * before any field is set, the error is logged, and the new PackageData is returned unfilled.
     * The module id is read from "module_id", unlike the camelCase keys.
     */
    private PackageData buildPackageData(String infos) {
        PackageData data = new PackageData();
        try {
            JSONObject jsonObject = new JSONObject(infos);
            data.mId = jsonObject.optLong("id");
            data.mTotalSize = jsonObject.optLong("totalSize");
            data.mPackageName = jsonObject.optString("packageName");
            data.mDownloadUrl = jsonObject.optString("downloadUrl");
            data.mIconUrl = jsonObject.optString("iconUrl");
            data.mModuleId = jsonObject.optString("module_id");
        } catch (JSONException e) {
           Logger.error("AppStoreJsInterface", "buildPackageData e " + e.getMessage());
        }
        return data;
    }
}
