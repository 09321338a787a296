/*
 * Fills Glide's disk cache for strings that start with "http", keeping only the original
 * downloaded data; other strings are ignored.
 */
package com.vivo.newsreader.imageloader

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * 拓展String，使用Glide预加载，仅缓存原始数据
 */
fun String.preload(context: Context) {
    if (startsWith("http")) {
        Glide.with(context)
            .load(this)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .preload()
    }
}
