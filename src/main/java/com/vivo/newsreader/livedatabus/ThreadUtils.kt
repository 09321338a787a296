/*
 * Returns false for a thread that has no Looper, because myLooper is then null.
 */
package com.vivo.newsreader.livedatabus

import android.os.Looper

fun isMainThread() : Boolean{
    return Looper.myLooper() == Looper.getMainLooper()
}
