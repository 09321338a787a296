/*
 * Sends the retry entities held in UploadParams to the server. An empty retry list interrupts,
 * reports 210 and returns null. Otherwise the entities are converted to JSON with a freshly built
 * header and sent with the mobile flag set to false. The response is stored in the storage slot,
 * where ImmRetryResultHandleTask reads it. A null JSON body reports 211 and interrupts, but params
 * is still returned.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.a.a.http.HttpRequest;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.UploadParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ImmRetryUploadTask extends BaseTask<UploadParams, UploadParams> {

    ImmRetryUploadTask(ObjectPool<BaseTask<UploadParams, UploadParams>> taskPool) {
        super(taskPool, "v-retry-imme", "ImmRetryUploadTask");
    }

    @Override
    protected UploadParams handle(UploadParams params) {
        List<EventEntity> rtCaches = params.getRetry();

        if (rtCaches == null || rtCaches.size() == 0) {
            interrupt("retry cache data is null");
            monitor.report(Result.obtain().ofCode(sessionId, 0, 210, "retry cache data is null"));
            if (Logger.DEBUG) {
                Logger.info(logTag, buildLogPrefix() + "retryCache is empty!!!!");
            }
            return null;
        } else {
            if (Logger.DEBUG) {
                Logger.info(logTag, buildLogPrefix() + "retryCache size = " + rtCaches.size());
            }
        }

        // The set removes duplicate ids, so two entities sharing one event id count once here,
        // while the size passed to buildRequest still counts both.
        Set<String> eventIds = new HashSet<>();
        if (rtCaches != null) {
            for (EventEntity event : rtCaches) {
                eventIds.add(event.getEventId());
            }
        }

        int eventType = session.getEventType();
        // The header is rebuilt from the current identifiers and config on each call and passed to
        // toJson along with the entities.
        EventEntity header = session.getConverter().buildHeader(dispatcher.getIdentifiers(), session.getConfig());
        JSONObject jsonObj = session.getConverter().toJson(rtCaches, header, dispatcher.getIdentifiers(),
                session.getConfig());
        if (jsonObj == null) {
            monitor.report(Result.obtain().ofCode(sessionId, 0, 211,
                    "Retry upload failed !!!, Retry data is null!!!"));
            interrupt("Retry upload failed !!!, Retry data is null!!!");
        } else {
            String content = jsonObj.toString();

            if (Logger.VERBOSE) {
                Logger.info(logTag, buildLogPrefix() + "getEventJson: " + jsonObj);
            }

            HttpRequest request = dispatcher.getHttpClient().buildRequest(content, rtCaches.size(), eventType, false,
                    eventIds, dispatcher, session.getConfig(), session.getTrafficController());
            // The response goes into the storage slot, and the serialized body goes into the app
            // id slot through setAppId.
            params.setStorage((HttpResponse) dispatcher.getHttpClient()
                    .send(request, session.getConfig().getRequestConfig()).getResponse());
            params.setAppId(content);
        }

        return params;
    }
}
