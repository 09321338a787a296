package com.vivo.newsreader.common.tips

import android.content.Context
import com.vivo.newsreader.common.base.BaseApplication

/**
 * Whether the tip of each enter page has been shown, kept in the "default" preferences under
 * "tips_shown_<page>".
 */
object TipsRecorder {
    private val prefs by lazy { BaseApplication.INSTANCE.getSharedPreferences("default", Context.MODE_PRIVATE) }

    fun hasShownTips(page: String): Boolean = prefs.getBoolean("tips_shown_$page", false)

    fun saveTipsState(page: String, shown: Boolean) {
        prefs.edit().putBoolean("tips_shown_$page", shown).apply()
    }
}
