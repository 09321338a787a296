package com.vivo.webviewsdk.util;

import android.app.Activity;
import android.util.Log;

/**
 * Page statistics of the web SDK: the time a page stays open, written to the log.
 */
public final class StatisticsHelper {

    public static final class Tracker {
        private static final String TAG = "WebViewSdkStatistics";
        private static long createTime;
        private static String pageUrl;

        public static void onPageCreate(Activity activity, String url, String cookieDomain) {
            createTime = System.currentTimeMillis();
            pageUrl = url;
        }

        public static void onPageDestroy(Activity activity) {
            Log.i(TAG, "page " + pageUrl + " open for " + (System.currentTimeMillis() - createTime) + " ms");
        }
    }
}
