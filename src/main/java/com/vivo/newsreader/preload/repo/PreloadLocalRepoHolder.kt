package com.vivo.newsreader.preload.repo

import com.vivo.newsreader.article.binding2.updateBreakCache as saveReadingBreak
import com.vivo.newsreader.common.base.model.BreakPointData

/**
 * The break points the feed's continue-reading label works with: the one stored on this device
 * and the one the label currently shows.
 */
object PreloadLocalRepoHolder {
    private var showingBreakData: BreakPointData? = null

    fun getShowingBreakData(): BreakPointData? = showingBreakData

    fun setShowingBreakData(breakData: BreakPointData?) {
        showingBreakData = breakData
    }

    fun getLocalBreakData(): BreakPointData? = ArticleLocalRepo.loadBreakData()

    /** Stores the article being read aloud, or none, as this device's break point. */
    fun updateBreakCache() = saveReadingBreak()
}
