/*
 * Turns analytics events and stored event entities into JSON upload payloads, using a session
 * layout or a task layout chosen by an integer type. The outer class forwards each Converter call
 * unchanged to one inner converter that is picked once in the constructor. Both inner converters
 * share BaseConverter, which adjusts the common block and the per-entity JSON used by the
 * inherited AbstractConverter flow. BaseConverter also wraps lists into one object that holds an
 * array under "session" or "tasks" next to a "common" block. Entities whose pt type is 2 get their
 * keys renamed and their values retyped before upload.
 */
package com.vivo.a.a.h.converter;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.api.task.SdkContext;
import com.vivo.event.cache.EventEntity;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.analytics.core.log.Logger;
import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.analytics.event.TimedEvent;
import com.vivo.trace.TraceEvent;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fixes the payload layout for its whole life: the inner converter is chosen once and never
 * swapped, so every call on one instance uses the same layout.
 */
final class OriginConverterDelegate implements Converter {
    /**
     * Holds either a SessionConverter or a TaskConverter; it is set only in the constructor.
     */
    private final Converter delegate;

    public OriginConverterDelegate(int type) {
        // type 101 reports sessions, every other type reports tasks
        if (type == 101) {
            // The type also reaches BaseConverter, which checks it again in fillEntityJson, so
            // that check is true only on this session path.
            delegate = new SessionConverter(type);
        } else {
            delegate = new TaskConverter(type);
        }
    }

    /**
     * Each override below passes its arguments straight through and adds no logic of its own.
     */
    @Override
    public EventEntity getSessionEntity2(ConfigEnvironment environment, ConfigImpl config) {
        return delegate.getSessionEntity2(environment, config);
    }

    @Override
    public JSONObject getEventJson(BaseEvent event, ConfigEnvironment environment, ConfigImpl config) {
        return delegate.getEventJson(event, environment, config);
    }

    @Override
    public JSONObject getEventsJson(List<BaseEvent> events, List<EventEntity> entities, ConfigEnvironment environment, ConfigImpl config) {
        return delegate.getEventsJson(events, entities, environment, config);
    }

    @Override
    public JSONObject getEntityJson(List<EventEntity> events, EventEntity lastEvent, ConfigEnvironment environment, ConfigImpl config) {
        return delegate.getEntityJson(events, lastEvent, environment, config);
    }

    @Override
    public EventEntity getEventEntity(BaseEvent event, int type, ConfigEnvironment environment, ConfigImpl config) {
        return delegate.getEventEntity(event, type, environment, config);
    }

    /**
     * Builds session payloads: events go out as TraceEvent objects with a numeric event_time and a
     * trace id, and lists are wrapped under "session".
     */
    private static final class SessionConverter extends BaseConverter {

        SessionConverter(int type) {
            super(type);
        }

