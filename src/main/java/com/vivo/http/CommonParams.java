/*
 * Fills a request parameter map with device, app, locale, network and timestamp fields taken from
 * the config singleton and device, locale and app helpers. The given map is changed in place and
 * returned, or a new map is created when it is null. Existing entries under the same keys are
 * overwritten.
 */
package com.vivo.http;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.webturbo.util.AppInfo;
import com.vivo.webturbo.util.DeviceInfo;
import com.vivo.webturbo.util.LocaleInfo;
import com.vivo.webturbo.util.NetworkUtils;

import java.util.HashMap;

/**
 * 请求通用参数封装类
 */
public class CommonParams {

    /**
     * 添加公共参数
     */
    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        Application application = WebTurboConfig.getInstance().application;
        String strAndroidVersion = WebTurboConfig.getInstance().strAndroidVersion;
        String channel = WebTurboConfig.getInstance().channel;
        int intSdkVersion = 10602;

        String strModel = DeviceInfo.getInstance().getModel();
        params.put("model", strModel); // 设备型号
        // Falls back to the numeric SDK level from Build when the configured version string is
        // empty.
        params.put("androidVerion", TextUtils.isEmpty(strAndroidVersion) ? String.valueOf(Build.VERSION.SDK_INT) : strAndroidVersion); // 系统版本
        params.put("appVersion", String.valueOf(AppInfo.getVersionCode(application))); // app版本
        // When the configured channel is empty, the application's package name is used for this
        // key instead.
        params.put("appPkgName", TextUtils.isEmpty(channel) ? AppInfo.getPackageName(application) : channel); // app包名
        params.put("sdkVersion", String.valueOf(intSdkVersion)); // sdk版本
        // Milliseconds since the epoch, so each call produces a fresh value.
        params.put("timestamp", String.valueOf(System.currentTimeMillis())); // 时间戳
        params.put("stateCode", LocaleInfo.getInstance().getStateCode()); // 国家编号
        params.put("countryCode", LocaleInfo.getInstance().getCountryCode()); // 国家编码
        params.put("languageCode", LocaleInfo.getInstance().getLanguageCode()); // 语言编码
        params.put("nt", String.valueOf(NetworkUtils.getNetworkType(application))); // 当前网络类型
        // Any Throwable here, including one from a null provider, is printed and leaves the idfi
        // key unset, so the other parameters are still returned.
        try {
            params.put("idfi", WebTurboConfig.getInstance().idfiProvider.getIdfi()); // idfi
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return params;
    }
}
