/*
 * Declares a builder for request parameters whose put methods write strings, entries or whole maps
 * into a String map, or ints, longs, strings, nested objects and maps into a JSONObject. Each put
 * method returns a ParamsBuilder, which lets calls be chained, and toJson turns a map into a
 * JSONObject.
 */
package com.vivo.a.a.config;

import java.util.Map;

import org.json.JSONObject;

public interface ParamsBuilder{

    public ParamsBuilder putString(Map<String, String> map, String key, String value);

    public ParamsBuilder putString3(Map<String, String> map, String key, String prefix, String suffix);

    public ParamsBuilder putEntry(Map<String, String> map, Map.Entry<String, String> entry);

    public ParamsBuilder putEntryWithKey(Map<String, String> map, Map.Entry<String, String> entry, String key);

    public ParamsBuilder putAll(Map<String, String> dst, Map<String, String> src);

    public ParamsBuilder putInt(JSONObject json, String key, int value);

    public ParamsBuilder putLong(JSONObject json, String key, long value);

    public ParamsBuilder putJsonString(JSONObject json, String key, String value);

    public ParamsBuilder putJsonObject(JSONObject json, String key, JSONObject value);

    public ParamsBuilder putJsonMap(JSONObject json, Map<String, String> map);

    public JSONObject toJson(Map<String, String> map);
}
