/*
 * Process-wide tracker of BaseWebActivity instances, fed by Application activity lifecycle
 * callbacks once register is called. Creations append to an ordered list and destructions remove
 * from it. When more than three tracked activities are not finishing, the oldest of them is
 * finished. finishAll finishes every tracked activity. unregister stops tracking and empties the
 * list without finishing anything.
 */
package com.vivo.webviewsdk.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.vivo.webviewsdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理BaseWebActivity实例的生命周期，实例数超过3个时关闭最早的一个
 */
public class WebViewActivityPool {

    /**
     * Created lazily by getInstance; the private constructor makes that the only way to obtain the
     * pool.
     */
    private static WebViewActivityPool instance;

    /**
     * Kept in creation order, so the first entry that is not finishing is the oldest live one.
     * Finished activities stay here until their destroy callback runs.
     */
    private List<BaseWebActivity> activities = new ArrayList<>();

    /**
     * A single callbacks object for the pool's lifetime, so unregister removes the same instance
     * that register added.
     */
    private PoolLifecycleCallbacks lifecycleCallbacks = new PoolLifecycleCallbacks();

    private WebViewActivityPool() {
    }

    public static WebViewActivityPool getInstance() {
        // Checked again inside the lock, so two threads that both saw null still create only one
        // pool.
        if (instance == null) {
            synchronized (WebViewActivityPool.class) {
                if (instance == null) {
                    instance = new WebViewActivityPool();
                }
            }
        }
        return instance;
    }

    public void register(Application application) {
        Logger.log("WebViewActivityPools", "registerActivityLifecycleCallbacks");
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregister(Application application) {
        // The callbacks stay, so a later register (the SDK initialised again after release) tracks again.
        application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // Empties the list without finishing the listed activities; call finishAll first if they
        // should close.
        activities.clear();
    }

    public void finishAll() {
        // Entries stay in the list after finish; onActivityDestroyed removes each one when it is
        // destroyed.
        if (activities != null && activities.size() > 0) {
            for (BaseWebActivity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    private class PoolLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {


        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (activity instanceof BaseWebActivity) {
                activities.add((BaseWebActivity) activity);
                Logger.log("WebViewActivityPools", "activity add  " + activity.toString());
                // The fourth live instance finishes the oldest one not already finishing. That one
                // stays in the list until its destroy callback removes it.
                int live = 0;
                // Example: with A, B and C live, creating D gives 4 live, so A is finished. If A
                // was already finishing, the count is 3 and nothing is finished.
                for (BaseWebActivity tracked : activities) {
                    if (!tracked.isFinishing()) {
                        live++;
                    }
                }
                if (live > 3) {
                    for (BaseWebActivity tracked : activities) {
                        if (!tracked.isFinishing()) {
                            tracked.finish();
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof BaseWebActivity) {
                Logger.log("WebViewActivityPools", "onActivityDestroyed  activity " + activity);
                // Removes the entry whether the activity closed through finish or was closed by
                // the system. An activity that is not in the list leaves the list unchanged.
                activities.remove(activity);
                if (!activity.isDestroyed()) {
                    activity.finish();
                }
            }
        }
    }
}
