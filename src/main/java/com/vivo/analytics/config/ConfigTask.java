/*
 * Fetches the remote analytics config over HTTP and writes it into a ConfigImpl. execute runs a
 * ConfigRequest, whose handleResponse turns a non-empty, error-free body into a JSONObject and
 * hands it to a ConfigParseTask. That task checks stat and data, reads each conf key with a
 * default, and applies every value to the ConfigImpl in one chained commit. An optional
 * ConfigListener hears both request and parse outcomes, and each call to it is null-checked.
 */
package com.vivo.analytics.config;

import android.text.TextUtils;

import com.vivo.device.util.JsonUtils;
import com.vivo.api.task.SdkContext;
import com.vivo.a.a.http.HttpRequest;
import com.vivo.a.a.http.HttpResponse;
import com.vivo.analytics.core.log.Logger;
import com.vivo.api.task.thread.HttpRequestTask;
import com.vivo.api.task.thread.NamedRunnable;
import com.vivo.warncache.WarnEmitter;
import com.vivo.warn.ConfigWarnFactory;
import com.vivo.database.DbCall;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigTask extends NamedRunnable {
    private final ConfigImpl appInfo;
    private final SdkContext client;
    private final HttpRequestTask requestTask;
    private ConfigListener listener;

    public ConfigTask(ConfigImpl appInfo, SdkContext sdkContext) {
        super("v-cfg-request");
        this.appInfo = appInfo;
        this.client = sdkContext;
        // ConfigRequest's constructor calls client.getDispatcher() and appInfo.isSplMatched(), so
        // appInfo and client must already be assigned when this line runs.
        this.requestTask = new ConfigRequest();
    }

    public ConfigTask(ConfigImpl appInfo, SdkContext sdkContext, ConfigListener configListener) {
        this(appInfo, sdkContext);
        if (configListener != null) {
            this.listener = configListener;
        }
    }

    @Override
    protected void execute() {
        if (Logger.debugEnabled) {
            Logger.log("ConfigImplTask", "request config start. appId:" + appInfo.getCipher());
        }
        requestTask.run();
        // The timestamp is set and committed after every attempt, whether the request failed,
        // returned an unparsable body or succeeded, so a failed fetch also moves it.
        appInfo.setLastUpdateTime(System.currentTimeMillis()).commitAll();
    }

    /**
     * Callbacks default to no-ops, so a subclass overrides only the outcomes it needs; each one
     * receives the same ConfigImpl the task writes to.
     */
    public static class ConfigListener {
        public void onParseFailure(ConfigImpl configImpl) {
        }

        public void onParseSuccess(ConfigImpl configImpl) {
        }

        public void onRequestFailure(ConfigImpl configImpl) {
        }

        public void onRequestSuccess(ConfigImpl configImpl) {
        }
    }

    /**
     * Implements KeyErrorListener so the optXxxWithListener reads below can report a malformed key
     * through onInvalidValue.
     */
    private static class ConfigParseTask extends NamedRunnable implements JsonUtils.KeyErrorListener {
        private final ConfigImpl appInfo;
        private ConfigListener listener;
        private final JSONObject json;
        private WarnEmitter reporter;

        ConfigParseTask(WarnEmitter reporter, ConfigImpl configImpl, JSONObject jSONObject, ConfigListener configListener) {
            super("v-cfg-parser");
            this.appInfo = configImpl;
            this.json = jSONObject;
            this.reporter = reporter;
            if (configListener != null) {
                this.listener = configListener;
            }
        }

        @Override
        protected void execute() {
            // Built up front from the appId, the raw payload and the spl match state, so the later
            // branches share one warning sink.
            ConfigWarnFactory.ConfigWarnApi configWarn = ConfigWarnFactory.create(reporter, this.appInfo.getCipher(), this.json, this.appInfo.isSplMatched());
            // A null or empty payload ends parsing with onParseFailure and raises no warning; the
            // stored config is left untouched.
            if (this.json == null || this.json.length() <= 0) {
                if (this.listener != null) {
                    this.listener.onParseFailure(this.appInfo);
                    return;
                }
                return;
            }
            JSONObject data = JsonUtils.optJsonObject(this.json, "data");
            String stat = JsonUtils.optString(this.json, "stat", "");
            // stat must be exactly the string "200"; for example, stat "500" or a missing data
            // object raises warning code 1 for config_data and stops before any value is written.
            if (data == null || !stat.equals("200")) {
                configWarn.warn(1, "config_data", "null");
                if (this.listener != null) {
                    this.listener.onParseFailure(this.appInfo);
                    return;
                }
                return;
            }
            String confVer = JsonUtils.optString(data, "confVer", "0");
            boolean forbid = JsonUtils.optBoolean(data, "forbid", false);
            JSONObject conf = JsonUtils.optJsonObject(data, "conf");
            // A missing conf object is only warned about; the reads below still run against it.
            if (conf == null) {
                configWarn.warn(1, "config_conf", "null");
            }
            // These reads and refresh use the listener variants, so a malformed value triggers
            // onInvalidValue; the defaults are delay 3, delayRandom 0, upSize 100, maxSize 3000
            // and -1 for both network types.
            int delay = JsonUtils.optIntWithListener(conf, "delay", 3, this);
            int delayRandom = JsonUtils.optIntWithListener(conf, "delayRandom", 0, this);
            int upSize = JsonUtils.optIntWithListener(conf, "upSize", 100, this);
            int maxSize = JsonUtils.optIntWithListener(conf, "maxSize", 3000, this);
            int netType = JsonUtils.optIntWithListener(conf, "netType", -1, this);
            int delayNetType = JsonUtils.optIntWithListener(conf, "delayNetType", -1, this);
            int imdMerge = JsonUtils.optInt(conf, "imdMerge", 2);
            String singleImd = JsonUtils.optString(conf, "singleImd", "");
            String singleDelay = JsonUtils.optString(conf, "singleDelay", "");
            String traceImd = JsonUtils.optString(conf, "traceImd", "");
            String traceDelay = JsonUtils.optString(conf, "traceDelay", "");
            long refresh = JsonUtils.optLongWithListener(conf, "refresh", ConfigDefaults.defaultRefreshInterval, this);
            // events is read from data, not from conf, and is stored below as its JSON text, or as
            // an empty string when absent.
            JSONArray events = JsonUtils.optJsonArray(data, "events");
            String paramForbid = JsonUtils.optString(conf, "paramForbid", "");
            int imdLimitCount = JsonUtils.optInt(conf, "imdLimitCount", -1);
            int delayLimitCount = JsonUtils.optInt(conf, "delayLimitCount", -1);
            int imdLimitFlow = JsonUtils.optInt(conf, "imdLimitFlow", -1);
            int delayLimitFlow = JsonUtils.optInt(conf, "delayLimitFlow", -1);
            int spl = JsonUtils.optInt(conf, "spl", -1);
            boolean ust = JsonUtils.optBoolean(conf, "ust", true);
            int retry = JsonUtils.optInt(conf, "retry", 0);
            int rtyTimes = JsonUtils.optInt(conf, "rtyTimes", 0);
            int rtyCount = JsonUtils.optInt(conf, "rtyCount", 10);
            int noNetReport = JsonUtils.optInt(conf, "noNetReport", -1);
            int logIdSwitch = JsonUtils.optInt(conf, "logIdSwitch", 0);
            // All parsed values are applied in one chain that ends in commitAll, with the last
            // update time set to now and configWarn handed to fillReportParams before the commit.
            this.appInfo.setForbid(forbid).buildEditor(imdMerge).setDelay(delay).setDelayRandom(delayRandom).setUpSize(upSize).setMaxSize(maxSize).setNetType(netType).setDelayNetType(delayNetType).decrypt(singleImd).setSingleDelayUrl(singleDelay).setTraceImdUrl(traceImd).setTraceDelayUrl(traceDelay).setRefresh(refresh).setEvents(events != null ? events.toString() : "").setParamForbid(paramForbid).setImmediateLimitCount(imdLimitCount).setImmediateLimitFlow(imdLimitFlow).setDelayLimitCount(delayLimitCount).setDelayLimitFlow(delayLimitFlow).setConfVer(confVer).setLastUpdateTime(System.currentTimeMillis()).setSpl(spl).setSessionTickets(ust).setRetryCount(retry).setRetryTimes(rtyTimes).setRtyCount(rtyCount).setNoNetReport(noNetReport).setLogIdSwitch(logIdSwitch).fillReportParams(configWarn).commitAll();
            if (this.listener != null) {
                // onParseSuccess fires after the config has been committed, so a listener reading
                // appInfo sees the new values.
                this.listener.onParseSuccess(this.appInfo);
            }
            configWarn.commitAll();
            if (Logger.debugEnabled) {
                Logger.log("ConfigImplTask", "update current config: " + this.appInfo.toString());
            }
        }

        @Override
        public void onInvalidValue(String str, Object obj) {
            // Each invalid key builds its own warn api and records warning code 2 with the key
            // name and json_exception; the offending value only appears in the debug log.
            ConfigWarnFactory.create(this.reporter, this.appInfo.getCipher(), this.json, this.appInfo.isSplMatched()).warn(2, str, "json_exception");
            if (Logger.debugEnabled) {
                Logger.log("ConfigImplTask", "json parse failed: key: " + str + ", value: " + obj);
            }
        }
    }

    /**
     * Non-static, so it reads client, appInfo and listener from the enclosing ConfigTask.
     */
    private class ConfigRequest extends HttpRequestTask {
        public ConfigRequest() {
            super(client.getDispatcher(), "v-cfg-request", true, appInfo.isSplMatched());
        }

        @Override
        protected long getTimeout() {
            return TimeUnit.SECONDS.toMillis(5);
        }

        @Override
        protected HttpRequest buildRequest() {
            return client.getDispatcher().newConfigRequest(appInfo, client);
        }

        @Override
        public void onError(DbCall<HttpResponse> dbCall, Throwable th) {
            if (listener != null) {
                listener.onRequestFailure(appInfo);
            }
            if (Logger.debugEnabled) {
                Logger.log("ConfigImplTask", "request config failed!!!", th);
            }
        }

        @Override
        public boolean handleResponse(DbCall<HttpResponse> dbCall, HttpResponse httpResponse) {
            JSONObject jSONObject = null;
            // Only a non-null, error-free response with a non-empty body is parsed; a body that is
            // not valid JSON is logged and leaves jSONObject null.
            if (!(httpResponse == null || !httpResponse.hasNoError() || TextUtils.isEmpty(httpResponse.response))) {
                if (Logger.debugEnabled) {
                    Logger.debug("ConfigImplTask", "config appId:" + appInfo.getCipher() + " onResponse:" + httpResponse.response);
                }
                try {
                    jSONObject = new JSONObject(httpResponse.response);
                } catch (Exception e) {
                    Logger.error("ConfigImplTask", "onResponse Exception: " + e.getMessage());
                }
            }
            // The parse task runs with the environment as its warn emitter before onRequestSuccess
            // fires; with no parsed JSON the method returns false and makes no listener callback.
            if (jSONObject != null) {
                new ConfigParseTask(client.getEnvironment(), appInfo, jSONObject, listener).run();
                if (listener != null) {
                    listener.onRequestSuccess(appInfo);
                }
                return true;
            }
            return false;
        }
    }
}
