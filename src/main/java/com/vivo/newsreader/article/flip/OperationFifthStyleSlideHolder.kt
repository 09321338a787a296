/*
 * Shows one operation article as a slide item, using the same single-image binding as the flip
 * pages. bindArticle remembers the article and fills the row. The click listener on the whole item
 * reports that remembered article, and onTextureChange logs the article's identifiers and restyles
 * the row.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.ArticleItemBinder
import com.vivo.newsreader.article.binding.OperationFifthWrapperBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.log.NewsLog

class OperationFifthStyleSlideHolder(
    itemView: View,
    onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {

    private val viewBinding: OperationFifthWrapperBinding by LifecycleOwnerViewBindingProperty { lifecycleOwner ->
        OperationFifthWrapperBinding.bind(BindingUtils.getRootView(lifecycleOwner))
    }

    /**
     * Set by bindArticle; while it is null, taps on the item are ignored.
     */
    private var article: ArticleData? = null

    init {
        itemView.setOnClickListener {
            article?.let {
                // The index passed to onClick here is always 0.
                onClick.invoke(it, 0)
            }
        }
    }

    override fun bindArticle(articleData: ArticleData?, pos: Int) {
        article = articleData
        articleData?.osArticle?.let {
            ArticleItemBinder.bindSingleImageData(viewBinding.operationFifthLayout, it)
        }
    }

    override fun onTextureChange(newTextureType: Int, articleData: ArticleData?) {
        NewsLog.debug(
            javaClass.simpleName,
                "onTextureChange： texture = $newTextureType, manualId = ${articleData?.osArticle?.manualId}, articleNo = ${articleData?.osArticle?.articleNo}"
        )
        // Only the theme changes; the article data already bound stays in place.
        ArticleItemBinder.applySingleImageTheme(viewBinding.operationFifthLayout, newTextureType)
    }

    companion object Factory : ViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, isFold: Int, onClick: (ArticleData, Int) -> Unit): ArticleViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.article_operation_fifth_style_item_slide, parent, false)
            return OperationFifthStyleSlideHolder(itemView, onClick)
        }
    }
}
