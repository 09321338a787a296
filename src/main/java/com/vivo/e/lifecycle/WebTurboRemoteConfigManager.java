/*
 * Runs a loop that fetches the SDK's remote config and applies it. requestConfig removes any
 * queued PollTask, tags it with a source and posts it with a delay chosen for that source.
 * PollTask records the time and count and posts FetchConfigTask, which reads the config and then
 * posts a step that saves it, applies the on/off state and calls startPolling. startPolling calls
 * requestConfig(FROM_TIMING) again, so each fetch schedules the next until pollingStopped is set
 * or turbo is off. One PollTask and one FetchConfigTask are reused, so the source each carries is
 * the one set last.
 */
package com.vivo.e.lifecycle;

import android.text.TextUtils;

import com.vivo.turbo.store.WebTurboConfigSp;
import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.e.preload.IndexPreloadTool;
import com.vivo.e.preload.ViewPool;
import com.vivo.webturbo.model.RemoteConfig;
import com.vivo.http.CommonParams;
import com.vivo.http.RequestUtils;
import com.vivo.config.parser.RemoteConfigParser;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.NetworkUtils;
import com.vivo.webturbo.util.SingletonHolder;
import com.vivo.webturbo.util.thread.BackgroundExecutor;
import com.vivo.webturbo.util.thread.MainThreadExecutor;

import java.util.HashMap;

public class WebTurboRemoteConfigManager {

    private static final SingletonHolder<WebTurboRemoteConfigManager> SINGLETON = new SingletonHolder<WebTurboRemoteConfigManager>() {
        @Override
        protected WebTurboRemoteConfigManager create() {
            return new WebTurboRemoteConfigManager();
        }
    };

    private final PollTask pollTask = new PollTask();
    private final FetchConfigTask fetchTask = new FetchConfigTask();
    /**
     * Time of the last PollTask run; it is zero before the first run, which makes the first
     * computed interval very large.
     */
    private long lastRequestTime = 0L;
    private long pollCount = 0L;
    /**
     * Written by requestConfig, stopPolling and pausePolling and read by startPolling on a
     * background thread, hence volatile.
     */
    private volatile boolean pollingStopped = false;

    private WebTurboRemoteConfigManager() {
    }

    public static WebTurboRemoteConfigManager getInstance() {
        return SINGLETON.get();
    }


    /**
     * 关闭轮询任务
     */
    public void stopPolling() {
        // Removes a queued poll. A fetch already dispatched still ends in startPolling, which
        // schedules nothing until requestConfig is called again. pausePolling behaves the same.
        pollingStopped = true;
        BackgroundExecutor.remove(pollTask);
        boolean debugEnabled = WebTurboConfig.getInstance().isDebugEnabled();
        if (debugEnabled) {
            Logger.debug("WebTurboRemoteConfigManager", " 关闭轮询任务 ");
        }
    }

    /**
     * 暂停轮询任务
     */
    public void pausePolling() {
        pollingStopped = true;
        BackgroundExecutor.remove(pollTask);
        boolean debugEnabled = WebTurboConfig.getInstance().isDebugEnabled();
        if (debugEnabled) {
            Logger.debug("WebTurboRemoteConfigManager", " 暂停轮询任务 ");
        }
    }

