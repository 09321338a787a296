/*
 * Prepares raw events for storage and upload. Each input event is removed from the input list,
 * copied, run through the session's result mappers, and stamped with origin, source tag, network
 * info, realtime flag and, in some cases, a log id. It is then serialized to JSON and kept only if
 * that JSON fits the size limit. Oversized events are reported together with code 403, and if
 * nothing is accepted the chain is interrupted. The input list ends up empty, and the returned
 * list holds the accepted copies.
 */
package com.vivo.analytics.event.task;

import com.vivo.api.ResultMapper;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.device.util.NetworkUtils;
import com.vivo.device.util.ObjectPool;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.f.callback.Result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EventInitTask extends BaseTask<List<BaseEvent>, List<BaseEvent>> {


    EventInitTask(ObjectPool<BaseTask<List<BaseEvent>, List<BaseEvent>>> pool) {
        super(pool, "v-event-init", "EventInitTask");
}

    @Override
    protected List<BaseEvent> apply(List<BaseEvent> input) {

        final List<ResultMapper> resultMappers = dispatcher.getResultMappers(sessionId);

        final ConfigEnvironment env = dispatcher.getEnvironment();


        List<BaseEvent> exceedMaxEventList = new ArrayList<>();
        List<BaseEvent> legalEventList = new ArrayList<>();

        Iterator<BaseEvent> iterator = input.iterator();

        while (iterator.hasNext()) {

            BaseEvent event = iterator.next();
            // Removing each event as it is read leaves the caller's list empty after the loop,
            // including the events that are later dropped.
            iterator.remove();

            // Interceptors work on a copy. The copy's origin type is captured before intercepting
            // and restored onto the result below.
            final BaseEvent copy = event.copy();

            final int origin = copy.getOriginType();

            final BaseEvent intercepted = InterceptChain.intercept(resultMappers, copy);
            // Events dropped by an interceptor, or whose source type no longer matches the
            // session's event type, are skipped with only a debug log and are not reported as
            // oversized.
            if (intercepted == null) {
                if (Logger.DEBUG) {
                    Logger.error(logTag, buildLogPrefix() + "get null event after interceptor");
                }
                continue;
            }

            if (intercepted.getSourceType() != session.getEventType()) {
                if (Logger.DEBUG) {
                    Logger.error(logTag, buildLogPrefix() + "get wrong event type after interceptor");
                }
                continue;
            }


            EventUtils.setOriginType(intercepted, origin);


            // The event joins the legal list and gets a trace before its size is known, and both
            // are undone in the else branch below if the JSON is too large.
            legalEventList.add(intercepted);

            EventUtils.markSent(intercepted);
            EventUtils.setSourceTag(intercepted, env.getString(sessionId));


            NetworkUtils.NetworkTypeInfo networkStatus = NetworkUtils.getNetworkState(dispatcher.getAppContext());
            EventUtils.setChannel(intercepted, String.valueOf(networkStatus.type));
            EventUtils.setChannel2(intercepted, networkStatus.name != null ? networkStatus.name : "null");
            EventUtils.setRealtime(intercepted, dispatcher.isDebug());
            session.getEventTracker().addTrace(intercepted);
            // logId
            if (!sessionId.equals("65")) {
                // Log ids are set only outside session "65" and only when the real-time type is 1;
                // describe receives whether the event's origin type was 10.
                final int rtype = session.getConfig().getRealTimeType();

                if (rtype == 1) {
                    EventUtils.setLogId(intercepted, session.getConfig().describe(origin == 10));
                }
            }

            // 转化成JSON后计算长度

            JSONObject jsonObject = session.getFormatter().buildEventJson(intercepted, env, session.getConfig());

            // -1 marks missing JSON; the check below rejects that case through the jsonObject null
            // test.
            int eventLength = -1;

            if (jsonObject != null)
                eventLength = jsonObject.toString().getBytes().length;

            // Length counts the bytes of the JSON string in the platform default charset, so
            // 24,999 bytes passes and 25,001 is rejected.
            if (eventLength <= 25000 && jsonObject != null) {

                if (Logger.DEBUG) {
                    Logger.debug(logTag, buildLogPrefix() + "setEventJson-clearParamMap-setEventLength: " + EventUtils.describeEvent(intercepted));
                }

                EventUtils.setParamJson(sessionId, intercepted, jsonObject);

                monitor.report(Result.obtain().ofEvent(sessionId, intercepted, 1002, jsonObject.toString()));

                // For events not marked cached, the param maps are emptied once the JSON has been
                // stored with setParamJson.
                if (!intercepted.isCached()) {
                    EventUtils.getExtParamMap(intercepted).clear();
                    EventUtils.getParamMap(intercepted).clear();
                }

                EventUtils.setParamLength(intercepted, eventLength);

            } else {

                if (Logger.DEBUG) {
                    Logger.debug(logTag, buildLogPrefix() + "illegal event, removeTrace: " + intercepted);
                }

                // exceed max event length !
                exceedMaxEventList.add(intercepted);
                // An oversized event leaves the legal list and its trace is removed, so it shows
                // up only in the 403 report.
                legalEventList.remove(intercepted);
                session.getEventTracker().removeTrace(intercepted);

            }
        }

        if (!exceedMaxEventList.isEmpty()) {

            String msg = "these events have exceed max length !!";

            if (Logger.DETAIL) {
                msg += " exceed MaxLength events:" + exceedMaxEventList;
            }

            monitor.report(Result.obtain().ofEvents(sessionId, exceedMaxEventList, 403, msg));
        }

        // When every event was dropped the chain is interrupted, but the empty list is still
        // returned.
        if (legalEventList.isEmpty()) {

            if (Logger.DEBUG) {
                Logger.error(logTag, buildLogPrefix() + "empty events!");
            }

            interrupt("empty events!");
        }

        return legalEventList;
    }
}
