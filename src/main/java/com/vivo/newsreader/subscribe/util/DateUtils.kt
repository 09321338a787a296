/*
 * Formats a Float, taken as epoch milliseconds, as a year/month/day string.
 */
package com.vivo.newsreader.subscribe.util

import java.text.SimpleDateFormat

fun Float.formatDate(): String {
    return SimpleDateFormat("yyyy/MM/dd").format(this)
}
