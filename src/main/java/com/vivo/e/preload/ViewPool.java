/*
 * Pre-creates at most one view through the configured webViewProvider and holds it until released.
 * preloadWebView acts only when turbo and WebView preparation are enabled in the config store, a
 * provider is set and the source is FROM_INIT; it then defers creation to an idle handler on the
 * calling thread's looper. releaseWebView only drops the held reference.
 */
package com.vivo.e.preload;

import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.ViewGroup;

import com.vivo.e.lifecycle.WebTurboConfig;
import com.vivo.e.lifecycle.WebTurboRemoteConfigManager;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.webturbo.util.Logger;

public class ViewPool {
    private static ViewPool instance;
    private ViewGroup preloadedView = null;

    private ViewPool() {
    }

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized ViewPool getInstance() {
        if (instance == null) {
            instance = new ViewPool();
        }
        return instance;
    }

    /**
     * 预加载WebView
     */
    public void preloadWebView(final WebTurboRemoteConfigManager.RequestSource source) {
        if (!WebTurboConfigStore.getInstance().isTurboEnabled() || !WebTurboConfigStore.getInstance().isWebViewPrepare()) {
            return;
        }
        if (!isFactoryReady()) {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.log("WebTurboViewPool", "用户未初始化 WebViewFactory 不预热WebView");
            }
            return;
        } else {
            if (source == WebTurboRemoteConfigManager.RequestSource.FROM_INIT) {
                // Looper.myQueue() is the calling thread's queue, so that thread must have a
                // Looper; creation waits until that queue goes idle.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        // A view already held is kept, so repeated FROM_INIT calls create no
                        // second one.
                        if (preloadedView == null) {
                            // A MutableContextWrapper around the application allows the view's
                            // base context to be swapped later.
                            MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(WebTurboConfig.getInstance().application);
                            preloadedView = WebTurboConfig.getInstance().webViewProvider.createView(mutableContextWrapper);
                            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                Logger.log("WebTurboViewPool", "预热WebView ：" + preloadedView);
                            }
                        } else {
                            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                                Logger.log("WebTurboViewPool", "预热WebView已存在 无需重复进行");
                            }
                        }
                        // Returning false removes the idle handler, so it runs once per
                        // preloadWebView call.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * 释放WebView
     */
    public void releaseWebView() {
        if (preloadedView != null) {
            // Only the reference is dropped; nothing here destroys the view.
            preloadedView = null;
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.log("WebTurboViewPool", "清空预热的webview");
            }
        }
    }

    // WebView工厂是否已设置
    private boolean isFactoryReady() {
        return WebTurboConfig.getInstance().webViewProvider != null;
    }
}
