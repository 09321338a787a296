/*
 * Activity wrapper that takes another activity as its base context and holds it only through a
 * weak reference, forwarding startActivity and getSystemService to it. While the target is alive
 * and neither finishing nor destroyed, calls go straight to it; otherwise startActivity is
 * silently dropped and getSystemService falls back to the inherited lookup on the base context.
 */
package com.vivo.webviewsdk.account;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class AccountActivityProxy extends Activity {
    private WeakReference<Activity> activityRef;

    public AccountActivityProxy(Activity activity) {
        attachBaseContext(activity);
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void startActivity(Intent intent) {
        if (activityRef == null) {
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public Object getSystemService(String name) {
        if (activityRef == null) {
            return super.getSystemService(name);
        }

        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return super.getSystemService(name);
        } else {
            return activity.getSystemService(name);
        }
    }
}
