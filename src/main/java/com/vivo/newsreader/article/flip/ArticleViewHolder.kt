/*
 * Base for single-article card holders. bind applies the same smallestScreenWidthDp adjustment as
 * the flip-page holder, then calls bindArticle, then onTextureChange with the article's texture.
 * Because of that order, subclasses see their views filled before they are recolored.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.log.NewsLog

abstract class ArticleViewHolder(
    itemView: View,
    private val clickListener: (article: ArticleData, position: Int) -> Unit
) : BaseArticleViewHolder(itemView) {

    /**
     * The inner-screen override sets 360. Otherwise a folded foldable sets 360 and an unfolded one
     * 638. Nothing changes on other devices or when the value already matches.
     */
    fun bind(article: ArticleData?, position: Int) {
        val context = itemView.context
        // 按窗口与折叠状态调整 smallestScreenWidthDp
        if (FoldableUtils.isInnerScreenOverride()) {
            if (context.resources.configuration.smallestScreenWidthDp != 360) {
                val newConfiguration = context.resources.configuration
                newConfiguration.smallestScreenWidthDp = 360
                NewsLog.debug("BaseArticleVH", "update sw 360 for multi window")
                context.resources.updateConfiguration(
                    newConfiguration,
                    context.resources.displayMetrics
                )
            }
        } else if (FoldableUtils.isFoldableDevice()) {
            if (FoldableUtils.getFoldState(context)) {
                if (context.resources.configuration.smallestScreenWidthDp != 360) {
                    val newConfiguration = context.resources.configuration
                    newConfiguration.smallestScreenWidthDp = 360
                    NewsLog.debug("BaseArticleVH", "update sw 360 for PD2178 outer screen")
                    context.resources.updateConfiguration(
                        newConfiguration,
                        context.resources.displayMetrics
                    )
                }
            } else {
                if (context.resources.configuration.smallestScreenWidthDp != 638) {
                    val newConfiguration = context.resources.configuration
                    newConfiguration.smallestScreenWidthDp = 638
                    NewsLog.debug("BaseArticleVH", "update sw 638 for PD2178 inner screen")
                    context.resources.updateConfiguration(
                        newConfiguration,
                        context.resources.displayMetrics
                    )
                }
            }
        }
        bindArticle(article = article, position = position)
        // onTextureChange is skipped when the item or its osArticle is null, so the views keep the
        // colors of the previous texture.
        article?.osArticle?.let {
            onTextureChange(it.texture, article)
        }
    }

    abstract fun onTextureChange(texture: Int, article: ArticleData?)
    protected abstract fun bindArticle(article: ArticleData?, position: Int)
}
