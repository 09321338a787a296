/*
 * Collects configuration exceptions for one app, grouped by an integer code, together with a
 * creation timestamp and the byte size of the config JSON. create picks a recording ConfigWarn
 * when enabled and a NoopConfigWarn otherwise. ConfigWarn turns its state into a JSON string in
 * tableName. toEvents parses cached entities' params back using the same four keys and builds one
 * "00008|065" WarnEvent per entity.
 */
package com.vivo.warn;

import android.text.TextUtils;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.event.cache.WarnEntity;
import com.vivo.analytics.core.log.Logger;
import com.vivo.warncache.CachedWarn;
import com.vivo.warncache.Cacheable;
import com.vivo.warncache.WarnEmitter;
import com.vivo.warncache.WarnEvent;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigWarnFactory {

    public static ConfigWarnApi create(WarnEmitter emitter, String appId, JSONObject config, boolean enabled) {
        // A disabled call builds a new NoopConfigWarn each time. That instance ignores
        // addException and describes no events.
        return enabled ? new ConfigWarn(emitter, appId, config) : new NoopConfigWarn();
    }

    @Deprecated
    public static ConfigWarnApi createLegacy(WarnEmitter emitter) {
        // An empty app id and a null config leave configSize at 0, so buildWarnEvent never reports
        // a size for legacy instances.
        return new ConfigWarn(emitter, "", null);
    }

    public interface ConfigWarnApi extends Cacheable {
        ConfigWarnApi addException(int code, String key, String value);
    }

    public static class ConfigWarn extends CachedWarn implements ConfigWarnApi {

        private String appId;
        /**
         * The outer key is the exception code and the inner map is method to message. Adding the
         * same method twice under one code keeps only the latest message.
         */
        private Map<Integer, Map<String, String>> warnsByType = new HashMap();
        private long updateTime;
        private int configSize;

        public ConfigWarn(WarnEmitter emitter, String appId, JSONObject config) {
            super(emitter, false, appId, "00008|065");
            this.appId = appId;
            // update_time is fixed when the object is built, not when exceptions are added.
            this.updateTime = System.currentTimeMillis();
            int tmpConfigSize = 0;
            if (null != config) {
                String strConfig = config.toString();
                if (!TextUtils.isEmpty(strConfig)) {
                    try {
                        // The size is measured in bytes of the default charset, so a 3-character
                        // ASCII config such as {"a" counts 3 bytes in an ASCII-compatible charset.
                        tmpConfigSize = strConfig.getBytes(Charset.defaultCharset()).length;
                    } catch (Exception e) {
                        Logger.d("ConfigWarns", "getBytes Exception!");
                    }
                }
            }
            // configSize is 0 when the config is null, its text is empty, or encoding throws.
            configSize = tmpConfigSize;
        }

        @Override
        public ConfigWarnApi addException(int code, String method, String message) {
            // The per-code map is created on first use, so codes with no exceptions never appear
            // in the output.
            Map<String, String> exceptions = this.warnsByType.get(code);
            if (null == exceptions) {
                exceptions = new HashMap();
                this.warnsByType.put(code, exceptions);
            }

            exceptions.put(method, message);
            return this;
        }

        @Override
        protected String tableName() {
            // Each code becomes one JSON object whose keys are the method names plus ex_type. For
            // example, code 3 with ("load", "timeout") yields {"load":"timeout","ex_type":3}. A
            // code whose object fails to build is logged and left out.
            JSONArray exceptions = new JSONArray();

            for (Map.Entry<Integer, Map<String, String>> entry : this.warnsByType.entrySet()) {
                int code = entry.getKey();
                Map<String, String> list = entry.getValue();

                try {
                    JSONObject exception = new JSONObject(list);
                    exception.put("ex_type", code);
                    exceptions.put(exception);
                } catch (Throwable e) {
                    Logger.d("ConfigWarns", "toJsonString Exception 1!");
                }
            }

            // The array is stored as a string value rather than a nested array, which is why
            // toEvents reads it back with optString.
            String jsonExceptions = exceptions.toString();
            JSONObject object = new JSONObject();

            try {
                object.put("appId", this.appId);
                object.put("update_time", this.updateTime);
                object.put("exception", jsonExceptions);
                object.put("config_size_ex", this.configSize);
            } catch (Throwable e) {
                Logger.d("ConfigWarns", "toJsonString Exception 2!");
            }

            // If a put fails, the error is logged and the object built so far is still returned.
            return object.toString();
        }

        @Override
        protected List<BaseEvent> toEvents(List<WarnEntity> entities) {
            // An entity whose params fail to parse is logged and skipped, so the result can be
            // shorter than the input. Missing keys fall back to appId "0", update_time 0, an empty
            // exception and size 0.
            int listSize = entities.size();
            List<BaseEvent> warnEvents = new ArrayList(listSize);

            for (WarnEntity entity : entities) {
                try {
                    JSONObject json = new JSONObject(entity.getWarnParams());
                    WarnEvent event = this.buildWarnEvent(json.optString("appId", "0"), json.optLong("update_time", 0L), json.optString("exception", ""), json.optInt("config_size_ex", 0));
                    warnEvents.add(event);
                } catch (Throwable e) {
                    Logger.d("ConfigWarns", "toWarnEvent Exception!");
                }
            }

            return warnEvents;
        }

        private WarnEvent buildWarnEvent(String appId, long updateTime, String exception, int configSize) {
            Map<String, String> params = new HashMap(4);
            params.put("appId", appId);
            params.put("update_time", String.valueOf(updateTime));
            // An empty exception string leaves the key out, so a warning with no exceptions sends
            // only appId and update_time.
            if (!TextUtils.isEmpty(exception)) {
                params.put("exception", exception);
            }

            // The config size is only reported once it exceeds 1 MiB.
            if (configSize > 1048576) {
                params.put("config_size_ex", String.valueOf(configSize));
            }

            return WarnEvent.create("00008|065", params);
        }
    }

    /**
     * Unlike the no-op classes in the other factories, this commitAll reports false.
     */
    public static class NoopConfigWarn implements ConfigWarnApi {

        public NoopConfigWarn() {
        }

        @Override
        public ConfigWarnApi addException(int code, String e, String message) {
            return this;
        }

        @Override
        public List<BaseEvent> describe(boolean clear) {
            return Collections.emptyList();
        }

        @Override
        public boolean commitAll() {
            return false;
        }
    }
}
