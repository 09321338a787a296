/*
 * Handles the HTTP result of a retry upload and passes the UploadParams on unchanged. A null
 * response only interrupts the task. On success it records counts and bytes and reports the retry
 * entities as uploaded to the failed-event cache. On failure it reports code 212 and hands the
 * entities back to that cache as failed. Both cache calls use a pooled
 * ImmRetryResultCacheCallback, which can schedule a delayed upload and refresh stored rows.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.device.util.ObjectPool;
import com.vivo.analytics.core.cache.CacheAssistor;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.UploadParams;
import com.vivo.upload.cache.ProcessorContext;

import java.util.List;

public class ImmRetryResultHandleTask extends BaseTask<UploadParams, UploadParams> {

    ImmRetryResultHandleTask (ObjectPool<BaseTask<UploadParams, UploadParams>> taskPool) {
        super(taskPool, "v-retry-imme", "ImmRetryResultHandleTask");
    }

    @Override
    protected UploadParams handle(UploadParams params) {
        // The storage slot holds the response and the retry slot holds the entities stored by
        // ImmRetryUploadTask.
        HttpResponse response = params.getStorage();
        List<EventEntity> rtCaches = params.getRetry();
        params.getAppId();

        session.getEventType();
        // The callback is obtained before the null check, so the single release at the end covers
        // both the null path and the response path.
        ImmRetryResultCacheCallback retryCacheCallback =
                ImmRetryResultCacheCallback.obtain(sessionId, session);

        String logPrefix = buildLogPrefix();
        if (response == null) {
            if (Logger.DEBUG) {
                Logger.info(logTag, logPrefix + "response is exception!!!,interrupt");
            }
            interrupt("retry response is null");
        } else {
            if (response.isSuccess()) {
                reportInfo.addCount(rtCaches.size(), 1).send();
                // As in the immediate handler, bytes are added only for errorCode 0 or at least 2.
                if (response.errorCode != 1
                        && response.errorCode > -1) {
                    reportInfo.addBytes(response.getTotalBytes(), 10).send();
                }
                // The callback lets the cache schedule a delayed upload once every retry entity is
                // uploaded, and update the matched rows in storage.
                session.getFailedEventCache().onUploadSuccess(rtCaches, retryCacheCallback, logPrefix);
                if (Logger.DEBUG) {
                    StringBuilder sb = new StringBuilder()
                            .append(logPrefix)
                            .append("retry events upload success!");
                    Logger.info(logTag, sb.toString());
                }
            } else {
                //记录采集上报失败事件
                monitor.report(Result.obtain().of(sessionId, 212, "重试上报失败"));

                // Failed retry entities are handed back to the cache through the same callback, so
                // a later ImmRetryTask can take them again.
                session.getFailedEventCache().onUploadFailed(rtCaches, retryCacheCallback, logPrefix);

                if (Logger.DEBUG) {
                    Logger.info(logTag, logPrefix + "retry events upload failure!!!");
                }
            }
        }

        // release resets the callback's session and app id before the pool can hand it out again.
        retryCacheCallback.release();

        return params;
    }

    /**
     * Same pooled callback shape as in ImmResultHandleTask. The difference is that onUploaded
     * schedules the delayed upload before refreshing matched rows rather than after.
     */
    private static class ImmRetryResultCacheCallback extends ObjectPool.PoolItem<ImmRetryResultCacheCallback>
            implements CacheAssistor.UploadCallback {

        private static final ObjectPool<ImmRetryResultCacheCallback> pool = new ObjectPool<ImmRetryResultCacheCallback>
                (2, "CacheAssistCallback", new ObjectPool.PoolFactory<ImmRetryResultCacheCallback>() {

            @Override
            public ImmRetryResultCacheCallback newInstance() {
                return new ImmRetryResultCacheCallback();
            }
        });


        private ProcessorContext session;
        private String appId;

        ImmRetryResultCacheCallback() {

        }

        /**
         * Binds the session and app id only when acquire returns an instance.
         */
        public static ImmRetryResultCacheCallback obtain(String appId, ProcessorContext session) {
            ImmRetryResultCacheCallback callback = pool.acquire();
            if (callback != null) {
                callback.session = session;
                callback.appId = appId;
            }
            return callback;
        }

        public void release() {
            pool.release(this);
        }

        @Override
        protected void reset() {
            session = null;
            appId = null;
        }

        @Override
        public void onUploaded(boolean allUploaded, List<EventEntity> matchedEvents, String logPrefix) {
            /**所有重试事件都成功上报*/
            if (allUploaded) {
                session.scheduleUpload("uploadDelaySchedule");
            }

            /**刷新匹配到的事件*/
            if (matchedEvents != null) {
                session.getStorage().updateEvents(appId, matchedEvents, logPrefix);
            }
        }
    }
}