    /**
     * 发起一次配置请求
     *
     * @param source 请求来源
     */
    public void requestConfig(final RequestSource source) {
        Logger.debug("WebTurboRemoteConfigManager", "post request from = " + source);
        // Clearing the stop flag here lets an explicit request restart the loop after stopPolling
        // or pausePolling.
        pollingStopped = false;
        // Removing first leaves at most one queued poll, and that poll runs with the source set
        // below.
        BackgroundExecutor.remove(pollTask);
        pollTask.setSource(source);
        // FROM_PUSH posts at once and needs turbo enabled. FROM_INIT and FROM_DEEPLINK are blocked
        // only by the permanent close flag, while FROM_TIMING and FROM_APP_FOREGROUND need turbo
        // to be enabled now.
        if (source == RequestSource.FROM_PUSH) {
            if (WebTurboConfigStore.getInstance().isTurboEnabled()) {
                BackgroundExecutor.post(pollTask);
            } else {
                Logger.debug("WebTurboRemoteConfigManager", "cancel post, trubo close ");
            }
        } else if (source == RequestSource.FROM_INIT) {
            if (!WebTurboConfigStore.getInstance().isCloseTurboForever()) {
                long initDelay = WebTurboConfig.getInstance().startDelay;
                long remoteDelay = WebTurboConfigSp.getInstance().getInitDelay();
                // A stored remote initDelay wins; otherwise startDelay is used, which fillDefaults
                // capped at 3000 ms. Example: remote 0 and startDelay 1500 give 1500.
                BackgroundExecutor.postDelayed(pollTask, remoteDelay > 0 ? remoteDelay : initDelay);
            } else {
                Logger.debug("WebTurboRemoteConfigManager", "cancel post, trubo forever close ");
            }
        } else if (source == RequestSource.FROM_DEEPLINK) {
            if (!WebTurboConfigStore.getInstance().isCloseTurboForever()) {
                BackgroundExecutor.postDelayed(pollTask, nextPollDelay());
            } else {
                Logger.debug("WebTurboRemoteConfigManager", "cancel post, trubo forever close ");
            }
        } else {
            if (WebTurboConfigStore.getInstance().isTurboEnabled()) {
                BackgroundExecutor.postDelayed(pollTask, nextPollDelay());
            } else {
                Logger.debug("WebTurboRemoteConfigManager", "cancel post, trubo close ");
            }
        }
    }

    private long nextPollDelay() {
        // A positive remoteConfigDelay replaces the whole computation below.
        if (WebTurboConfig.getInstance().remoteConfigDelay > 0) {
            return WebTurboConfig.getInstance().remoteConfigDelay;
        }

        // abs keeps the interval positive if the wall clock has moved backwards.
        long interval = Math.abs(System.currentTimeMillis() - lastRequestTime);
        long default_/*min*/ = 3000;

        long maxWait = WebTurboConfigSp.getInstance().getTimingDelay();

        long delay;
        // Waits out the rest of the stored timing delay, but never less than 3000. Example:
        // maxWait 60000 and interval 20000 give 40000; interval 59000 gives max(1000, 3000) =
        // 3000; an interval of 70000, or a maxWait of 0, gives 3000.
        if (interval < maxWait) {
            delay = Math.max(Math.abs(maxWait - interval), default_);
        } else {
            delay = default_;
        }

        boolean debugEnabled = WebTurboConfig.getInstance().isDebugEnabled();
        if (debugEnabled) {
            Logger.debug("WebTurboRemoteConfigManager", "距离上次轮询任务请求时长 = "
                    + interval / 1000 + "秒 最终确认轮询任务延迟 = " + delay / 1000 + "秒  轮询次数 = " + pollCount);
        }
        return delay;
    }

