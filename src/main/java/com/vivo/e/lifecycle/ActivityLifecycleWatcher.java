/*
 * Counts activities that are started but not yet stopped, and tells AppLifecycle when the app as a
 * whole comes to the foreground or goes to the background. onActivityStarted fires onForeground on
 * the step from 0 to 1, and onActivityStopped fires onBackground on the step from 1 to 0. The
 * other callbacks leave the count alone. The count only moves once the single instance from
 * getInstance is registered for activity lifecycle callbacks.
 */
package com.vivo.e.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.webturbo.util.SingletonHolder;

/**
 * 应用生命周期监听器
 */

public class ActivityLifecycleWatcher implements Application.ActivityLifecycleCallbacks {

    /**
     * Lazily builds the one instance on the first getInstance call.
     */
    private static final SingletonHolder<ActivityLifecycleWatcher> holder
            = new SingletonHolder<ActivityLifecycleWatcher>() {
        @Override
        protected ActivityLifecycleWatcher create() {
            return new ActivityLifecycleWatcher();
        }
    };

    private ActivityLifecycleWatcher() {
    }

    public static ActivityLifecycleWatcher getInstance() {
        return holder.get();
    }

    /**
     * Starts at 0. When the next activity starts before the previous one stops, the count goes 1 →
     * 2 → 1 and neither event fires.
     */
    private int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityCount == 0) {
            AppLifecycle.getInstance().onForeground();
        }
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes first, so the stop of the last visible activity is the one that
        // reaches 0.
        activityCount--;
        if (activityCount == 0) {
            AppLifecycle.getInstance().onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Lifecycle state is left as onActivityStopped set it, so a poll owed by onBackground is
        // still made on the next foreground.
    }
}
