/*
 * Serves named commands that page JavaScript sends through invokeLocal. Each handler parses its
 * JSON params, acts on the hosting LifeCycleActivity or the web view, and answers through
 * callbackToJs with a JsCallBackParam serialized to JSON. Page show, page hide and network change
 * requests only register this object and the callback id with the activity, which later calls
 * onPageShow, onPageHide or onNetChange to answer with that id. Unlike invokeLocal,
 * getStatusBarHeight returns its value to the page directly. Replies are dropped when no activity
 * is set or the callback id is empty, and handlers that return early on a null activity send none.
 */
package com.vivo.newsreader.article.js;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.jsbridge.JsCallBackParam;
import com.vivo.webviewsdk.jsbridge.NetChangeCallback;
import com.vivo.webviewsdk.jsbridge.PageHideCallback;
import com.vivo.webviewsdk.jsbridge.PageShowCallback;
import com.vivo.webviewsdk.ui.activity.LifeCycleActivity;
import com.vivo.webviewsdk.util.IoUtils;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.NetworkUtils;
import com.vivo.webviewsdk.util.WebViewUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsInterface implements NetChangeCallback, PageHideCallback, PageShowCallback {
    private View webView;
    private LifeCycleActivity activity;
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    public CommonJsInterface(View webView) {
        this.webView = webView;
    }

    /**
     * Queued tasks run in order on the calling thread, then the queue is cleared.
     */
    public void setActivity(LifeCycleActivity activity) {
        this.activity = activity;
        if (pendingTasks.size() > 0) {
            for (final Runnable runnable : pendingTasks) {
                runnable.run();
            }
            pendingTasks.clear();
        }
    }

    @JavascriptInterface
    public void invokeLocal(String name, String params, String callbackID) {
        Logger.debug("CommonJsInterface", "invokeLocal name " + name);
        switch (name) {
            case "onPageShow":
                handlePageShow(params, callbackID);
                break;
            case "onPageHide":
                handlePageHide(params, callbackID);
                break;
            case "onNetChange":
                handleNetChange(params, callbackID);
                break;
            case "getPackageInfo":  // 查询用户当前版本号
                handleGetPackageInfo(params, callbackID);
                break;
            case "getNetWorkInfo": // 获取当前联网情况
                handleGetNetWorkInfo(params, callbackID);
                break;
            case "closePage": // 关闭当前页面
                handleClosePage(params, callbackID);
                break;
            case "setBarStyle": // 修改状态栏样式
                handleSetBarStyle(params, callbackID);
                break;
            case "setWebviewStatus": // 设置当前webview的状态,以进行回弹效果
                handleSetWebViewStatus(params, callbackID);
                break;
            case "copyText":
                handleCopyText(params, callbackID);
                break;
            case "shareInit": // 初始化分享框
                handleShareInit(params, callbackID);
                break;
            case "share": // 展示分享框
                handleShare(params, callbackID);
                break;
            case "isInstalledAndOverTheVersion": // 是否安装指定版本的应用
                handleIsInstalledAndOverTheVersion(params, callbackID);
                break;
            case "getLocation":
                break;
            default:
                break;
        }
    }

    /**
     * 是否安装了版本号不低于versionCode的packageName应用
     */

    private void handleIsInstalledAndOverTheVersion(String params, final String callbackID) {
        // Outcomes: if either param is empty, the result is code 1 and false. A non-numeric
        // versionCode, a missing package or bad JSON give code 0 with the exception message, and
        // false. Otherwise the result is code 1 with the version comparison.
        boolean retBool = false;
        int code;
        String message = "";
        try {
            // Params that are not valid JSON jump to the outer catch and skip the package lookup.
            JSONObject paramsObj = new JSONObject(params);
            String packageName = paramsObj.optString("packageName");
            String versionCode = paramsObj.optString("versionCode");

            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionCode)) {
                // Stays 0 when parsing fails, but code is then 0, which keeps the comparison below
                // from running.
                long version = 0;
                try {
                    version = Long.parseLong(versionCode);
                    code = 1;
                } catch (NumberFormatException e) {
                    code = 0;
                    message = e.getMessage();
                }
                // A negative requested version is treated as 0, which any installed version meets.
                if (version < 0) { // 防止负数错误
                    version = 0;
                }

                PackageInfo packageInfo = null;
                PackageManager packageManager = activity.getPackageManager();
                try {
                    packageInfo = packageManager.getPackageInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    code = 0;
                    message = e.getMessage();
                }
                // 有这个名包名的应用并且返回的版本号不小于传进来的versionCode的话，说明被安装
                if (packageInfo != null && code == 1) {
                    // From Android P the long version code is compared, before that the int field;
                    // example: versionCode "300" against an installed 305 gives true, against 299
                    // false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        Logger.debug("CommonJsInterface", "packageInfo.getLongVersionCode() = "
                                + packageInfo.getLongVersionCode());
                        retBool = packageInfo.getLongVersionCode() >= version;
                    } else {
                        Logger.debug("CommonJsInterface", "packageInfo.versionCode =  "
                                + packageInfo.versionCode);
                        retBool = packageInfo.versionCode >= version;
                    }
                }
            } else {
                code = 1;
                retBool = false;
            }
        } catch (JSONException e) {
            code = 0;
            message = e.getMessage();
        }

        // The page always receives an isSuccess field, which is false unless the comparison ran
        // and passed.
        JSONObject resObj = new JSONObject();
        try {
            resObj.putOpt("isSuccess", retBool);
        } catch (JSONException e) {
            Logger.debug("CommonJsInterface",
                    "isInstalledAndOverTheVersion exception " + e.getMessage());
        }
        callbackToJs(callbackID,
                new JsCallBackParam(code, 2, resObj, message).toJsonString());
    }

    /**
     * Returned synchronously to the page rather than through a callback; gives 0 when no activity
     * is set, and the value is not scaled by display density here.
     */
    @JavascriptInterface
    public int getStatusBarHeight() {
        if (activity == null) {
            return 0;
        }

        Resources resources = activity.getResources();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        int statusBarHeight;
        // A fixed status bar always gives 24; otherwise the height-to-width ratio of the real
        // display size picks 25 or 26.
        if (IoUtils.hasFixedStatusBar()) {
            statusBarHeight = 24;
        } else {
            // A zero width yields a ratio of 0 and so 26. Example: 1080x2400 gives about 2.22 and
            // 25, while 1080x2160 gives 2.0 and 26.
            float ratio = width == 0 ? 0F : (float) height / width;
            if (ratio >= 2.1444445F) {
                statusBarHeight = 25;
            } else {
                statusBarHeight = 26;
            }
        }

        Logger.debug("CommonJsInterface", "getStatusBarHeight statusBarHeight= " + statusBarHeight);
        return statusBarHeight;
    }

    private void handlePageShow(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "js onPageShow");
        // Reading the field once into a local keeps the null check and the call on the same
        // object.
        LifeCycleActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        // The activity keeps the callbackID for later; no reply is sent at this point.
        activity.setPageShowListener(this, callbackID);
    }

    private void handlePageHide(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "js onPageHide");
        LifeCycleActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        activity.setStopListener(this, callbackID);
    }

    private void handleNetChange(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "js onNetChange");
        LifeCycleActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        activity.setNetworkListener(this, callbackID);
    }

    private void handleGetPackageInfo(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "getPackageInfo params " + params + " callbackID " + callbackID);

        JSONObject resObj = new JSONObject();
        String message = "";
        int code;
        try {
            JSONObject paramsObj = new JSONObject(params);
            String pkgName = paramsObj.optString("packageName");
            // A package that is not installed lands in the catch with code 0 and an empty result
            // object.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(pkgName, 0);
            String ver;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // The version is sent back as a string, e.g. appVersion "305".
                ver = String.valueOf(packageInfo.getLongVersionCode());
            } else {
                ver = String.valueOf(packageInfo.versionCode);
            }
            resObj.putOpt("appVersion", ver);
            code = 1;
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            code = 0;
            message = e.getMessage();
        }

        callbackToJs(callbackID,
                new JsCallBackParam(code, 2, resObj, message).toJsonString());
    }

    private void handleGetNetWorkInfo(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "getNetWorkInfo params " + params + " callbackID " + callbackID);

        String errMsg;
        int code;
        // The network type is passed through as the int that NetworkUtils returns, under the key
        // connectionType.
        int type = NetworkUtils.getInstance().getNetworkType();
        JSONObject resObj = new JSONObject();
        try {
            resObj.putOpt("connectionType", type);
            errMsg = "";
            code = 1;
        } catch (JSONException e) {
            code = 0;
            errMsg = e.getMessage();
        }

        callbackToJs(callbackID,
                new JsCallBackParam(code, 2, resObj, errMsg).toJsonString());
    }

    private void handleClosePage(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "closePage params " + params + " callbackID " + callbackID);
        // No reply is sent, even when a callback id is given.
        if (activity != null) {
            activity.finish();
        }
    }

    private void handleSetBarStyle(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "setBarStyle params " + params + " callbackID " + callbackID);

        if (activity == null) {
            return;
        }

        int code = 1;
        final String[] errMsg = { "" };
        try {
            JSONObject jsonObj = new JSONObject(params);
            // A missing style reads as 0 and so takes the white branch; values other than 0 and 1
            // change nothing.
            final int style = jsonObj.optInt("style");
            // Window changes are posted to the UI thread, and the reply below is sent without
            // waiting; its code 1 means only that the params parsed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (style == 1) {
                        setStatusBarBlack();
                    } else if (style == 0) {
                        setStatusBarWhite();
                    }
                }
            });
        } catch (JSONException e) {
            errMsg[0] = e.getMessage();
            code = 0;
        }
        callbackToJs(callbackID, new JsCallBackParam(code, 2, null, errMsg[0]).toJsonString());
    }

    private void handleSetWebViewStatus(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "setWebViewShow params " + params + " callbackID " + callbackID);

        String errorMsg = "";
        // Starts as failure; only a web view of this type with a non-null API sets code 1.
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(params);
            int bounceEnable = jsonObject.optInt("bounceEnable");
            // A view of another type gets the same "webview is null" message as a null view.
            if (webView == null || !(webView instanceof WebView)) {
                errorMsg = "webview is null";
            } else {
                WebView webView = (WebView) this.webView;
                if (webView.getWebViewApi() != null) {
                    // bounceEnable 1 turns the effect on; any other value, including a missing key
                    // read as 0, turns it off.
                    webView.getWebViewApi().setBrandsPanelEnable(bounceEnable == 1);
                    code = 1;
                } else {
                    errorMsg = "webViewUser is null";
                }
            }
        } catch (JSONException e) {
            errorMsg = e.getMessage();
        }

        callbackToJs(callbackID,
                new JsCallBackParam(code, 2, null, errorMsg).toJsonString());
    }

    private void handleCopyText(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "copyText params " + params + " callbackID " + callbackID);

        int code;
        String errMsg = "";
        try {
            JSONObject jsonObj = new JSONObject(params);
            // A missing text key reads as an empty string, which is then copied.
            String text = jsonObj.optString("text");
            ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
            code = 1;
        } catch (JSONException e) {
            errMsg = e.getMessage();
            code = 0;
        }

        callbackToJs(callbackID, new JsCallBackParam(code, 2, null, errMsg).toJsonString());
    }

    private void handleShareInit(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "shareInit params " + params + " callbackID " + callbackID);

        if (activity == null) {
            return;
        }

        int code;
        String errMsg = "";
        try {
            JSONObject paramsObj = new JSONObject(params);
            String image = paramsObj.optString("image");
            String title = paramsObj.optString("title");
            String url = paramsObj.optString("url");
            String msg = paramsObj.optString("msg");
            // Stores the share content on the activity without showing anything; handleShare
            // stores the same four fields and also opens sharing.
            activity.setShareImageUrl(image);
            activity.setShareTitle(title);
            activity.setShareDescription(msg);
            activity.setShareUrl(url);
            code = 1;
        } catch (JSONException e) {
            code = 0;
            errMsg = e.getMessage();
        }

        callbackToJs(callbackID, new JsCallBackParam(code, 2, null, errMsg).toJsonString());
    }

    private void handleShare(String params, String callbackID) {
        Logger.debug("CommonJsInterface", "share params " + params + " callbackID " + callbackID);

        if (activity == null) {
            return;
        }

        int code;
        String errMsg = "";
        try {
            JSONObject paramsObj = new JSONObject(params);
            String image = paramsObj.optString("image");
            String title = paramsObj.optString("title");
            String url = paramsObj.optString("url");
            String msg = paramsObj.optString("msg");
            activity.setShareImageUrl(image);
            activity.setShareTitle(title);
            activity.setShareDescription(msg);
            activity.setShareUrl(url);
            // Sharing is posted to the UI thread before the reply is queued, so code 1 means the
            // params parsed, not that sharing succeeded.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startShare();
                    activity.share();
                }
            });
            code = 1;
        } catch (JSONException e) {
            code = 0;
            errMsg = e.getMessage();
        }

        callbackToJs(callbackID, new JsCallBackParam(code, 2, null, errMsg).toJsonString());
    }

    private void callbackToJs(final String callbackID, final String callbackStr) {
        Logger.debug("CommonJsInterface", "callbackID " + callbackID + " callbackStr " + callbackStr);
        // Passing a null or empty callbackID therefore runs an action without any reply.
        if (activity == null || TextUtils.isEmpty(callbackID) || TextUtils.isEmpty(callbackStr)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // JSONObject.quote turns the JSON text into a JavaScript string literal, so the
                // page callback receives a string to parse, e.g. javascript:cb1("{...}") for the
                // id cb1.
                WebViewUtils.loadUrl(webView, "javascript:" + callbackID + "(" + JSONObject.quote(callbackStr) + ")");
            }
        });
    }

    @Override
    public void onPageShow(String callbackID) {
        Logger.debug("CommonJsInterface", "onPageShow callbackID " + callbackID);
        // A fixed success result with no data; the second argument is 1 here, where the direct
        // replies pass 2.
        callbackToJs(callbackID, new JsCallBackParam(1,
                1, null, "").toJsonString());
    }

    @Override
    public void onPageHide(String callbackID) {
        Logger.debug("CommonJsInterface", "onPageHide callbackID " + callbackID);
        callbackToJs(callbackID, new JsCallBackParam(1,
                1, null, "").toJsonString());
    }

    @Override
    public void onNetChange(String callbackID) {
        Logger.debug("CommonJsInterface", "onNetChange callbackID " + callbackID);
        int code;
        int type = NetworkUtils.getInstance().getNetworkType();
        JSONObject resObj = new JSONObject();
        String errMsg = "";
        try {
            // Uses the key type, whereas getNetWorkInfo answers under connectionType.
            resObj.putOpt("type", type);
            code = 1;
        } catch (JSONException e) {
            code = 0;
            errMsg = e.getMessage();
        }

        callbackToJs(callbackID,
                new JsCallBackParam(code, 2, resObj, errMsg).toJsonString());
    }

    private void setStatusBarWhite() {
        // Runs on the UI thread from the handleSetBarStyle task, which has already checked that
        // the activity is not null.
        Window window = activity.getWindow();
        Logger.debug("CommonJsInterface", "White activity " + activity + " window " + window);
        window.setStatusBarColor(Color.TRANSPARENT);
        // setStatusBarColor takes effect only while the window draws system bar backgrounds and is
        // not translucent, which these two flag changes ensure.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void setStatusBarBlack() {
        Window window = activity.getWindow();
        Logger.debug("CommonJsInterface", "Black activity " + activity + " window " + window);
        window.setStatusBarColor(0xFFFFFF);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
