/*
 * Records a privacy-consent event by inserting a row into a system content provider, off the
 * calling thread. Each call launches its own IO coroutine that no lifecycle owns, so the write can
 * finish after the caller is gone. Failures are only logged.
 */
package com.vivo.newsreader.common.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.vivo.newsreader.log.NewsLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.TimeZone

object PrivacyAgreeUploadUtils {

    /**
     * Provider that receives every consent row, on both the first and the retry insert.
     */
    private val consentUri: Uri = Uri.parse("content://com.vivo.abe.user.conset.record.provider")

    fun privateAgreeInsert(context: Context, openId: String, path: String, type: Int) {
        NewsLog.debug("PrivacyAgreeUploadUtils", "privateAgreeInsert")
        // A fresh scope per call; nothing cancels or awaits it.
        CoroutineScope(Dispatchers.IO).launch {
            val tz = TimeZone.getDefault()
            // Short non-daylight name of the device time zone, e.g. "GMT+08:00".
            val timeName = tz.getDisplayName(false, TimeZone.SHORT)
            val contentValues = ContentValues()
            contentValues.put("package_name", "com.vivo.newsreader")
            contentValues.put("version", "20211019")
            contentValues.put("timestamp", System.currentTimeMillis())
            contentValues.put("type", 23100)
            contentValues.put("timezone", timeName)
            // The caller's type argument is stored as the agree value; the row's own type column
            // is fixed.
            contentValues.put("agree", type)
            contentValues.put("state", "1")
            contentValues.put("openid", openId)
            contentValues.put("path", path)
            try {
                // 带完整字段插入失败时，去掉扩展字段再插入一次
                if (context.contentResolver.insert(consentUri, contentValues) == null) {
                    // Only these three keys are dropped, leaving the base fields. The completion
                    // log below runs whether or not the retry returns a uri.
                    contentValues.remove("state")
                    contentValues.remove("openid")
                    contentValues.remove("path")
                    context.contentResolver.insert(consentUri, contentValues)
                }
                NewsLog.debug("PrivacyAgreeUploadUtils", "privateAgreeInsert complete")
            } catch (e: Exception) {
                // Exceptions from either insert end here and are only logged.
                NewsLog.error("PrivacyAgreeUploadUtils", "privateAgreeInsert error, ", e)
            }
        }

    }
}
