/*
 * Declares four Int callbacks that a listener implements to react to text size, theme and spacing
 * changes.
 */
package com.vivo.newsreader.article.setting

interface ArticleDetailSetting {

    // 文字大小变化
    fun onTextSizeChanged(textSize: Int)

    // detail主题变化
    fun onThemeChanged(theme: Int)

    // 行间距变化
    fun onLineSpacingChanged(lineSpacing : Int)

    fun onParagraphSpacingChanged(paragraphSpacing: Int)
}
