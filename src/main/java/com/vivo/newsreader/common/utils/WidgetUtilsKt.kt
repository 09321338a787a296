/*
 * Persists a small string key-value store as one JSON object in a file in the app's files
 * directory. putShareData reads the whole file, sets one key and rewrites it. getShareData reads
 * the file and looks up a key, falling back to the caller's default. Both functions log errors
 * instead of throwing them.
 */
package com.vivo.newsreader.common.utils

import android.text.TextUtils
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.log.NewsLog
import java.io.File
import org.json.JSONObject

fun putShareData(key: String, value: String) {
    NewsLog.debug("WidgetUtils", "put share data, key: $key, value: $value")
    val file = File(BaseApplication.instance.filesDir?.absolutePath, "shared_widget_data.json")
    try {
        if (!file.exists()) {
            file.createNewFile()
        }
        val originJson = file.readText()
        // A new or empty file starts a fresh object; an existing key is overwritten by put.
        if (!TextUtils.isEmpty(originJson)) {
            // Content that is not valid JSON throws here and is logged, and the file is left
            // unchanged.
            val objectJson = JSONObject(originJson)
            objectJson.put(key, value)
            file.writeText(objectJson.toString())
        } else {
            val json = JSONObject()
            json.put(key, value)
            file.writeText(json.toString())
        }
    } catch (e: Exception) {
        NewsLog.error("WidgetUtils", "put share data error: ${e.message}")
    }
}

fun getShareData(key: String, defaultValue: String): String {
    val file = File(BaseApplication.instance.filesDir?.absolutePath, "shared_widget_data.json")
    try {
        if (!file.exists()) {
            NewsLog.debug("WidgetUtils", "file not exits, return default value")
            return defaultValue
        }

        val json = file.readText()
        if (!TextUtils.isEmpty(json)) {
            // A missing key yields defaultValue.
            val result = JSONObject(json).optString(key, defaultValue)
            NewsLog.debug("WidgetUtils", "get share data, key: $key, value: $result, defaultValue: $defaultValue")
            return result
        }
    } catch (e: Exception) {
        NewsLog.error("WidgetUtils", "get share data error: ${e.message}")
    }
    // Reached for an empty file or after any read or parse error.
    return defaultValue
}