        /**
         * Returns null for a null event or when a put in the main block fails. A failure while
         * building "ext" is only logged, and the object goes out without "ext". The event must be
         * a TraceEvent, or the casts throw a ClassCastException that is not caught here.
         */
        @Override
        public JSONObject getEventJson(BaseEvent event, ConfigEnvironment environment, ConfigImpl config) {
            // flag 4 allows the source tag to be sent as user id
            boolean needUserId = (config.getAppCode() & 4) != 0;
            JSONObject eventJson = null;
            try {
                if (event == null) {
                    return null;
                }
                eventJson = new JSONObject();

                // Worked example for userid: appCode 5 is binary 101, and 5 & 4 = 4, so the source
                // tag is sent; appCode 3 gives 3 & 4 = 0, so an empty string is sent.
                environment.getParamsBuilder()
                        .putLong(eventJson, "event_time", event.getCreateTime())
                        .putJsonString(eventJson, "event_id", event.getEventId())
                        .putJsonString(eventJson, "trace_id", ((TraceEvent) event).getTraceId())
                        .putJsonString(eventJson, "nt", event.getChannel())
                        .putJsonString(eventJson, "nn", event.getExtraInfo())
                        .putJsonString(eventJson, "userid", needUserId ? event.getSourceTag() : "")
                        .putInt(eventJson, "index", EventUtils.idOf(event));

                // "params" is added only when the event has a param map; otherwise the key is
                // absent rather than empty.
                Map<String, String> paramsMap = EventUtils.getParamMap(event);
                if (paramsMap != null) {
                    eventJson.put("params", environment.getParamsBuilder().toJson(paramsMap));
                }
                // These commit-time params come only from TraceEvent and go under their own
                // "preparams" key, separate from "params".
                Map<String, String> preparams = ((TraceEvent) event).getCommitPierceParams();
                if (preparams != null) {
                    eventJson.put("preparams", environment.getParamsBuilder().toJson(preparams));
                }

                // The inner try keeps an "ext" failure from discarding the whole event: the outer
                // catch returns null, but this one only logs the error.
                try {
                    JSONObject extJson = null;
                    if (EventUtils.getExtParamMap(event) != null) {
                        extJson = environment.getParamsBuilder().toJson(EventUtils.getExtParamMap(event));
                    }
                    if (extJson == null) {
                        extJson = new JSONObject();
                    }
                    // The flag is stored as the string "true" or "false", not as a JSON boolean.
                    extJson.put("foreground", String.valueOf(event.isRealtime()));
                    // Only report mode 1 adds the log id, the original type, a fixed version
                    // string built from 3408, and the process name when the recorder gives a
                    // non-empty one.
                    if (config.getReportMode() == 1) {
                        extJson.put("log_id", event.getLogId());
                        extJson.put("original_version", String.valueOf(3408));
                        extJson.put("original_type", event.getOriginType());
                        SdkContext sdkContext = environment.getConfig();
                        if (sdkContext != null && sdkContext.getRecorder() != null) {
                            String processName = sdkContext.getRecorder().getProcessName();
                            if (!TextUtils.isEmpty(processName)) {
                                extJson.put("process_name", processName);
                            }
                        }
                        if (Logger.DEBUG) {
                            Logger.info("OriginConverter", "TraceConverter eventId:" + event.getEventId() + " eventTime:" + event.getCreateTime() + "  ###extJson:" + extJson.toString());
                        }
                    }
                    eventJson.put("ext", extJson);
                } catch (JSONException e2) {
                    Logger.error("OriginConverter", "convertEvent: put PARAM_EXT Exception:" + e2.toString());
                }

            } catch (JSONException e) {
                if (Logger.DEBUG) {
                    Logger.error("OriginConverter", "getEventJson Exception:", e);
                } else {
                    Logger.error("OriginConverter", "getEventJson Exception:" + e.getMessage());
                }
                // A failed put in the main block drops the whole event, so callers must handle a
                // null result.
                return null;
            }
            return eventJson;
        }

        /**
         * Used by the shared list builders as the name of the array in the payload.
         */
        @Override
        protected String arrayKey() {
            return "session";
        }
    }

    /**
     * Builds task payloads from TimedEvent objects, adding their duration and start time, and
     * wraps lists under "tasks".
     */
    private static final class TaskConverter extends BaseConverter {

        TaskConverter(int type) {
            super(type);
        }

        /**
         * Unlike the session version there is no null check here, so a null event or a
         * non-TimedEvent throws, and the method never returns null.
         */
        @Override
        public JSONObject getEventJson(BaseEvent event, ConfigEnvironment environment, ConfigImpl config) {
            // flag 4 allows the source tag to be sent as user id
            boolean needUserId = (config.getAppCode() & 4) != 0;
            JSONObject eventJson = new JSONObject();

            // event_time is sent as a string here, while SessionConverter sends it as a long;
            // duration and start_time stay numeric.
            environment.getParamsBuilder()
                    .putJsonString(eventJson, "nt", event.getChannel())
                    .putJsonString(eventJson, "nn", event.getExtraInfo())
                    .putJsonString(eventJson, "event_time", String.valueOf(event.getCreateTime()))
                    .putLong(eventJson, "duration", ((TimedEvent) event).getDuration())
                    .putLong(eventJson, "start_time", ((TimedEvent) event).getStartTime())
                    .putJsonString(eventJson, "event_id", event.getEventId())
                    .putJsonString(eventJson, "userid", needUserId ? event.getSourceTag() : "")
                    .putInt(eventJson, "index", EventUtils.idOf(event));

            // A failed put of "params" is only logged, so the event is still returned without that
            // key.
            if (EventUtils.getParamMap(event) != null) {
                JSONObject params = environment.getParamsBuilder().toJson(EventUtils.getParamMap(event));
                try {
                    eventJson.put("params", params);
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.error("OriginConverter", "getEventJson Exception:", e);
                    } else {
                        Logger.error("OriginConverter", "getEventJson Exception:" + e.getMessage());
                    }
                }
            }

