/*
 * Queues index-preload jobs for URLs and runs them as one batch on commit. commit reads the user
 * agent and cookies on the main thread and stores them in fields that each queued job reads when
 * it runs. It then runs every job in order on a background thread. The preload flag is checked
 * when a job is queued, when commit starts and again just before the batch runs.
 */
package com.vivo.e.lifecycle;

import com.vivo.turbo.store.WebTurboConfigStore;
import com.vivo.e.preload.IndexPreloadTool;
import com.vivo.webturbo.util.Logger;
import com.vivo.webturbo.util.thread.BackgroundExecutor;
import com.vivo.webturbo.util.thread.MainThreadExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class WebTurboLoadBuilderForConfig {
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();

    private String userAgent;
    private HashMap<String, String> cookies;

    public WebTurboLoadBuilderForConfig queueStat(String url, String sourceTag) {
        if (WebTurboConfigStore.getInstance().isUsePreLoad()) {
            pendingTasks.add(new Runnable() {
                @Override
                public void run() {
                    IndexPreloadTool.preload(url, url, sourceTag, userAgent, cookies);
                }
            });
        }

        return this;
    }

    /**
     * pendingTasks is never cleared, so a second commit runs every queued job again.
     */
    public void commit() {
        Logger.debug("WebTurboLoadBuilderForConfig", "commit ");

        if (!WebTurboConfigStore.getInstance().isTurboEnabled()) {
            return;
        }

        if (pendingTasks.isEmpty()) {
            return;
        }

        if (!WebTurboConfigStore.getInstance().isUsePreLoad()) {
            return;
        }


        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // If either provider throws, no job runs and nothing is retried.
                    userAgent = WebTurboConfig.getInstance().userAgentProvider.getUserAgent();
                    cookies = WebTurboConfig.getInstance().cookieProvider.getCookie();
                } catch (Throwable tr) {
                    Logger.error("WebTurboLoadBuilderForConfig", "cookie or agent get error, commit fail");
                    tr.printStackTrace();
                    return;
                }

                BackgroundExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (WebTurboConfigStore.getInstance().isUsePreLoad()) {
                            // The jobs run one after another inside a single background task, so a
                            // slow preload delays the ones after it.
                            for (java.lang.Runnable runnable : pendingTasks) {
                                runnable.run();
                            }
                        }
                    }
                });
            }
        });
    }
}
