/*
 * Sends one batch of immediate events, optionally together with cached entities, to the server.
 * Empty input interrupts, reports 210 with the events and returns null. Otherwise it collects
 * event ids from both lists, serializes them into one JSON body and builds the request from the
 * first event's config flag. It sends the request synchronously and stores the response and the
 * body in the UploadParams for ImmResultHandleTask.
 */
package com.vivo.analytics.event.task;

import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;
import com.vivo.a.a.http.HttpRequest;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.UploadParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class ImmUploadTask extends BaseTask<UploadParams, UploadParams> {

    public ImmUploadTask(ObjectPool<BaseTask<UploadParams, UploadParams>> taskPool) {
        super(taskPool, "v-imm-upload", "ImmUploadTask");
    }

    @Override
    protected UploadParams handle(UploadParams params) {
        List<EventEntity> rtCaches = params.getPrimary();
        List<BaseEvent> events = params.getAttachments();

        if (events == null || events.size() == 0) {
            interrupt("event data is null");
            monitor.report(Result.obtain().ofEvents(sessionId, events, 210, "event data is null"));
            return null;
        }

        if (Logger.DEBUG) {
            Logger.debug(logTag, buildLogPrefix() + "apply:" + EventUtils.describeEvents(events));
        }

        // Ids from the events and from the cached entities share one set, so an id present in both
        // lists appears once.
        Set<String> eventIds = new HashSet<>();
        for (BaseEvent event : events) {
            eventIds.add(event.getEventId());
        }
        if (rtCaches != null) {
            for (EventEntity event : rtCaches) {
                eventIds.add(event.getEventId());
            }
        }
        // Only the first event decides the mobile flag for the whole batch.
        boolean mobileBpEnabled = EventUtils.isConfigEnabled(events.get(0));

        int eventType = session.getEventType();
        JSONObject jsonObj = session.getConverter().toJson(events, rtCaches,
                dispatcher.getIdentifiers(), session.getConfig());
        if (jsonObj == null) {
            String msg = "upload failed ! eventType: " + eventType + ", data is null!!!";
            monitor.report(Result.obtain().ofEvents(sessionId, events, 211, msg));
            interrupt(msg);
        } else {
            String content = jsonObj.toString();

            if (Logger.VERBOSE) {
                Logger.info(logTag, buildLogPrefix() + "getEventJson: " + jsonObj);
            }

            // The count given to the request is the number of events only; cached entities added
            // to the JSON are not counted in it.
            HttpRequest request = dispatcher.getHttpClient().buildRequest(content, events.size(), eventType, mobileBpEnabled,
                    eventIds, dispatcher, session.getConfig(), session.getTrafficController());
            params.setStorage((HttpResponse) dispatcher.getHttpClient()
                    .send(request, session.getConfig().getRequestConfig()).getResponse());
            params.setAppId(content);
        }

        return params;
    }
}
