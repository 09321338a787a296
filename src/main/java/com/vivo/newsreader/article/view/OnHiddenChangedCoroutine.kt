/*
 * Suspending wrapper that runs updateBreakCache once per runSuspend call.
 */
package com.vivo.newsreader.article.view

import com.vivo.newsreader.article.binding2.updateBreakCache

class OnHiddenChangedCoroutine  constructor() {
    suspend fun runSuspend() {
        updateBreakCache()
    }
}
