/*
 * Fans each response Result out to one visual listener, to ordinary listeners held by
 * CallbackWrapper, and to an ExceptionHandler. register and unregister put VisualListener
 * instances into a single static slot shared by every dispatcher, and put other listeners into the
 * wrapper. dispatchGbcCommon builds a code-1003 Result from public and identifier parameters. It
 * sends that Result only to the visual listener, and only when shouldReport says the identifiers
 * changed.
 */
package com.vivo.visual;

import com.vivo.api.ResponseListener;
import com.vivo.api.task.SdkContext;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.a.a.f.callback.CallbackWrapper;
import com.vivo.a.a.f.callback.ExceptionHandler;
import com.vivo.a.a.f.callback.Result;
import com.vivo.analytics.base.log.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>回调分发中心，把响应转交给注册者。</p>
 * <p>visualListener 只有一个。</p>
 */
public class CallbackDispatcher {
    private CallbackWrapper eventRouter;

    private ExceptionHandler gbcRegistry;
    /**
     * Static, so the last VisualListener registered through any dispatcher replaces the previous
     * one.
     */
    private static VisualListener visualListener;

    public CallbackDispatcher() {
        eventRouter = new CallbackWrapper();
        gbcRegistry = new ExceptionHandler();
    }

    /**
     * <p>消息分发</p>
     * <p>先通知 visual 回调，再通知常规回调，接着通知异常回调，最后回收结果。
     */
    public void dispatchEvent(Result result) {
        notifyVisualEvent(result);
        eventRouter.onRespond(result);
        gbcRegistry.handle(result);
        // Recycled only after every handler has had it, since VisualEventData wraps this same
        // object rather than a copy.
        if (result != null) {
            result.recycle();
        }
    }

    /**
     * 通知 visual 回调
     */
    public void notifyVisualEvent(Result result) {
        if (visualListener != null) {
            visualListener.onEvent(new VisualEventData(result));
        }
    }

    /**
     * 注册回调
     */
    public void register(ResponseListener listener) {
        if (listener instanceof VisualListener) {
            visualListener = ((VisualListener) listener);
        } else {
            eventRouter.addCallback(listener);
        }
    }

    /**
     * 移除回调
     */
    public void unregister(ResponseListener listener) {
        // Any VisualListener clears the slot, even one other than the listener that was
        // registered.
        if (listener instanceof VisualListener) {
            visualListener = null;
        } else {
            eventRouter.removeCallback(listener);
        }
    }

    /**
     * 公参与用户标识变化时通知 visual 回调
     */
    public void dispatchGbcCommon(String appId, SdkContext mainClient, int identifiers, ConfigImpl config) {
        if (visualListener != null && visualListener.shouldReport(appId, identifiers)) {
            JSONObject data = new JSONObject();
            // Public params go in first, so identifier params written next overwrite any key the
            // two share.
            mapToJson(data, mainClient.getClient().getPublicParams());
            mapToJson(data, mainClient.getClient().getIdentifierParams(identifiers, (config != null && config.isAutoUpload()),
                    true));
            // Code 1003 is the type that VisualTransmitter.onEvent treats as common and identifier
            // data.
            Result result = Result.obtain().of(appId, 1003, data.toString());
            if (Logger.debugEnabled) {
                Logger.debug("Callbacks", "onGBCCommon appId:" + appId + ", identifiers:" + identifiers + ", data:" +
                        data.toString());
            }
            visualListener.onEvent(new VisualEventData(result));
        }
    }

    /**
     * Copies entries as strings and writes "none" for null values. A JSONException stops the loop
     * and leaves the entries already put; it is logged with its stack trace only under debug.
     */
    void mapToJson(JSONObject json, Map<String, String> source) {
        if (source != null && json != null) {
            try {
                Set<Map.Entry<String, String>> entrySet = source.entrySet();
                String key = "";
                String value = "";
                for (Map.Entry<String, String> entry : entrySet) {
                    key = String.valueOf(entry.getKey());
                    value = entry.getValue() == null ? "none" : String.valueOf(entry.getValue());
                    json.put(key, value);
                }
            } catch (JSONException exception) {
                if (Logger.debugEnabled) {
                    Logger.warn("Callbacks", "mapToJson Exception:", exception);
                } else {
                    Logger.warn("Callbacks", "mapToJson Exception: " + exception.getMessage());
                }
            }
        }
    }
}
