/*
 * Uploads one stored event segment to the server and records the outcome. apply turns the
 * segment's entities into JSON through the session formatter, then builds and executes an HTTP
 * request with the dispatcher's client. handleUploadResult then sets the segment's recycled flag,
 * reports a status code to the monitor and updates stats. A segment is marked recycled only after
 * a successful response, and every other path that has a segment marks it not recycled. A null
 * segment instead interrupts the chain and decrements the session's delay sending counter.
 */
package com.vivo.analytics.event.task;

import android.text.TextUtils;

import com.vivo.device.util.ObjectPool;
import com.vivo.event.cache.EventEntity;
import com.vivo.event.cache.EventSegment;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.a.a.http.HttpRequest;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayUploadTask extends BaseTask<EventSegment, EventSegment> {
    DelayUploadTask(ObjectPool<BaseTask<EventSegment, EventSegment>> pool) {
        super(pool, "v-delay-upload", "DelayUploadTask");
    }

    @Override
    protected EventSegment apply(EventSegment input) {

        if (Logger.DEBUG) {
            Logger.debug(logTag, buildLogPrefix() + "apply:" + input + ", " + session.getEventType());
        }

        if (input != null) {

            List<EventEntity> entities = input.entities;
            Set<String> cachedEventSet = new HashSet<>();

            // Event ids of entities whose origin type is 10 are collected into a set and passed to
            // buildRequest along with the segment's count.
            for (EventEntity entity : entities) {
                if (entity.getOriginType() == 10) {
                    cachedEventSet.add(entity.getEventId());
                }
            }
            ConfigImpl config = session.getConfig();
            int eventType = session.getEventType();

            JSONObject jsonData = session.getFormatter().buildSegmentJson(entities, input.session, dispatcher.getEnvironment(), config);

            if (jsonData != null) {

                String json = jsonData.toString();

                HttpRequest request = dispatcher.getHttpClient().buildRequest(json, input.count, eventType, false, cachedEventSet, dispatcher, session.getConfig(), session.getTrafficController());

                // The request runs through the client, with the config's isSplMatched value as the
                // second argument, and its result is cast to HttpResponse.
                HttpResponse response = (HttpResponse) dispatcher.getHttpClient().execute(request, session.getConfig().isSplMatched()).getResult();

                handleUploadResult(response, eventType, json, entities, input);

            } else {

                // Without JSON nothing is sent: the segment is flagged not recycled and code 211
                // is reported, with a message only in debug builds.
                input.setRecycled(false);

                String msg = null;
                if (Logger.DEBUG) {
                    msg = "null json data! eventType:" + eventType;
                }

                monitor.report(Result.obtain().ofWithMsg(sessionId, 211, traceId, msg));
            }

        } else {

            interrupt("segment is null");
            // With no segment the delay sending counter is still decremented by one, and 211 is
            // reported with a fixed message.
            final int decrement = session.getDelaySendingCount().decrementAndGet();

            if (Logger.DEBUG) {
                Logger.info(logTag, buildLogPrefix() + "segment is null ,Decrement one sending delay , current : " + decrement);
            }

            monitor.report(Result.obtain().ofWithMsg(sessionId, 211, traceId, "null json data!"));
        }

        return input;
    }

    private void handleUploadResult(HttpResponse response, int eventType, String json, List<EventEntity> eventEntities, EventSegment segment) {
        boolean success = false;

        // A config update request is reported as code 400 regardless of the upload outcome handled
        // below.
        if (response.needUpdateConfig()) {
            monitor.report(Result.obtain().ofWithMsg(sessionId, 400, traceId, "needUpdateConfig!"));
        }

        if (!response.isNetworkOk()) {
            // network exception

            segment.setRecycled(false);
            String msg = buildMsgJson("has occurred a network exception! ", eventType, json);
            // Network failures report the client error code offset by 200, so an error code of 5
            // is reported as 205.
            monitor.report(Result.obtain().ofWithMsg(sessionId, response.error.getCode() + 200, traceId, msg));

        } else {
            // execute success, but server return response

            if (Logger.DEBUG) {
                Logger.debug(logTag, buildLogPrefix() + response.toString());
            }

            if (response.isSuccess()) {
                // success upload

                success = true;
                // Only this branch marks the segment recycled; a network error or a server-side
                // failure (code 209) leaves it false.
                segment.setRecycled(true);
                String msg = buildMsgJson("upload data successfully!!", eventType, json);

                monitor.report(Result.obtain().ofWithMsg(sessionId, 200, traceId, msg));

            } else {
                // report failed

                segment.setRecycled(false);
                String msg = buildMsgJson("server return exception! ", eventType, json);

                monitor.report(Result.obtain().ofWithMsg(sessionId, 209, traceId, msg));
            }
        }

        if (success) {

            // The uploaded count is the number of entities in the segment. The server's result
            // count is committed only when errorCode is 0 or greater than 1, so errorCode 1 or -1
            // skips it.
            stats.countUploaded(eventEntities.size(), 0).commit();

            int errorCode = response.errorCode;

            if (errorCode != 1 && errorCode > -1) {
                stats.countEvents(response.getResultCount(), 0).commit();
            }
        }
    }

    private String buildMsgJson(String msg, int eventType, String data) {
        // A JSON message with msg, eventType and data is built only when Logger.DETAIL is on and
        // data is non-empty; otherwise the plain message is returned.
        if (!Logger.DETAIL || TextUtils.isEmpty(data)) {
            return msg;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("msg", msg);
            jsonObject.put("eventType", eventType);
            jsonObject.put("data", data);

            return jsonObject.toString();
        } catch (JSONException exception) {

            if (Logger.DEBUG) {
                Logger.errorWithCause(logTag, buildLogPrefix() + "buildMsgJson Exception:", exception);
            } else {
                Logger.error(logTag, "buildMsgJson Exception:" + exception.getMessage());
            }
        }

        // Reached only after a JSONException, and falls back to the plain message.
        return msg;
    }
}
