/*
 * Exposes one JavaScript entry point, invokeLocal, which a web page calls with a method name, a
 * JSON params string and the name of a JavaScript callback function. The name selects a private
 * handler. The handler reads params, acts on the hosting LifeCycleActivity (package queries,
 * location, intents, clipboard, status bar, share fields, closing) and wraps its result in a
 * JsCallBackParam. runJsCallback then delivers that result as a javascript: URL loaded into the
 * view on the activity's UI thread. The page-show, page-hide and network handlers send nothing at
 * once; they register this object with the activity under the callback ID, and onPageShow,
 * onPageHide and onNetChange reply to that ID. locationManager is set by getLocation and cleared
 * by stopLocationUpdates.
 */
package com.vivo.webviewsdk.jsbridge;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.vivo.v5.webkit.WebView;
import com.vivo.webviewsdk.ui.activity.LifeCycleActivity;
import com.vivo.webviewsdk.util.DeviceInfo;
import com.vivo.webviewsdk.util.IoUtils;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.NetworkUtils;
import com.vivo.webviewsdk.util.WebViewUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供给js调用
 */
public class CommonJsInterface implements NetChangeCallback, PageHideCallback,
		PageShowCallback {
	private static final String TAG = "CommonJsInterface";

	/**
	 * Host activity given at construction; runJsCallback sends nothing while it is null, and
	 * several handlers return early without a reply when it is null.
	 */
	private LifeCycleActivity activity;

	/**
	 * Assigned on every getLocation call that has an activity; stopLocationUpdates uses it to
	 * remove the listener held by LocationHelper.
	 */
	private LocationManager locationManager;

	/**
	 * Receives every callback javascript: URL and, when it is a WebView, the bounce setting.
	 */
	private View view;

	/**
	 * Accepted values of invokeLocal's name argument; each maps to exactly one handler in the
	 * switch.
	 */
	private static final class MethodName {
		//页面显示回调
		public static final String ON_PAGE_SHOW = "onPageShow";

		//页面隐藏回调
		public static final String ON_PAGE_HIDE = "onPageHide";

		//网络变化回调
		public static final String ON_NET_CHANGE = "onNetChange";

		//获取app信息
		public static final String GET_APP_INFO = "getAppInfo";

		//获取包信息
		public static final String GET_PACKAGE_INFO = "getPackageInfo";

		//获取地理位置
		public static final String GET_LOCATION = "getLocation";

		//获取网络类型等信息
		public static final String GET_NET_WORK_INFO = "getNetWorkInfo";

		//打开页面
		public static final String OPEN_PAGE = "openPage";

		//关闭当前页面
		public static final String CLOSE_PAGE = "closePage";

		//设置statusbar的颜色
		public static final String SET_BARSTYLE = "setBarStyle";

		//设置当前webview是否回弹
		public static final String SET_WEBVIEW_SHOW = "setWebviewStatus";

		//复制text
		public static final String COPY_TEXT = "copyText";

		//分享初始化
		public static final String SHARE_INIT = "shareInit";

		//分享
		public static final String SHARE = "share";

		//跳转第三方app
		public static final String JUMP_TO_DEEP_LINK = "jumpToDeepLink";

		//判断是否安装该应用，并且版本不低于参数中的版本
		public static final String IS_INSTALLED_AND_OVER_THE_VERSION = "isInstalledAndOverTheVersion";
	}

	//在js中调用该函数
	@JavascriptInterface
	public void invokeLocal(String name, String params, String callbackID) {
		Logger.log(TAG, "invokeLocal name " + name);
		// An unknown name hits default and the page gets no callback; a null name makes the string
		// switch throw NullPointerException.
		switch (name) {
			case MethodName.ON_PAGE_SHOW:
				handlePageShow(params, callbackID);
				break;
			case MethodName.ON_PAGE_HIDE:
				handlePageHide(params, callbackID);
				break;
			case MethodName.ON_NET_CHANGE:
				handleNetChange(params, callbackID);
				break;
			case MethodName.SET_BARSTYLE:
				setBarStyle(params, callbackID);
				break;
			case MethodName.GET_LOCATION:
				getLocation(params, callbackID);
				break;
			case MethodName.GET_NET_WORK_INFO:
				getNetWorkInfo(params, callbackID);
				break;
			case MethodName.GET_PACKAGE_INFO:
				getPackageInfo(params, callbackID);
				break;
			case MethodName.GET_APP_INFO:
				getAppInfo(params, callbackID);
				break;
			case MethodName.OPEN_PAGE:
				openPage(params, callbackID);
				break;
			case MethodName.SHARE_INIT:
				shareInit(params, callbackID);
				break;
			case MethodName.SHARE:
				share(params, callbackID);
				break;
			case MethodName.JUMP_TO_DEEP_LINK:
				jumpToDeepLink(params, callbackID);
				break;
			case MethodName.CLOSE_PAGE:
				closePage(params, callbackID);
				break;
			case MethodName.SET_WEBVIEW_SHOW:
				setWebViewShow(params, callbackID);
				break;
			case MethodName.COPY_TEXT:
				copyText(params, callbackID);
				break;
			case MethodName.IS_INSTALLED_AND_OVER_THE_VERSION:
				checkInstalledVersion(params, callbackID);
				break;
			default:
				break;
		}
	}


	/**
	 * 判断应用是否已安装且版本不低于入参版本
	 */
	private void checkInstalledVersion(String params, String callbackID) {
		// status starts at 1 and drops to 0 on any parse or lookup failure; isSuccess turns true
		// only when the installed version is at least the required one.
		boolean isSuccess = false;
		int status = 1;
		String msg = "";

		try {
			JSONObject jsonObject = new JSONObject(params);
			String packageName = jsonObject.optString("packageName");
			String versionCode = jsonObject.optString("versionCode");

			// A missing packageName or versionCode skips the check, so the reply has status 1 and
			// isSuccess false.
			if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(versionCode)) {
				long requiredVersion = 0L;
				try {
					requiredVersion = Long.parseLong(versionCode);
				} catch (NumberFormatException e) {
					// A non-numeric versionCode leaves requiredVersion at 0, but status 0 here
					// blocks the comparison below.
					status = 0;
					msg = e.getMessage();
				}
				// Negative requirements are clamped, so versionCode "-5" passes for any installed
				// version.
				if (requiredVersion < 0L) {
					requiredVersion = 0L;
				}

				PackageInfo packageInfo = null;
				try {
					packageInfo = activity.getPackageManager().
							getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					// NameNotFoundException means the package is not installed; the reply carries
					// status 0 and the exception message.
					status = 0;
					msg = e.getMessage();
				}

				if(packageInfo != null && status == 1) {
					// API 28 and later compare the long version code, older releases the int
					// field. Example: installed 120 with required 100 gives isSuccess true;
					// required 130 gives false.
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						Logger.log(TAG, "packageInfo.getLongVersionCode() = " + packageInfo.getLongVersionCode());
						if(packageInfo.getLongVersionCode() >= requiredVersion) {
							isSuccess = true;
						}
					} else {
						Logger.log(TAG, "packageInfo.versionCode =  " + packageInfo.versionCode);
						if(packageInfo.versionCode >= requiredVersion) {
							isSuccess = true;
						}
					}
				}
			}
		} catch (JSONException e) {
			status = 0;
			msg = e.getMessage();
		}

		// The reply always carries data {isSuccess} with type 2, even after a failure.
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.putOpt("isSuccess", isSuccess);
		} catch (JSONException e) {
			Logger.log(TAG, "isInstalledAndOverTheVersion exception " + e.getMessage());
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, dataObj, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}


	/**
	 * 获取状态条高度
	 */
	@JavascriptInterface
	public int getStatusBarHeight() {
		// Returns 0 without an activity; otherwise it returns one of three fixed values picked
		// from IoUtils.hasFixedStatusBar and the real screen aspect ratio.
		if (this.activity == null) {
			return 0;
		} else {
			Resources resources = this.activity.getResources();
			WindowManager windowMgr = (WindowManager) this.activity.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();

			// getRealMetrics measures the whole display, including system bars.
			windowMgr.getDefaultDisplay().getRealMetrics(dm);
			// Example: real metrics of 1080x2340 give 2340/1080 ≈ 2.167, at least 2.1444445, so
			// 25; 1080x1920 gives ≈ 1.778, so 26; a zero width skips the division and gives 26.
			int styleBar = IoUtils.hasFixedStatusBar() ? 24 : (dm.widthPixels != 0
					&& (float) dm.heightPixels / (float) dm.widthPixels
					>= 2.1444445f ? 25 : 26);
			Logger.log(TAG, "getStatusBarHeight statusBarHeight= " + styleBar);
			return styleBar;
		}
	}

	//注册页面显示回调
	private void handlePageShow(String params, String callbackID) {
		Logger.log(TAG, "js onPageShow");
		if (activity == null) {
			return;
		}
		// No reply is sent here; onPageShow is the method that later answers this callbackID.
		activity.setPageShowListener(this, callbackID);
	}

	private void handlePageHide(String params, String callbackID) {
		Logger.log(TAG, "js onPageHide");
		if (activity == null) {
			return;
		}
		// Registered through setStopListener; no reply now, onPageHide is the method that answers
		// a stored ID.
		activity.setStopListener(this, callbackID);
	}


	//注册网络变化的回调
	private void handleNetChange(String params, String callbackID) {
		Logger.log(TAG, "js onNetChange");
		if (activity == null) {
			return;
		}
		// No reply now; onNetChange answers this callbackID with the current network type.
		activity.setNetworkListener(this, callbackID);
	}

	//获取app的信息
	private void getAppInfo(String params, String callbackID) {
		// params are only logged; this handler reads nothing from them.
		Logger.log(TAG, "getAppInfo params " + params + " callbackID " + callbackID);
		int status = 1;
		String msg = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// Fields are added one by one; a JSONException from putOpt sets status 0, but the
			// fields added so far are still sent.
			jsonObject.putOpt("emmcid", DeviceInfo.getEmmcId());

			jsonObject.putOpt("sysVer", Build.VERSION.RELEASE);

			jsonObject.putOpt("sysLan", Locale.getDefault().getLanguage());

			jsonObject.putOpt("model", DeviceInfo.getModel());

			jsonObject.putOpt("product", DeviceInfo.getProduct());

			String packageName = activity.getPackageName();

			// getAppVersion returns "" when the lookup fails, and that empty string is stored as
			// appVer.
			String appVersion = getAppVersion(packageName);
			jsonObject.putOpt("appVer", appVersion);

			// clientIp carries Build.HOST, the host name recorded when the OS was built.
			String clientIp = Build.HOST;
			jsonObject.putOpt("clientIp", clientIp);

			int android = Build.VERSION.SDK_INT;
			jsonObject.putOpt("androidVersion", android);
		} catch (JSONException e) {
			status = 0;
			msg = e.getMessage();
		}

		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, jsonObject, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//获取包信息
	private void getPackageInfo(String params, String callbackID) {
		Logger.log(TAG, "getPackageInfo params " + params + " callbackID " + callbackID);
		// status becomes 1 only after the version is stored; unparsable params or an uninstalled
		// package reply with status 0, an empty data object and the exception message.
		int status = 0;
		String msg = "";
		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject paramsObject = new JSONObject(params);
			String packageName = paramsObject.optString("packageName");
			PackageInfo packageInfo = activity.getPackageManager().
					getPackageInfo(packageName, 0);
			String appVersion = "";
			// The version is sent as a decimal string, e.g. version code 120 becomes "120".
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				appVersion = String.valueOf(packageInfo.getLongVersionCode());
			} else {
				appVersion = String.valueOf(packageInfo.versionCode);
			}
			jsonObject.putOpt("appVersion", appVersion);
			status = 1;
		} catch (JSONException | PackageManager.NameNotFoundException e) {
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, jsonObject, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//获取地理位置
	private void getLocation(String params, final String callbackID) {
		Logger.log(TAG, "getLocation params " + params + " callbackID " + callbackID);
		// One-element arrays let the anonymous listener below overwrite status and msg.
		final int[] status = {1};
		final String[] msg = {""};
		// Without an activity the handler returns and no callback is sent.
		if(activity == null) {
			return;
		}
		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

		String locationProvider = "";
		// Only an enabled network provider is used; any other enabled provider, such as GPS, is
		// ignored and the unavailable reply is sent.
		List<String> providers = locationManager.getProviders(true);
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			locationProvider = LocationManager.NETWORK_PROVIDER;//使用网络定位
		}

		if (TextUtils.isEmpty(locationProvider)) {
			JsCallBackParam jsCallBackParam =
					new JsCallBackParam(0, 2, new JSONObject(), "location provider is unavailable");
			runJsCallback(callbackID, jsCallBackParam.toJsonString());
			return;
		}

		//	获取最后一次位置信息(或得到一个大概的信息)
		final Location[] location = {locationManager.getLastKnownLocation(locationProvider)};

		// LocationHelper keeps this listener; stopLocationUpdates reads it back through
		// getListener to remove it.
		LocationListener locationListener = LocationHelper.createListener(new LocationHelper.LocationCallback() {
			@Override
			public void onLocationChanged(Location newLocation) {
				// Each update sends a fresh reply to the same callbackID, so the page can be
				// called many times until stopLocationUpdates runs.
				location[0] = newLocation;
				status[0] = 1;
				msg[0] = "";
				JSONObject jsonObject = new JSONObject();
				if(location[0] != null) {
					try {
						// Keys are "longtitude" and "latitude" as written; page code must read
						// exactly these names.
						jsonObject.putOpt("longtitude", location[0].getLongitude());
						jsonObject.putOpt("latitude", location[0].getLatitude());
					} catch (JSONException e) {
						status[0] = 0;
						msg[0] = e.getMessage();
					}

				} else {
					status[0] = 0;
					msg[0] = "location object is null";
				}

				JsCallBackParam jsCallBackParam =
						new JsCallBackParam(status[0], 2, jsonObject, msg[0]);
				runJsCallback(callbackID, jsCallBackParam.toJsonString());
			}
		});
		// Updates are requested at least 3000 ms and 1 metre apart.
		locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);

		JSONObject jsonObject = new JSONObject();
		// First reply: the last known fix, or status 0 with "location object is null" when nothing
		// is cached.
		if(location[0] != null) {
			try {
				jsonObject.putOpt("longtitude", location[0].getLongitude());
				jsonObject.putOpt("latitude", location[0].getLatitude());
			} catch (JSONException e) {
				status[0] = 0;
				msg[0] = e.getMessage();
			}

		} else {
			status[0] = 0;
			msg[0] = "location object is null";
		}

		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status[0], 2, jsonObject, msg[0]);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//获取网络信息
	private void getNetWorkInfo(String params, String callbackID) {
		Logger.log(TAG, "getNetWorkInfo params " + params + " callbackID " + callbackID);
		int type = NetworkUtils.getInstance().getNetworkType();
		int status = 1;
		String msg = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// The network type int from NetworkUtils is passed through unchanged under
			// connectionType.
			jsonObject.putOpt("connectionType", type);
		} catch (JSONException e) {
			status = 0;
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, jsonObject, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//打开页面
	private void openPage(String params, String callbackID) {
		Logger.log(TAG, "openPage params " + params + " callbackID " + callbackID);
		// jsonObject stays null, so the reply has no data key; status stays 0 unless the url is
		// empty or the intent starts.
		int status = 0;
		String msg = "";
		JSONObject jsonObject = null;
		try {
			JSONObject paramsObject = new JSONObject(params);
			String url = paramsObject.optString("url");
			Logger.log(TAG, "url " + url);
			// An empty or missing url is answered as success without opening anything.
			if(TextUtils.isEmpty(url)) {
				status = 1;
			} else {
				// With no activity the handler returns and no callback is sent.
				if(activity == null) {
					return;
				}
				{
					try {
						// parseUri turns the string into an Intent; adding BROWSABLE and clearing
						// component and selector makes it resolve by category and data rather than
						// by an explicit target.
						Intent intent = Intent.parseUri(url, 0);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						// setFlags replaces any flags parsed from the URI with NEW_TASK alone.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(intent);
						status = 1;
					} catch (Exception e) {
						// Any failure, such as no activity able to handle the intent, leaves
						// status 0 and sends the message.
						Logger.log(TAG, "exception " + e.getMessage());
						msg = e.getMessage();
					}
				}
			}
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, jsonObject, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//关闭本页面
	private void closePage(String params, String callbackID) {
		Logger.log(TAG, "closePage params " + params + " callbackID " + callbackID);
		if(activity == null) {
			return;
		}
		// Finishes the host activity without sending a callback.
		activity.finish();
	}

	//设置状态栏颜色
	private void setBarStyle(String params, String callbackID) {
		Logger.log(TAG, "setBarStyle params " + params + " callbackID " + callbackID);
		if (activity == null) {
			return;
		}
		String msg = "";
		int status = 1;
		try {
			JSONObject jsonObject = new JSONObject(params);
			// optInt reads a missing style as 0, which selects the white variant; values other
			// than 0 and 1 change nothing.
			final int style = jsonObject.optInt("style");
			// Window changes are posted to the UI thread, and the reply below does not wait for
			// them.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(style == 1) {
						setBlackStatusBar();
					} else if(style == 0) {
						setWhiteStatusBar();
					}
				}
			});
		} catch (JSONException e) {
			status = 0;
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, null, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//设置当前webview是否回弹
	private void setWebViewShow(String params, String callbackID) {
		Logger.log(TAG, "setWebViewShow params " + params + " callbackID " + callbackID);
		String msg = "";
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			// bounceEnable 1 enables setBrandsPanelEnable; any other value, or a missing key,
			// disables it.
			int show = jsonObject.optInt("bounceEnable");
			// status becomes 1 only when the view is a WebView whose getWebViewApi is non-null.
			if(view == null || !(view instanceof WebView)) {
				msg = "webview is null";
			} else {
				WebView webView = (WebView) view;
				if(webView.getWebViewApi() == null) {
					msg = "webViewUser is null";
				} else {
					status = 1;
					webView.getWebViewApi().setBrandsPanelEnable(show == 1);
				}
			}
		} catch (JSONException e) {
			msg = e.getMessage();
		}

		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, null, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//复制text
	private void copyText(String params, String callbackID) {
		Logger.log(TAG, "copyText params " + params + " callbackID " + callbackID);
		String msg = "";
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			// A missing text key copies an empty string.
			String text = jsonObject.optString("text");
			ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			// Uses the framework ClipboardManager.setText with plain text; status becomes 1 once
			// it returns.
			clipboardManager.setText(text);
			status = 1;
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, null, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//初始化分享
	private void shareInit(String params, String callbackID) {
		Logger.log(TAG, "shareInit params " + params + " callbackID " + callbackID);
		if(activity == null) {
			return;
		}
		String msg = "";
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			String image = jsonObject.optString("image");
			String title = jsonObject.optString("title");

			String url = jsonObject.optString("url");
			// The JSON key msg supplies the share description; missing keys store empty strings on
			// the activity.
			String description = jsonObject.optString("msg");
			activity.setShareImageUrl(image);
			activity.setShareTitle(title);
			activity.setShareDescription(description);
			activity.setShareUrl(url);
			status = 1;
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, null, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//分享
	private void share(String params, String callbackID) {
		Logger.log(TAG, "share params " + params + " callbackID " + callbackID);
		if(activity == null) {
			return;
		}
		String msg = "";
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			String image = jsonObject.optString("image");
			String title = jsonObject.optString("title");
			String url = jsonObject.optString("url");
			// Same field mapping as shareInit; the fields are stored before startShare and share
			// run, in that order.
			String description = jsonObject.optString("msg");
			activity.setShareImageUrl(image);
			activity.setShareTitle(title);
			activity.setShareDescription(description);
			activity.setShareUrl(url);
			activity.startShare();
			activity.share();
			status = 1;
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, null, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	//跳转第三方app
	private void jumpToDeepLink(String params, String callbackID) {
		String msg= "";
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(params);
			// Like openPage, but with no empty-uri shortcut, and an optional pkgName.
			String uri = jsonObject.optString("uri");
			String pkgName = jsonObject.optString("pkgName");
			{
				try {
					Intent intent = Intent.parseUri(uri, 0);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					if (!TextUtils.isEmpty(pkgName)) {
						// A non-empty pkgName limits resolution to activities of that package.
						intent.setPackage(pkgName);
					}
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					status = 1;
				} catch (Exception e) {
					msg= e.getMessage();
				}
			}
		} catch (JSONException e) {
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(status, 2, null, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}


	private void runJsCallback(final String callbackID, final String callbackStr) {
		Logger.log(TAG, "callbackID " + callbackID + " callbackStr " + callbackStr);
		// Nothing is sent without an activity, a callback name or a payload.
		if(activity == null || TextUtils.isEmpty(callbackID) || TextUtils.isEmpty(callbackStr)) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Builds javascript:<callbackID>('<json>'), e.g.
				// cb1('{"status":1,"type":2,"msg":""}'); the page receives the JSON as a string
				// argument.
				WebViewUtils.loadUrl(view, "javascript:" + callbackID + "('" + callbackStr + "')");
			}
		});
	}

	public CommonJsInterface(LifeCycleActivity activity, View view) {
		// view receives callback URLs; activity supplies context, intents and window access.
		this.activity = activity;
		this.view = view;
	}

	//得到app的版本号
	private String getAppVersion(String packageName) {
		// Returns the version code as a decimal string, or "" when the package is not found.
		PackageManager pm = activity.getPackageManager();
		PackageInfo packageInfo = null;
		String appVersion = "";
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				appVersion = String.valueOf(packageInfo.getLongVersionCode());
			} else {
				appVersion = String.valueOf(packageInfo.versionCode);
			}

		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}

		return appVersion;
	}

	@Override
	public void onPageShow(String callbackID) {
		Logger.log(TAG, "onPageShow callbackID " + callbackID);
		// Replies status 1 with no data and an empty msg to the ID registered by handlePageShow.
		JsCallBackParam jsCallBackParam =
			new JsCallBackParam(1, 2, null, "");
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	@Override
	public void onPageHide(String callbackID) {
		Logger.log(TAG, "onPageHide callbackID " + callbackID);
		// Same reply as onPageShow, sent to the ID registered by handlePageHide.
		JsCallBackParam jsCallBackParam =
				new JsCallBackParam(1, 2, null, "");
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	@Override
	public void onNetChange(String callbackID) {
		Logger.log(TAG, "onNetChange callbackID " + callbackID);
		// Reads the network type at the moment of the change; the key here is type, while
		// getNetWorkInfo uses connectionType.
		int type = NetworkUtils.getInstance().getNetworkType();
		int status = 1;
		String msg = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("type", type);
		} catch (JSONException e) {
			status = 0;
			msg = e.getMessage();
		}
		JsCallBackParam jsCallBackParam =
			new JsCallBackParam(status, 2, jsonObject, msg);
		runJsCallback(callbackID, jsCallBackParam.toJsonString());
	}

	private void setWhiteStatusBar() {
		Window window = activity.getWindow();
		Logger.log(TAG, "White activity " + activity + " window " + window);
		// setStatusBarColor only takes effect with DRAWS_SYSTEM_BAR_BACKGROUNDS set and
		// TRANSLUCENT_STATUS cleared, hence the two flag calls.
		window.setStatusBarColor(Color.TRANSPARENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	private void setBlackStatusBar() {
		Window window = activity.getWindow();
		Logger.log(TAG, "Black activity " + activity + " window " + window);
		// Applies the same window flags as setWhiteStatusBar with a different color value.
		window.setStatusBarColor(0xFFFFFF);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	}

	//解除监听器的绑定
	public void stopLocationUpdates() {
		// Does nothing unless getLocation set the manager and LocationHelper still holds a
		// listener; both are cleared afterwards, so a second call does nothing.
		if(locationManager != null && LocationHelper.getListener() != null) {
			locationManager.removeUpdates(LocationHelper.getListener());
			LocationHelper.clearListener();
			locationManager = null;
		}
	}

}
