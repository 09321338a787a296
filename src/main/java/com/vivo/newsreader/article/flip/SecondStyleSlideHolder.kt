/*
 * Shows one operation item in the second operation style on a slide page, and its Factory builds
 * it from its own layout. bindArticle keeps the article for the click listener on the whole item
 * and fills the operation view, while onTextureChange only recolors that view.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.ArticleOperationSecondBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.log.NewsLog

/**
 * 运营位第二样式（滑动页）的 Holder
 */
class SecondStyleSlideHolder(
    itemView: View,
    onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {

    companion object Factory : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, Int) -> Unit
        ): ArticleViewHolder {
            return SecondStyleSlideHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_operation_second_style_item_slide,
                    parent,
                    false
                ), onClick
            )
        }

    }

    /**
     * Binding to the inflated item layout; only its operationTwo view is filled and themed here.
     */
    private val viewBinding: ArticleOperationSecondBinding by LifecycleOwnerViewBindingProperty { component ->
        ArticleOperationSecondBinding.bind(BindingUtils.requireRootView(component))
    }

    /**
     * Last article passed to bindArticle, possibly null; a tap while it is null does nothing.
     */
    private var articleData: ArticleData? = null

    init {
        // 点击整个条目时回调当前文章，位置固定为 0
        itemView.setOnClickListener {
            articleData?.let { onClick.invoke(it, 0) }
        }
    }

    override fun bindArticle(article: ArticleData?, position: Int) {

        articleData = article
        // The article is stored before the osArticle check, so a tap still reports an article that
        // has no osArticle, even though the view was not refilled for it.
        val osArticle = article?.osArticle ?: return
        ArticleItemBinder.bindOperationTwoData(
            viewBinding.operationTwo,
            osArticle
        )
    }

    /**
     * Logs the title and manualId, then recolors the operation view; the article is used only for
     * the log.
     */
    override fun onTextureChange(texture: Int, article: ArticleData?) {
        NewsLog.debug(
            javaClass.simpleName,
            "onTextureChange： texture = $texture, title = ${article?.osArticle?.title}, manualId = ${article?.osArticle?.manualId}"
        )
        ArticleItemBinder.applyOperationTwoTheme(
            viewBinding.operationTwo,
            texture
        )
    }

}
