/*
 * Waits delayMillis, then has the fragment's break view model fetch the break point for position
 * locally; cancelling during the delay skips the fetch.
 */
package com.vivo.newsreader.article.view

import kotlinx.coroutines.delay

class BreakLabelUpdater constructor(private val delayMillis: Long, private val fragment: ArticleFragment, private val position: Int) {
    suspend fun runSuspend() {
        delay(delayMillis)
        ArticleFragment.getBreakViewModelFor(fragment).fetchBreakPointFromLocal(position)
    }
}
