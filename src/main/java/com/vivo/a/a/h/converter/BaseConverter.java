/*
 * Base Converter that turns events and session data into EventEntity records holding JSON text,
 * leaving the event-specific fill steps to subclasses. getSessionEntity2 and getEventEntity follow
 * one pattern: build a JSONObject, serialize it, stamp the entity with ids, types, size and
 * identifier flags, then pass it through encryptEntity. Common fields come from buildCommonJson,
 * which draws on the headers, extras and params builder held by ConfigEnvironment. getCommonParams
 * reuses a stored "common" block when one exists. decryptEntity returns its input unchanged and
 * encryptEntity here only sets the pack type, so any real encryption depends on a subclass
 * overriding encryptEntity.
 */
package com.vivo.a.a.h.converter;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.event.BaseEvent;
import com.vivo.analytics.event.EventUtils;
import com.vivo.event.cache.EventEntity;
import com.vivo.analytics.config.ConfigImpl;
import com.vivo.a.a.config.ConfigEnvironment;
import com.vivo.analytics.core.log.Logger;

import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 原子事件构建基类，主要实现会话事件构造
 *
 * */
abstract class BaseConverter implements Converter {
    private static final String TAG = "BaseConverter";

    /**
     * Session record: common fields are built with session type 0, so the params merge in
     * buildCommonJson is skipped, and the result is wrapped as {"common": {...}}. The entity gets
     * the fixed event id, data type 2, origin type 11 and the config block flags.
     */
    @Override
    public EventEntity getSessionEntity2(ConfigEnvironment configEnvironment, ConfigImpl configValue) {
        JSONObject info = new JSONObject();

        JSONObject commonJson = buildCommonJson(configEnvironment, configValue, 0);
        try {
            // A JSONException here is only logged, so info stays empty and the entity still
            // carries "{}".
            info.put("common", commonJson);
        } catch (JSONException e) {
            if (Logger.debugEnabled) {
                Logger.logError(TAG, "getSessionEntity Exception: ", e);
            } else {
                Logger.logError(TAG, "getSessionEntity Exception: " + e.getMessage());
            }
        }

        String jsonInfo = info.toString();
        if (Logger.traceEnabled) {
            Logger.logInfo(TAG, "getSessionEntity(): " + jsonInfo);
        }

        EventEntity entity = EventEntity.obtain();
        entity.setEventId("0000|000");
        entity.setParentId(-1); //事件没有父事件
        entity.setData(jsonInfo);
        entity.setDataType(2);
        entity.setCreatedAt(System.currentTimeMillis());
        // Size is the byte length under the platform default charset, not the character count, so
        // multi-byte characters add more than one each.
        entity.setDataSize(jsonInfo.getBytes(Charset.defaultCharset()).length);
        entity.setOriginType(11);
        entity.setIdentifiers(configValue.getBlockFlags());
        try {
            // The session record follows the config trace flag only; there is no per-event encrypt
            // type here.
            entity = encryptEntity(configEnvironment.getContext(), entity, configValue.isTraceEnabled());
        } catch (Exception e) {
            // If encryptEntity throws, the assignment never completes, so entity is still the
            // original object. Its plain JSON is restored and the pack index reset to 0 while the
            // pack type is kept, so a session record is still returned.
            entity.setData(jsonInfo);
            entity.setPtTypeAndIndex(entity.getPtType(), 0);
            if (Logger.debugEnabled) {
                Logger.logError(TAG, "encryptEntity Exception: ", e);
            } else {
                Logger.logError(TAG, "encryptEntity Exception: " + e.getMessage());
            }
        }

        return entity;
    }

    /**
     * 填充公共字段
     *
     * @param entityInDb 数据库记录
     */
    protected abstract JSONObject fillCommonParams(JSONObject commonJson, EventEntity entityInDb, ConfigEnvironment env, ConfigImpl config);

    /**
     * 填充所有字段 包括公共字段
     */
    protected abstract JSONObject fillEntityJson(JSONObject data, EventEntity entityInDb, EventEntity eventEntity, ConfigEnvironment env, ConfigImpl config);


