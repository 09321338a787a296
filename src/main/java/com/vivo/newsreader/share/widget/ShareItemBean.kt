package com.vivo.newsreader.share.widget

import android.graphics.drawable.Drawable
import com.vivo.newsreader.common.base.IBaseData

/**
 * 分享列表item的字段
 */
data class ShareItemBean(
    val itemChannel: Int,
    val itemIcon: Drawable,
    val itemName: String
) : IBaseData
