package com.vivo.newsreader.subscribe.widget

import android.content.Context
import androidx.recyclerview.widget.o

/**
 * d() always returns -1; nothing else is overridden.
 */
class NoScrollLayoutManager(context: Context) : o(context){
    override fun d(): Int =-1
}