    /**
     * 获取公共字段
     */
    protected JSONObject getCommonParams(EventEntity entity, ConfigEnvironment env, ConfigImpl configValue, int type) {
        // Reuses the "common" block already stored in the entity, passed to fillCommonParams, when
        // present; otherwise builds fresh common fields for type. A null entity gives a null db
        // and so a fresh build, but any exception while parsing or filling leaves the result null.
        JSONObject info = null;
        EventEntity db = null;
        try {
            db = decryptEntity(env.getContext(), entity);
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.logError(TAG, "decryptEntity Exception: ", e);
            } else {
                Logger.logError(TAG, "decryptEntity Exception: " + e.getMessage());
            }
        }

        if (db != null) {
            try {
                JSONObject dataJson = new JSONObject(db.getData());
                if (dataJson.has("common")) {
                    JSONObject commonJson = dataJson.getJSONObject("common");
                    info = fillCommonParams(commonJson, db, env, configValue);
                } else {
                    info = buildCommonJson(env, configValue, type);
                }
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.logError(TAG, "getCommonParams Exception:", e);
                } else {
                    Logger.logError(TAG, "getCommonParams Exception:" + e.getMessage());
                }
            }
        } else {
            info = buildCommonJson(env, configValue, type);
        }

        return info;
    }

    /**
     * 获取公共字段
     */
    protected JSONObject buildCommonJson(ConfigEnvironment env, ConfigImpl configValue, int sessionType) {
        // extra is the map returned by getHeaders; the app_package entry is written straight into
        // it.
        Map<String, String> extra = env.getHeaders();
        String serverUrl = configValue.getServerUrl();
        if (!TextUtils.isEmpty(serverUrl)) {
            extra.put("app_package", serverUrl);
        }

        // Type 0, used by the session record, skips merging env.getParams; any other type merges
        // those params into extra.
        if (sessionType != 0) {
            env.getParamsBuilder().merge(extra, env.getParams(sessionType, configValue.isAutoUpload(), true));
        }

        // appId is the config cipher value, which also selects the entries added from
        // env.getEntry.
        JSONObject commonJson = env.getParamsBuilder()
                .withField(extra, "appId", configValue.getCipher())
                .withEntries(extra, env.getEntry(configValue.getCipher()))
                .build(extra);

        // Extras go into a nested "ext_com" object, and only when non-empty, so an empty map adds
        // no key.
        Map<String, String> extras = env.getExtras();
        if (extras.size() > 0) {
            JSONObject extJson = env.getParamsBuilder().build(extras);
            env.getParamsBuilder().putJson(commonJson, "ext_com", extJson);
        }

        return commonJson;
    }

    /**
     * 解析decode字段
     */
    protected JSONObject decodeCommonParams(EventEntity dataInDecode, EventEntity entityInDb, ConfigEnvironment env, ConfigImpl configValue) {
        // Returns null for a null input, a failed decryption, empty data or any Throwable while
        // parsing or filling; otherwise the fillEntityJson result, with the decoded entity passed
        // before entityInDb.
        JSONObject res = null;
        if (dataInDecode != null) {
            EventEntity decode = null;
            try {
                decode = decryptEntity(env.getContext(), dataInDecode);
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.logError(TAG, "decryptEntity Exception:", e);
                } else {
                    Logger.logError(TAG, "decryptEntity Exception:" + e.getMessage());
                }
            }

            if (decode == null) {
                return null;
            } else {
                String data = decode.getData();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject info = new JSONObject(data);
                        res = fillEntityJson(info, decode, entityInDb, env, configValue);
                    } catch (Throwable e) {
                        if (Logger.debugEnabled) {
                            Logger.logError(TAG, "getEntityJson Exception:", e);
                        } else {
                            Logger.logError(TAG, "getEntityJson Exception:" + e.getMessage());
                        }
                    }
                }
                return res;
            }
        }
        return null;
    }

    /**
     * Builds the stored record for one event, returning null when no JSON is available or when
     * encryption throws; unlike the session path there is no plaintext fallback.
     */
    @Override
    public EventEntity getEventEntity(BaseEvent event, int parentId, ConfigEnvironment env, ConfigImpl configValue) {
        JSONObject eventJson;
        // Cached JSON on the event takes priority over rebuilding through getEventJson.
        if (EventUtils.getCachedJson(event) != null) {
            eventJson = EventUtils.getCachedJson(event);
        } else {
            eventJson = getEventJson(event, env, configValue);
        }

        // 移除 v_com 中需要过滤的字段，为空时删除 v_com
        if (eventJson != null && eventJson.has("v_com")) {
            try {
                JSONObject commonJson = eventJson.getJSONObject("v_com");
                if (commonJson != null) {
                    // Each key of the filtered-params map is removed from the v_com JSONObject in
                    // place.
                    for (String key : env.getFilteredParams().keySet()) {
                        if (commonJson.has(key)) {
                            commonJson.remove(key);
                        }
                    }
                    // An emptied v_com is dropped entirely rather than kept as {}.
                    if (commonJson.length() <= 0) {
                        eventJson.remove("v_com");
                    }
                }
            } catch (JSONException e) {
                if (Logger.debugEnabled) {
                    Logger.logError(TAG, "getEventEntity Exception: ", e);
                } else {
                    Logger.logError(TAG, "getEventEntity Exception: " + e.getMessage());
                }
            }
        }

        EventEntity result = null;
        EventEntity entity;
        if (eventJson != null) {
            entity = EventEntity.obtain();
            String data = eventJson.toString();
            entity.setData(data);
            entity.setEventId(event.getEventId());
            entity.setDataType(1);
            entity.setCreatedAt(event.getCreatedAt());
            entity.setDataSize(data.getBytes(Charset.defaultCharset()).length);
            entity.setOriginType(event.getOriginType());
            entity.setParentId(parentId);
            // In dual mode the oversea identifiers are stored instead of the normal ones, matching
            // the choice in getEncryptMode.
            entity.setIdentifiers(configValue.isDualMode() ? event.getOverseaIdentifiers() : event.getIdentifiers());
            entity.setPtTypeAndIndex(1, 0);
        } else {
            entity = null;
        }

        if (entity != null) {
            try {
                int encryptType = event.getEncryptType();
                boolean isEncrypt;
                // encryptType 0 defers to the trace flag, 1 forces encryption and any other value
                // disables it, yet the mode check below can still turn it on. E.g. encryptType 2,
                // mode 6 and a non-empty getString result: 6 & 4 is 4, so isEncrypt becomes true.
                if (encryptType == 0) {
                    isEncrypt = configValue.isTraceEnabled();
                } else if (encryptType == 1) {
                    isEncrypt = true;
                } else {
                    isEncrypt = false;
                }
                // 模式含 4 且 getString 非空时也加密
                isEncrypt = isEncrypt || ((getEncryptMode(event, configValue) & 4) != 0
                        && !TextUtils.isEmpty(env.getString(configValue.getCipher())));
                result = encryptEntity(env.getContext(), entity, isEncrypt);
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.logError(TAG, "encryptEntity Exception:", e);
                } else {
                    Logger.logError(TAG, "encryptEntity Exception:" + e.getMessage());
                }
            }
        } else {
            result = entity;
        }
        return result;
    }

    /**
     * 设置加密参数
     */
    protected EventEntity encryptEntity(Context context, EventEntity entity, boolean isEncrypt) throws Exception {
        // This base version ignores isEncrypt and returns the same entity with pack type 1 and
        // index 0.
        entity.setPtTypeAndIndex(1, 0);             // 设置 packType
        return entity;
    }

    /**
     * 计算事件是否加密
     *
     * @param event
     * @param configValue
     * @return
     */
    protected int getEncryptMode(BaseEvent event, ConfigImpl configValue) {
        // Uses the oversea identifiers in dual mode and the normal ones otherwise; a null event or
        // a zero value falls back to the config app code. E.g. identifiers 0 and app code 4 give
        // 4, which sets the bit tested in getEventEntity.
        int eventIdentifier = 0;
        if (event != null) {
            if (!configValue.isDualMode()) {
                eventIdentifier = event.getIdentifiers();
            } else {
                eventIdentifier = event.getOverseaIdentifiers();
            }
        }
        if (eventIdentifier == 0) {
            return configValue.getAppCode();
        }

        return eventIdentifier;
    }

    /**
     * 解密实体，当前直接返回原实体
     */
    final EventEntity decryptEntity(Context context, EventEntity entity) throws Exception {
        // Identity step, so callers' null checks on the result only fire when the input itself was
        // null.
        return entity;
    }
}
