/*
 * Records the outcome of one HTTP request for warning reports. Each setter stores its values and
 * overwrites type2 with a kind code: 1 for two sizes, 2 for an exception, 3 for a size, 4 for an
 * HTTP error, 5 for a network error, 6 for a response. Only the last setter called decides which
 * fields tableName writes. tableName serializes common fields plus that kind's fields as a JSON
 * object of strings. toEvents packs cached entities' JSON params into "00009|065" events carrying
 * error_params and error_count.
 */
package com.vivo.warn;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.device.util.SecurityUtil;
import com.vivo.event.cache.WarnEntity;
import com.vivo.analytics.core.log.Logger;
import com.vivo.a.a.http.HttpRequest;
import com.vivo.warncache.CachedWarn;
import com.vivo.warncache.Cacheable;
import com.vivo.warncache.WarnEmitter;
import com.vivo.warncache.WarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpWarnFactory {

    /**
     * NoopHttpWarn has no fields, so one instance is shared by every disabled create call.
     */
    private static final HttpWarnApi noop = new NoopHttpWarn();

    public static HttpWarnApi create(HttpRequest request, boolean enabled) {
        // The request's event source becomes the WarnEmitter, and its app id, URL and event count
        // are captured once here.
        return enabled ? new HttpWarn(request.getEventSource(), request.getAppId(), request.getUrl(), request.getEventCount()) : noop;
    }

    @Deprecated
    public static HttpWarnApi createLegacy(WarnEmitter emitter) {
        // The legacy path leaves appId, url and securitySdk null and count and current at 0, while
        // the superclass receives app id "0".
        return new HttpWarn(emitter);
    }

    public interface HttpWarnApi extends Cacheable {
        HttpWarnApi setHttpResponse(int type, int code, String response);

        HttpWarnApi setHttpError(int type, int code, Throwable e, long start, long finish);

        HttpWarnApi setNetError(int type, Throwable exception, long start, long finish);

        HttpWarnApi setSize(long dataSize);

        HttpWarnApi setTimes(long start, long finish);

        HttpWarnApi setException(Throwable exception);
    }

    public static class HttpWarn extends CachedWarn implements HttpWarnApi {

        /**
         * It stays -1 until a setter runs. With -1, tableName writes only the common fields.
         */
        private int type2 = -1;
        private String appId;
        private String url;
        private int count;
        private long size = 0L;
        private long beforeSize = 0L;
        private long afterSize = 0L;
        private int httpCode = 0;
        private int netType = -1;
        private long startTime = 0L;
        private long useTime = 0L;
        private long currentTime = 0L;
        private String response;
        private String securitySdk;
        private String exception;

        private HttpWarn(WarnEmitter warnEmitter, String appId, String url, int count) {
            super(warnEmitter, true, appId, "00009|065");
            this.appId = appId;
            this.url = url;
            this.count = count;
            this.currentTime = System.currentTimeMillis();

            try {
                // If reading the security SDK version throws, an empty string is recorded instead.
                this.securitySdk = SecurityUtil.getVersion();
            } catch (Throwable e) {
                this.securitySdk = "";
                Logger.d("HttpWarn", "VivoSecurityCipher version is null!!");
            }

        }

        private HttpWarn(WarnEmitter warnEmitter) {
            super(warnEmitter, true, "0", "00009|065");
        }

        @Override
        public HttpWarnApi setHttpResponse(int netType, int httpCode, String response) {
            this.type2 = 6;
            this.netType = netType;

            String limitedResponse;
            // Bodies longer than 30 characters are cut to their first 30. For example, a
            // 45-character body keeps 30 and a null body stays null. org.json drops a key put with
            // a null value, so a null response is left out of the JSON.
            if (response != null && response.length() > 30) {
                limitedResponse = response.substring(0, 30);
            } else {
                limitedResponse = response;
            }

            this.httpCode = httpCode;
            this.response = limitedResponse;
            return this;
        }

        @Override
        public HttpWarnApi setHttpError(int netType, int httpCode, Throwable exception, long startTime, long useTime) {
            this.type2 = 4;
            this.netType = netType;
            this.httpCode = httpCode;
            // The error is kept as the one-line text from ThrowableFormatter, so no Throwable is
            // held past this call.
            this.exception = ThrowableFormatter.format(exception);
            this.startTime = startTime;
            this.useTime = useTime;
            return this;
        }

        @Override
        public HttpWarnApi setNetError(int netType, Throwable exception, long startTime, long useTime) {
            this.type2 = 5;
            this.netType = netType;
            this.startTime = startTime;
            this.useTime = useTime;
            this.exception = ThrowableFormatter.format(exception);
            return this;
        }

        @Override
        public HttpWarnApi setSize(long size) {
            this.type2 = 3;
            this.size = size;
            return this;
        }

        @Override
        public HttpWarnApi setTimes(long beforeSize, long afterSize) {
            // The two values are stored as beforeSize and afterSize under kind 1.
            this.type2 = 1;
            this.beforeSize = beforeSize;
            this.afterSize = afterSize;
            return this;
        }

        @Override
        public HttpWarnApi setException(Throwable exception) {
            this.type2 = 2;
            this.exception = ThrowableFormatter.format(exception);
            return this;
        }

        @Override
        protected String tableName() {
            // Fields left over from earlier setters stay in memory but are written only if they
            // belong to the final kind.
            JSONObject object = new JSONObject();

            try {
                object.put("appId", this.appId);
                object.put("type", String.valueOf(this.type2));
                object.put("url", this.url);
                object.put("count", String.valueOf(this.count));
                object.put("current", String.valueOf(this.currentTime));
                object.put("securitySdk", this.securitySdk);
                switch (this.type2) {
                    case 1:
                        object.put("beforeSize", String.valueOf(this.beforeSize));
                        object.put("afterSize", String.valueOf(this.afterSize));
                        break;
                    case 2:
                        object.put("exception", this.exception);
                        break;
                    case 3:
                        object.put("size", String.valueOf(this.size));
                        break;
                    case 4:
                        object.put("netType", String.valueOf(this.netType));
                        object.put("httpCode", String.valueOf(this.httpCode));
                        // String.valueOf turns a null exception into the text "null" here. Kind 2
                        // instead puts the raw value, which drops the key when it is null.
                        object.put("exception", String.valueOf(this.exception));
                        object.put("startTime", String.valueOf(this.startTime));
                        object.put("useTime", String.valueOf(this.useTime));
                        break;
                    case 5:
                        object.put("netType", String.valueOf(this.netType));
                        object.put("exception", String.valueOf(this.exception));
                        object.put("startTime", String.valueOf(this.startTime));
                        // Only kind 5 divides useTime by 1000, so 2500 becomes "2". Kind 4 sends
                        // the raw value.
                        object.put("useTime", String.valueOf(this.useTime / 1000L));
                        break;
                    case 6:
                        object.put("netType", String.valueOf(this.netType));
                        object.put("httpCode", String.valueOf(this.httpCode));
                        object.put("response", this.response);
                }
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    Logger.d("HttpWarn", "toJsonString Exception", e);
                } else {
                    Logger.d("HttpWarn", "toJsonString Exception:" + e.getMessage());
                }
            }

            return object.toString();
        }

        // Groups the cached warnings into events of at most 50 entries each.
        @Override
        protected List<BaseEvent> toEvents(List<WarnEntity> entities) {
            // For example, 120 entities give batches of 50, 50 and 20, which is three events. An
            // entity whose params fail to parse is skipped but still uses up its slot, so a batch
            // can hold fewer than 50.
            int listSize = entities.size();
            int temp = listSize % 50;
            List<BaseEvent> list = new ArrayList(temp + 1);
            JSONArray errors = null;

            for (int i = 0; i < listSize; ++i) {
                if (i % 50 == 0) {
                    if (errors != null) {
                        list.add(buildErrorBatch(errors));
                    }

                    errors = new JSONArray();
                }

                try {
                    errors.put(new JSONObject(entities.get(i).getWarnParams()));
                } catch (Exception e) {
                    if (Logger.DEBUG) {
                        Logger.d("HttpWarn", "toWarnEvent exception", e);
                    } else {
                        Logger.d("HttpWarn", "toWarnEvent exception: " + e.getMessage());
                    }
                }
            }

            // The final batch is added only if it holds something, so an empty input gives an
            // empty list.
            if (errors != null && errors.length() > 0) {
                list.add(buildErrorBatch(errors));
            }

            return list;
        }

        private static WarnEvent buildErrorBatch(JSONArray batch) {
            Map<String, String> params = new HashMap(2);
            params.put("error_params", batch.toString());
            // error_count is the number of entries that parsed, not the number of cached entities.
            params.put("error_count", String.valueOf(batch.length()));
            return WarnEvent.create("00009|065", params);
        }
    }

    /**
     * Every setter is ignored; describe returns an empty list and commitAll reports true.
     */
    public static class NoopHttpWarn implements HttpWarnApi {

        public NoopHttpWarn() {
        }

        @Override
        public HttpWarnApi setTimes(long start, long finish) {
            return this;
        }

        @Override
        public HttpWarnApi setHttpResponse(int netType, int errorCode, String response) {
            return this;
        }

        @Override
        public HttpWarnApi setHttpError(int netType, int httpCode, Throwable e, long start, long finish) {
            return this;
        }

        @Override
        public HttpWarnApi setException(Throwable exception) {
            return this;
        }

        @Override
        public HttpWarnApi setSize(long dataSize) {
            return this;
        }

        @Override
        public HttpWarnApi setNetError(int netType, Throwable error, long start, long finish) {
            return this;
        }

        @Override
        public List<BaseEvent> describe(boolean clear) {
            return Collections.emptyList();
        }

        @Override
        public boolean commitAll() {
            return true;
        }
    }
}
