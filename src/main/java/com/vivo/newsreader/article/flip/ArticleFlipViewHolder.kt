/*
 * Base for flip-page cards that show several articles on one page. bind first sets the resources'
 * smallestScreenWidthDp to a fixed value for the current screen mode. It then calls bindFlipPage,
 * and only for a non-null page bean passes the bean's texture and article list to bindArticles and
 * sets the card background from that texture.
 */
package com.vivo.newsreader.article.flip

import android.view.View
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.log.NewsLog

/**
 * 频道翻页卡片视图基类
 */
abstract class ArticleFlipViewHolder(
    itemView: View,
    private val onClick: (article: ArticleData, view: View) -> Unit
) : BaseArticleViewHolder(itemView) {

    /**
     * The configuration comes from itemView's resources, so the new smallestScreenWidthDp applies
     * to lookups made after this point, including in the subclass calls below. The inner-screen
     * override takes priority: it sets 360. Otherwise a folded foldable gets 360 and an unfolded
     * one 638, and other devices are left unchanged. Each branch updates only when the value
     * differs.
     */
    open fun bind(bean: ArticleFlipPageBean?) {
        val context = itemView.context
        // 按窗口与折叠状态调整 smallestScreenWidthDp
        if (FoldableUtils.isInnerScreenOverride()) {
            if (context.resources.configuration.smallestScreenWidthDp != 360) {
                val newConfiguration = context.resources.configuration
                newConfiguration.smallestScreenWidthDp = 360
                NewsLog.debug("BaseArticleChannelFlipVH", "update sw 360 for multi window")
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
                    NewsLog.debug("BaseArticleChannelFlipVH", "update sw 360 for PD2178 outer screen")
                    context.resources.updateConfiguration(
                        newConfiguration,
                        context.resources.displayMetrics
                    )
                }
            } else {
                if (context.resources.configuration.smallestScreenWidthDp != 638) {
                    val newConfiguration = context.resources.configuration
                    newConfiguration.smallestScreenWidthDp = 638
                    NewsLog.debug("BaseArticleChannelFlipVH", "update sw 638 for PD2178 inner screen")
                    context.resources.updateConfiguration(
                        newConfiguration,
                        context.resources.displayMetrics
                    )
                }
            }
        }
        // Called even when the bean is null, so subclasses must accept null here.
        bindFlipPage(bean)
        bean?.let {
            val texture = it.texture
            bindArticles(texture, it.articleDataList)
            itemView.background = getTextureDrawable(itemView.context, texture)
        }
    }

    abstract fun bindArticles(texture: Int, articleDataList: List<ArticleData>?)
    protected abstract fun bindFlipPage(bean: ArticleFlipPageBean?)

    companion object FlipCompanion
}
