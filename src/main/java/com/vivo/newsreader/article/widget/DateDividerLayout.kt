package com.vivo.newsreader.article.widget

import android.content.Context
import androidx.recyclerview.widget.o

class DateDividerLayout(context: Context) : o(context) {
    /**
     * Always returns -1 and ignores any state.
     */
    override fun d(): Int {
        return -1
    }

}
