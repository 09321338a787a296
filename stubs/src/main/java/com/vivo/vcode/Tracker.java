package com.vivo.vcode;

import android.util.Log;

import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

/**
 * Stand-in for the maker's analytics ("vcode") tracker service, which can't be had.
 * It sends nothing anywhere: each event is only written to the log.
 */
public final class Tracker {
    private static final String TAG = "Tracker";

    private Tracker() {
    }

    public static void onSingleEvent(SingleEvent event) {
        Log.d(TAG, "single event " + event);
    }

    public static void onTraceEvent(TraceEvent event) {
        Log.d(TAG, "trace event " + event);
    }
}
