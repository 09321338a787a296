/*
 * Handles the HTTP result of an immediate upload and returns the events that were sent. It reads
 * the response, the events and the cached entities from the UploadParams, and reports a 400 when
 * the server rejects the batch. It then takes one of two outcomes. On success it records counts
 * and bytes and removes the sent entities from the failed-event cache; on failure it picks an
 * error code, hands the entities back to that cache and reports 213. Both outcomes go through a
 * pooled ImmResultCacheCallback, which updates stored rows and can schedule a delayed upload.
 */
package com.vivo.analytics.event.task;

import android.text.TextUtils;

import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.ObjectPool;
import com.vivo.analytics.core.cache.CacheAssistor;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.UploadParams;
import com.vivo.upload.cache.ProcessorContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImmResultHandleTask extends BaseTask<UploadParams, List<BaseEvent>> {

    ImmResultHandleTask(ObjectPool<BaseTask<UploadParams, List<BaseEvent>>> taskPool) {
        super(taskPool, "v-imm-result", "ImmResultHandleTask");
    }

    @Override
    protected List<BaseEvent> handle(UploadParams params) {
        // The storage slot holds the response stored by an upload task such as ImmUploadTask, and
        // the primary slot holds the cached entities sent with the batch. The app id slot holds
        // whatever that task stored with setAppId, which in ImmUploadTask is the serialized
        // request body.
        HttpResponse response = params.getStorage();
        List<BaseEvent> events = params.getAttachments();
        List<EventEntity> uploads = params.getPrimary();
        String appId = params.getAppId();

        int eventType = session.getEventType();

        if (response == null) {
            interrupt("response is null");
        } else {
            // The pooled callback is given to the failed-event cache in both branches below and is
            // released only at the end of this branch, after those calls have been made.
            ImmResultCacheCallback cacheCallback = ImmResultCacheCallback.obtain(sessionId, session);
            if (Logger.DEBUG) {
                Logger.info(logTag,"AppId:" + sessionId + " response.result:" + response.response);
            }
            // This check is independent of the success test below, so a rejected response adds a
            // 400 report on top of the outcome report.
            if (response.isRejected()) {
                monitor.report(Result.obtain().ofEvents(sessionId, events, 400, "needUpdateConfig!"));
            }
            int code = 200;
            String msg;
            if (response.isSuccess()) {
                // interrupt does not leave this method: the counts, the cache cleanup and the
                // final outcome report below still run.
                interrupt("upload successfully! interrupt storage");
                reportInfo.addCount(events.size(), 1).send();
                // Bytes are counted only when errorCode is 0 or at least 2; an errorCode of 1 or
                // -1 skips this step.
                if (response.errorCode != 1
                        && response.errorCode > -1) {
                    reportInfo.addBytes(response.getTotalBytes(), 10).send();
                }
                msg = buildMsgJson("upload successfully! ", eventType, appId);
                // Sent entities are taken out of the failed-event cache; the callback then
                // refreshes the matched rows and may schedule a delayed upload.
                session.getFailedEventCache().onRemoveUploaded(uploads, cacheCallback, buildLogPrefix());
            } else {
                if (!response.hasNoError()) {
                    msg = buildMsgJson("has occurred a network exception! ", eventType, appId);
                    // The network error code is shifted by 200, so an error code of 3 is reported
                    // as 203.
                    code = response.error.getCode() + 200;
                } else {
                    msg = buildMsgJson("server return exception! ", eventType, appId);
                    code = 209;
                }
                // On failure the same entities go through onRemoveFailed instead, with the same
                // callback and log prefix.
                session.getFailedEventCache().onRemoveFailed(uploads, cacheCallback, buildLogPrefix());

                //记录采集上报失败事件
                monitor.report(Result.obtain().of(sessionId, 213, "实时埋点上报失败"));
            }

            // One outcome report is sent per non-null response, with code 200, 209 or the shifted
            // network code, alongside any 400 report made above.
            monitor.report(Result.obtain().ofEvents(sessionId, events, code, msg));

            // Returning the callback to the pool runs reset, which clears its session and app id.
            cacheCallback.release();
        }
        return events;
    }

    /**
     * Builds a JSON string with msg, eventType and appId only when verbose logging is on and appId
     * is non-empty. Otherwise, or if building the JSON throws, it returns msg unchanged.
     */
    private String buildMsgJson(String msg, int eventType, String appId) {
        if (Logger.VERBOSE && !TextUtils.isEmpty(appId)) {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("msg", msg);
                msgJson.put("eventType", eventType);
                msgJson.put("data", appId);
                return msgJson.toString();
            } catch (JSONException e) {
                if (Logger.DEBUG) {
                    Logger.error(logTag, buildLogPrefix() + "buildMsgJson Exception:", e);
                } else {
                    Logger.error(logTag, "buildMsgJson Exception:" + e.getMessage());
                }
            }
        }
        return msg;
    }

    /**
     * Pooled UploadCallback. obtain binds it to one session and app id for a single result
     * handling, and release returns it to the pool.
     */
    private static class ImmResultCacheCallback extends ObjectPool.PoolItem<ImmResultCacheCallback>
            implements CacheAssistor.UploadCallback {
        private static final ObjectPool<ImmResultCacheCallback> pool = new ObjectPool<ImmResultCacheCallback>
                (2, "CacheAssistCallback", new ObjectPool.PoolFactory<ImmResultCacheCallback>() {

                    @Override
                    public ImmResultCacheCallback newInstance() {
                        return new ImmResultCacheCallback();
                    }
                });

        private ProcessorContext session;
        private String appId;

        ImmResultCacheCallback() {

        }

        /**
         * Fields are set only when the pool hands back an instance; a null from acquire is
         * returned as is.
         */
        public static ImmResultCacheCallback obtain(String appId, ProcessorContext session) {
            ImmResultCacheCallback callback = pool.acquire();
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

        /**
         * Matched entities are written back to storage under the bound app id before a delayed
         * upload is scheduled, and the schedule happens only when every entity was uploaded.
         */
        @Override
        public void onUploaded(boolean allUploaded, List<EventEntity> matchedEvents, String logPrefix) {
            /**刷新匹配到的事件*/
            if (matchedEvents != null) {
                session.getStorage().updateEvents(appId, matchedEvents, logPrefix);
            }
            if (allUploaded) {
                session.scheduleUpload("uploadDelaySchedule");
            }
        }
    }
}
