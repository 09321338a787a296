/*
 * Relays display setting changes to at most one registered ArticleDetailSetting, reached through a
 * lazily created shared instance. Callers register with setArticleDetailSetting, and each notify
 * method passes its Int on unchanged; with no listener registered, notifications are dropped.
 */
package com.vivo.newsreader.article.setting

class ArticleSettingManager {

    /**
     * Holds only one listener, so registering another replaces the previous one.
     */
    private var articleDetailSetting: ArticleDetailSetting? = null

    fun setArticleDetailSetting(iArticleDetailSetting: ArticleDetailSetting) {
        this.articleDetailSetting = iArticleDetailSetting
    }

    fun clearArticleDetailSetting() {
        this.articleDetailSetting = null
    }
    fun notifyTextSizeChanged(textSize: Int) {
        this.articleDetailSetting?.onTextSizeChanged(textSize)
    }
    fun notifyThemeChanged(theme: Int) {
        this.articleDetailSetting?.onThemeChanged(theme)
    }
    fun notifyLineSpacingChanged(lineSpacing : Int) {
        this.articleDetailSetting?.onLineSpacingChanged(lineSpacing)
    }
    fun notifyParagraphSpacingChanged(paragraphSpacing : Int) {
        this.articleDetailSetting?.onParagraphSpacingChanged(paragraphSpacing)
    }

    companion object {

        private var articleSettingManager: ArticleSettingManager? = null

        // Lazily creates the shared instance on first access
        private fun ensureInstance(): ArticleSettingManager? {
            if (articleSettingManager == null) {
                articleSettingManager = ArticleSettingManager()
            }
            return articleSettingManager
        }

        fun getInstance(): ArticleSettingManager {
            // ensureInstance never stores null, so this assertion does not throw.
            return ensureInstance()!!
        }

    }

}
