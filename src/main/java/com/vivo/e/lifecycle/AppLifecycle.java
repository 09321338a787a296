/*
 * Tracks whether the app is in the foreground and defers remote config polling across background
 * periods. Going to background pauses polling through the remote config manager and marks a poll
 * as pending. The next onForeground then issues one config request, tagged as a push or foreground
 * source, only if turbo is enabled in the config store, and clears the pending flag either way.
 * restore resets to background state and takes the pending flag from the startInBackground
 * setting.
 */
package com.vivo.e.lifecycle;

import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.SingletonHolder;

public class AppLifecycle {
    /**
     * getInstance returns the single instance the holder builds with create().
     */
    private static final SingletonHolder<AppLifecycle> INSTANCE = new SingletonHolder<AppLifecycle>() {
        @Override
        protected AppLifecycle create() {
            return new AppLifecycle();
        }
    };

    private boolean foreground = false;
    private boolean pendingPoll = false;
    private boolean fromPush = false;

    private AppLifecycle() {
    }

    public static AppLifecycle getInstance() {
        return INSTANCE.get();
    }

    public void setPendingPoll(boolean pendingPoll) {
        this.pendingPoll = pendingPoll;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void onForeground() {
        foreground = true;
        if (pendingPoll) {
            // fromPush is consumed once: it is reset before the request, so a later foreground
            // uses FROM_APP_FOREGROUND.
            if (fromPush) {
                fromPush = false;
                if (WebTurboConfigStore.getInstance().isTurboEnabled()) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.log("AppLifecycle", "发起轮询任务 for AppForeground FROM_PUSH");
                    }
                    WebTurboRemoteConfigManager.getInstance().requestConfig(WebTurboRemoteConfigManager.RequestSource.FROM_PUSH);
                }
            } else {
                if (WebTurboConfigStore.getInstance().isTurboEnabled()) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.log("AppLifecycle", "发起轮询任务 for AppForeground FROM_APP_FOREGROUND");
                    }
                    WebTurboRemoteConfigManager.getInstance().requestConfig(WebTurboRemoteConfigManager.RequestSource.FROM_APP_FOREGROUND);
                }
            }
            // Cleared even when turbo is disabled, so a deferred poll is dropped rather than
            // carried to the next foreground.
            pendingPoll = false;
        }
    }

    public void onBackground() {
        foreground = false;
        // Makes the next onForeground issue a fresh config request after polling was paused.
        pendingPoll = true;
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.log("AppLifecycle", "关闭轮询任务 for AppBackground");
        }
        WebTurboRemoteConfigManager.getInstance().pausePolling();
    }

    public void restore() {
        foreground = false;
        // Starting in background is treated like an onBackground, so the first foreground triggers
        // a poll.
        if (WebTurboConfig.getInstance().startInBackground) {
            pendingPoll = true;
        } else {
            pendingPoll = false;
        }
    }
}