            // Same "ext" assembly as the session path: a failure leaves the event without "ext"
            // but still returns it.
            try {
                JSONObject extJson = null;
                if (EventUtils.getExtParamMap(event) != null) {
                    extJson = environment.getParamsBuilder().toJson(EventUtils.getExtParamMap(event));
                }
                if (extJson == null) {
                    extJson = new JSONObject();
                }
                extJson.put("foreground", String.valueOf(event.isRealtime()));
                if (config.getReportMode() == 1) {
                    extJson.put("log_id", event.getLogId());
                    extJson.put("original_version", String.valueOf(3408));
                    extJson.put("original_type", event.getOriginType());
                    SdkContext sdkContext = environment.getConfig();
                    if (sdkContext != null && sdkContext.getRecorder() != null) {
                        String processName = sdkContext.getRecorder().getProcessName();
                        if (!TextUtils.isEmpty(processName)) {
                            extJson.put("process_name", processName);
                        }
                    }
                    if (Logger.DEBUG) {
                        Logger.info("OriginConverter", "SingleConverter eventId:" + event.getEventId() + " eventTime:" + event.getCreateTime() + "  ###extJson:" + extJson.toString());
                    }
                }
                eventJson.put("ext", extJson);
            } catch (JSONException e2) {
                Logger.error("OriginConverter", "convertEvent: put PARAM_EXT Exception:" + e2.toString());
            }
            // Always a non-null object, but it may lack "params" or "ext" if those puts failed.
            return eventJson;
        }

