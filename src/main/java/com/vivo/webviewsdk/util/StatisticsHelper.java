/*
 * Records each activity's creation time and URL in weak-keyed maps, then on destroy removes both
 * and logs the elapsed milliseconds. Weak keys let an activity that never reports its destroy be
 * collected. A destroy without a matching create logs nothing, and a second create for the same
 * activity restarts its timer.
 */
package com.vivo.webviewsdk.util;

import android.app.Activity;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Page statistics of the web SDK: the time a page stays open, written to the log.
 */
public final class StatisticsHelper {

    public static final class Tracker {
        private static final String TAG = "WebViewSdkStatistics";
        private static final Map<Activity, Long> createTimes = new WeakHashMap<>();
        private static final Map<Activity, String> pageUrls = new WeakHashMap<>();

        public static void onPageCreate(Activity activity, String url, String cookieDomain) {
            createTimes.put(activity, System.currentTimeMillis());
            pageUrls.put(activity, url);
        }

        public static void onPageDestroy(Activity activity) {
            Long time = createTimes.remove(activity);
            String url = pageUrls.remove(activity);
            if (time != null) {
                Log.i(TAG, "page " + url + " open for " + (System.currentTimeMillis() - time) + " ms");
            }
        }
    }
}