    /**
     * 初始化周期请求，后续依靠轮询器请求
     *
     * @param source 请求来源
     */
    private void startPolling(RequestSource source) {
        // This is checked before the turbo flag, so a stop wins even while turbo is on.
        if (pollingStopped) {
            return;
        }

        if (WebTurboConfigStore.getInstance().isTurboEnabled()) {
            if (source == RequestSource.FROM_INIT) {
                // With startInBackground the loop does not start from the init fetch, so timed
                // polling waits for another requestConfig call.
                if (!WebTurboConfig.getInstance().startInBackground) {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.debug("WebTurboRemoteConfigManager", "总开关打开 启动轮询");
                    }
                    requestConfig(RequestSource.FROM_TIMING);
                } else {
                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.debug("WebTurboRemoteConfigManager", "启动时应用处于后台 不启动轮询");
                    }
                }

            } else {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.debug("WebTurboRemoteConfigManager", "总开关打开 启动轮询");
                }
                requestConfig(RequestSource.FROM_TIMING);
            }
        } else {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.info("WebTurboRemoteConfigManager", "总开关关闭 不启动轮询");
            }
        }

    }

    /**
     * 保存获取到的远程配置
     *
     * @param remoteConfig 远程配置
     */
    private void saveRemoteConfig(RemoteConfig remoteConfig, String json) {
        // json is the raw response body, or null when the config came from offlineConfigProvider,
        // and it is passed on with preLoadData to updateIndexTasks. The two logConfig calls come
        // after every setter, so they log the new values.
        if (WebTurboConfig.getInstance().isDebugEnabled()) {
            Logger.debug("WebTurboRemoteConfigManager", "保存配置");
        }
        WebTurboConfigStore.getInstance().setShowAllLog(remoteConfig.allLog);
        WebTurboConfigStore.getInstance().setUseStaticResPack(remoteConfig.packPrepare);
        WebTurboConfigStore.getInstance().updateIndexTasks(remoteConfig.preLoadData, json);
        WebTurboConfigStore.getInstance().setUseTurbo(remoteConfig.h5TurboOpen);
        WebTurboConfigStore.getInstance().setWebViewPrepare(remoteConfig.webViewPrepare);
        WebTurboConfigStore.getInstance().setUsePreLoad(remoteConfig.usePreLoad);
        WebTurboConfigStore.getInstance().setUseSyncLoad(remoteConfig.useSyncLoad);
        WebTurboConfigSp.getInstance().setTimingDelay(remoteConfig.timingDelay);
        WebTurboConfigSp.getInstance().setInitDelay(remoteConfig.initDelay);
        WebTurboConfigSp.getInstance().setErrorLimitCountForFusing(remoteConfig.errorLimitCountForFusing);
        WebTurboConfigSp.getInstance().setErrorLimitCountForForeverFusing(remoteConfig.errorLimitCountForForeverFusing);
        WebTurboConfigSp.getInstance().setTimeLimitCountForForeverFusingRepeat(remoteConfig.timeLimitCountForForeverFusingRepeat);

        WebTurboConfigStore.getInstance().logConfig();
        WebTurboConfigSp.getInstance().logConfig();
    }

    /**
     * 根据配置中心的总开关，判断是否启动加速任务
     */
    private void applyEnableState(RequestSource source) {
        // After a successful fetch this reads the flag just saved; after a failed fetch that
        // ResPackUpdater did not handle, it re-applies the stored state.
        if (WebTurboConfigStore.getInstance().isTurboEnabled()) {

            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboRemoteConfigManager", "总开关打开");
            } else {
                Logger.debug("WebTurboRemoteConfigManager", "WebTurbo open");
            }

            if (WebTurboConfigStore.getInstance().isWebViewPrepare()) {
                ViewPool.getInstance().preloadWebView(source);
            }

            if (WebTurboConfigStore.getInstance().isUsePreLoad()) {
                IndexPreloadTool.onConfigUpdate(WebTurboConfigStore.getInstance().getIndexTasks(), source);
            }

            // With static resource packs on, the update gets the request source; otherwise
            // startUpdate is called without one, the same call made when turbo is turned off.
            if (WebTurboConfigStore.getInstance().isUseStaticResPack()) {
                ResPackUpdater.startUpdateFrom(source);
            } else {
                ResPackUpdater.startUpdate();
            }

        } else {
            if (WebTurboConfig.getInstance().isDebugEnabled()) {
                Logger.debug("WebTurboRemoteConfigManager", "总开关关闭");
            } else {
                Logger.debug("WebTurboRemoteConfigManager", "WebTurbo close");
            }

            // The store is reset before the pack update runs.
            WebTurboConfigStore.getInstance().resetConfig();
            ResPackUpdater.startUpdate();
        }
    }


    /**
     * 请求远程配置任务
     */
    private class FetchConfigTask implements Runnable {
        private RequestSource source = RequestSource.FROM_TIMING;

        public void setSource(RequestSource source) {
            this.source = source;
        }

        @Override
        public void run() {
            RemoteConfig remoteConfig = null;
            // Without a network connection, neither the offline provider nor the server is asked,
            // and the config stays null.
            boolean connect = NetworkUtils.isNetworkConnected(WebTurboConfig.getInstance().application);
            String result = null;
            if (connect) {
                final WebTurboConfig.OfflineConfigProvider offlineConfigProvider = WebTurboConfig.getInstance().offlineConfigProvider;
                if (offlineConfigProvider != null) {
                    remoteConfig = offlineConfigProvider.getOfflineConfig();
                } else {
                    HashMap request = CommonParams.addCommonParams(new HashMap<>());

                    if (WebTurboConfig.getInstance().isDebugEnabled()) {
                        Logger.debug("WebTurboRemoteConfigManager", "请求远程配置 : request = " + request);
                    }

                    // The app's base-URL setting names the config server, as for the app's own requests.
                    String url = System.getProperty("newsreader.server.url", "") + "api/app/getConfig";


                    try {
                        String idfi = WebTurboConfig.getInstance().idfiProvider.getIdfi();
                        if (!TextUtils.isEmpty(idfi)) {
                            // idfi is appended as is, as the only query parameter.
                            url = url + "?idfi=" + idfi;
                        }
                    } catch (Throwable tr) {
                        tr.printStackTrace();
                    }


                    result = RequestUtils.postString(url, request, null, null, null).body;


                    // An empty body counts as a failed request and leaves remoteConfig null.
                    if (TextUtils.isEmpty(result)) {
                        if (WebTurboConfig.getInstance().isDebugEnabled()) {
                            Logger.debug("WebTurboRemoteConfigManager", "请求远程配置 error");
                        }
                    } else {
                        if (WebTurboConfig.getInstance().isDebugEnabled()) {
                            Logger.debug("WebTurboRemoteConfigManager", "请求远程配置 : result = " + result);
                        }
                        remoteConfig = RemoteConfigParser.parseRemoteConfig(result);
                    }
                }
            } else {
                if (WebTurboConfig.getInstance().isDebugEnabled()) {
                    Logger.debug("WebTurboRemoteConfigManager", "请求远程配置 isNetConnect false");
                }
            }

            final RemoteConfig finalRemoteConfig = remoteConfig;
            final String finalResult = result;
            // The result is handled in a separate posted task, and startPolling runs at the end of
            // it in every case.
            BackgroundExecutor.post(new Runnable() {
                @Override
                public void run() {
                    if (finalRemoteConfig != null) {
                        saveRemoteConfig(finalRemoteConfig, finalResult);
                        applyEnableState(source);
                    } else {
                        // On failure ResPackUpdater may take over; when it reports that it handled
                        // nothing, the stored state is applied as if unchanged.
                        boolean handledError = ResPackUpdater.handleUpdateError(source, false);
                        if (!handledError) {
                            applyEnableState(source);
                        }
                    }
                    // This runs after success and failure alike, so a failed fetch still schedules
                    // the next poll unless polling is stopped or turbo is off.
                    startPolling(source);

                }
            });
        }
    }


    /**
     * 定时轮询配置任务
     */
    private class PollTask implements Runnable {
        private RequestSource source = RequestSource.FROM_TIMING;

        public void setSource(RequestSource source) {
            this.source = source;
        }

        @Override
        public void run() {
            // pollCount is read only by the debug log in nextPollDelay.
            pollCount++;
            lastRequestTime = System.currentTimeMillis();
            // The source is copied when the poll runs, so FetchConfigTask sees the value that
            // requestConfig set before posting.
            fetchTask.setSource(source);
            BackgroundExecutor.post(fetchTask);
        }
    }


    /**
     * 请求来源
     */
    public enum RequestSource {
        /**
         * 定时拉取
         */
        FROM_TIMING,
        /**
         * 启动拉取
         */
        FROM_INIT,
        /**
         * Scheduled with the timed-poll delay, and still allowed while turbo is off unless turbo
         * is closed permanently.
         */
        FROM_DEEPLINK,
        /**
         * app前台
         */
        FROM_APP_FOREGROUND,
        /**
         * push
         */
        FROM_PUSH

    }
}