        @Override
        protected String arrayKey() {
            return "tasks";
        }

    }

    /**
     * Shared base that keeps the type and adapts common and entity JSON for both layouts;
     * subclasses supply only the per-event JSON and the array key.
     */
    private abstract static class BaseConverter extends AbstractConverter {

        /**
         * Read only in fillEntityJson, where 101 turns on the event_time string-to-long step.
         */
        private final int type;

        BaseConverter(int type) {
            this.type = type;
        }

        /**
         * Returns the same instance after setPtTypeAndIndex(1, 0); the context and the base64 flag
         * are not read.
         */
        @Override
        protected EventEntity encryptEntity(Context context, EventEntity entity, boolean base64) throws Exception {
            entity.setPtTypeAndIndex(1, 0);
            return entity;
        }

        /**
         * Must return the key under which getEventsJson and getEntityJson store the event array.
         */
        protected abstract String arrayKey();


        /**
         * The entity from the parent must be non-null, since it is marked with pt type 1 before it
         * is returned.
         */
        @Override
        public EventEntity getSessionEntity2(ConfigEnvironment environment, ConfigImpl config) {
            EventEntity entity = super.getSessionEntity2(environment, config);
            entity.setPtType(1);
            return entity;
        }

        /**
         * Builds the common block, adding the session id and, for non-zero flags, the environment params.
         */
        @Override
        protected JSONObject buildCommonJson(ConfigEnvironment environment, ConfigImpl config, int appCode) {
            JSONObject jsonMap = super.buildCommonJson(environment, config, appCode);
            // session_id is the environment's uptime value, written as a long.
            environment.getParamsBuilder().putLong(jsonMap, "session_id", environment.getUptime());
            // The zero test uses the appCode argument, while the params are fetched with
            // config.getAppCode(); the callers shown here pass config.getAppCode(), so both match.
            if (appCode != 0) {
                Map<String, String> params = environment.getParams(config.getAppCode(), config.isAutoUpload(), true);
                environment.getParamsBuilder().putJsonMap(jsonMap, params);
            }
            return jsonMap;
        }

        /**
         * Unlike buildCommonJson, this merges the environment params with no appCode check and
         * adds no session_id of its own.
         */
        @Override
        protected JSONObject getCommonParams(EventEntity entity, ConfigEnvironment environment, ConfigImpl config, int appCode) {
            JSONObject jsonMap = super.getCommonParams(entity, environment, config, appCode);
            Map<String, String> params = environment.getParams(config.getAppCode(), config.isAutoUpload(), true);
            environment.getParamsBuilder().putJsonMap(jsonMap, params);
            return jsonMap;
        }

        /**
         * For entities of type 2, renames "se" to a numeric "session_id", merges the
         * environment params and drops "dtype".
         */
        @Override
        protected JSONObject fillCommonParams(JSONObject jsonMap, EventEntity entity, ConfigEnvironment environment, ConfigImpl config) {
            if (entity.getPtType() == 2) {
                try {
                    if (jsonMap.has("se")) {
                        // "se" is removed whatever its type, but only a String value comes back as
                        // session_id; a non-string value is dropped. Example: "se":"42" becomes
                        // "session_id":42.
                        Object sessionValue = jsonMap.remove("se");
                        if (sessionValue instanceof String) {
                            // Long.valueOf throws NumberFormatException for a non-numeric string,
                            // and the JSONException handler below does not catch it.
                            jsonMap.put("session_id", Long.valueOf((String) sessionValue));
                        }
                    }
                    Map<String, String> params = environment.getParams(config.getAppCode(), config.isAutoUpload(), true);
                    environment.getParamsBuilder().putJsonMap(jsonMap, params);
                    // Removing it after the params merge also drops any "dtype" that the merge
                    // itself put in.
                    if (jsonMap.has("dtype")) {
                        jsonMap.remove("dtype");
                    }
                } catch (JSONException e) {
                    if (Logger.DEBUG) {
                        Logger.error("OriginConverter", "adaptCommonParams Exception:", e);
                    } else {
                        Logger.error("OriginConverter", "adaptCommonParams Exception:" + e.getMessage());
                    }

                }
            }
            return jsonMap;
        }

        @Override
        protected JSONObject fillEntityJson(JSONObject jsonMap, EventEntity entity, EventEntity lastEntity, ConfigEnvironment environment, ConfigImpl config) {
            // Entities of other pt types pass through unchanged; all edits below apply only to pt
            // type 2.
            if (entity.getPtType() == 2) {
                try {
                    JSONObject vCom = null;
                    // remove() runs before the cast, so "v_com" is gone from jsonMap even when the
                    // cast fails and vCom stays null.
                    if (jsonMap.has("v_com")) {
                        try {
                            vCom = (JSONObject) jsonMap.remove("v_com");
                        } catch (Throwable e) {
                            if (Logger.DEBUG) {
                                Logger.error("OriginConverter", "adaptEventParams Exception:", e);
                            } else {
                                Logger.error("OriginConverter", "adaptEventParams Exception:" + e.getMessage());
                            }
                        }
                    }
                    // Moves userid from the nested block to the top level of the entity.
                    if (vCom != null && vCom.has("userid")) {
                        jsonMap.put("userid", vCom.remove("userid"));
                    }
                    if (vCom != null && vCom.length() > 0) {
                        for (String key : environment.getCounters().keySet()) {
                            if (vCom.has(key)) {
                                vCom.remove(key);
                            }
                        }
                    }
                    // Renames the key and keeps the value as it is.
                    if (jsonMap.has("tr")) {
                        jsonMap.put("trace_id", jsonMap.remove("tr"));
                    }

                    // 适配session事件上报时，时间戳是字符串的问题
                    if (type == 101 && jsonMap.has("event_time")) {
                        // A String value that parses becomes a long, so "1700" becomes 1700; one
                        // that does not parse is put back as the same string and logged.
                        Object startTime = jsonMap.remove("event_time");
                        if (startTime instanceof String) {
                            try {
                                jsonMap.put("event_time", Long.valueOf((String) startTime));
                            } catch (NumberFormatException e) {
                                jsonMap.put("event_time", startTime);

                                if (Logger.DEBUG) {
                                    Logger.error("OriginConverter", "rename of event_time exception", e);
                                } else {
                                    Logger.error("OriginConverter", "rename of event_time exception:" + e.getMessage());
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    if (Logger.DEBUG) {
                        Logger.error("OriginConverter", "adaptEventParams Exception:", e);
                    } else {
                        Logger.error("OriginConverter", "adaptEventParams Exception:" + e.getMessage());
                    }
                }
            }
            return jsonMap;
        }

        @Override
        public JSONObject getEventsJson(List<BaseEvent> events, List<EventEntity> events2, ConfigEnvironment environment, ConfigImpl config) {
            JSONObject result = null;
            // A null or empty event list returns null, even when events2 has entities, so those
            // are sent only together with at least one event.
            if (events != null && events.size() > 0) {
                JSONArray eventList = new JSONArray();
                // Adds one entry per event in list order, using the subclass's getEventJson.
                for (BaseEvent event : events) {
                    JSONObject eventJson = getEventJson(event, environment, config);
                    eventList.put(eventJson);
                }

                // Stored entities follow the live events and are decoded with no last entity; any
                // that decode to null are skipped. Example: 3 events plus 2 entities, one of which
                // decodes to null, give 4 array entries.
                if (events2 != null && events2.size() > 0) {
                    for (EventEntity tmp : events2) {
                        JSONObject commParam = decodeCommonParams(tmp, null, environment, config);
                        if (commParam != null) {
                            eventList.put(commParam);
                        }
                    }
                }
                // If a put fails, the error is only logged and this object is still returned,
                // possibly without "common".
                result = new JSONObject();
                try {
                    result.put(arrayKey(), eventList);
                    JSONObject commJson = buildCommonJson(environment, config, config.getAppCode());
                    result.put("common", commJson);
                } catch (JSONException e) {
                    Logger.error("OriginConverter", "getEventsJson common params Exception:" + e.toString());
                }
            }
            return result;
        }

        @Override
        public JSONObject getEntityJson(List<EventEntity> events, EventEntity lastEntity, ConfigEnvironment environment, ConfigImpl config) {
            // Returns null for an empty list or on any JSONException, because the result is set
            // only after both puts succeed.
            JSONObject result = null;
            if (events != null && !events.isEmpty()) {
                try {
                    JSONObject comm;
                    // When a last entity is given, the common block comes from it; otherwise it is
                    // built fresh from the environment.
                    if (lastEntity != null) {
                        comm = getCommonParams(lastEntity, environment, config, config.getAppCode());
                    } else {
                        comm = buildCommonJson(environment, config, config.getAppCode());
                    }
                    JSONArray eventList = new JSONArray();
                    for (EventEntity event : events) {
                        // The same lastEntity is passed for every entry, and entries that decode
                        // to null are left out.
                        JSONObject eventJson = decodeCommonParams(event, lastEntity, environment, config);
                        if (eventJson != null) {
                            eventList.put(eventJson);
                        }
                    }
                    // The payload holds the array under arrayKey() and the shared block under
                    // "common".
                    JSONObject entityJson = new JSONObject();
                    entityJson.put(arrayKey(), eventList);
                    entityJson.put("common", comm);
                    if (Logger.VERBOSE) {
                        Logger.debug("OriginConverter", "getEntityJsonString:" + entityJson);
                    }
                    result = entityJson;
                } catch (JSONException e) {
                    if (Logger.DEBUG) {
                        Logger.error("OriginConverter", "getEntityJsonString Exception:", e);
                    } else {
                        Logger.error("OriginConverter", "getEntityJsonString Exception:" + e.getMessage());
                    }
                }
            }
            return result;
        }
    }
}
