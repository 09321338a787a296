/*
 * A split-line item with a bottom spacer. On every bind the spacer gets a fixed height from a
 * dimension resource. On every texture change it is coloured from the texture colour array, so it
 * must be bound before it is shown.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding.ArticlePainTextBottomBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.log.NewsLog

class SpitLineSecondStyleHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) : ArticleViewHolder(itemView, onClick) {

    private val viewBinding by LifecycleOwnerViewBindingProperty {
        ArticlePainTextBottomBinding.bind(getRootView(it))
    }

    private var article: ArticleData? = null

    override fun bindArticle(article: ArticleData?, position: Int) {
        // The height is set again on each bind so a reused holder always ends up with the same
        // spacer height, whatever it held before.
        val layoutParams =viewBinding.bottomSpace.layoutParams
        layoutParams.height = viewBinding.bottomSpace.context.resources.getDimension(R.dimen.article_spit_line_second_style_margin).toInt()
        // Assigning the layout params back to the view makes the new height take effect in the
        // next layout pass.
        viewBinding.bottomSpace.layoutParams = layoutParams
        this.article = article
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
        // data is read only for this log line, and any missing fields print as null.
        NewsLog.debug(javaClass.simpleName, "onTextureChange： texture = $texture, title = ${data?.osArticle?.title}, articleNo = ${data?.osArticle?.articleNo}")
        val context = viewBinding.root.context
        // The colour depends only on texture. getTextureColor is given split_line_color_array and
        // split_line_color_texture00 to pick it.
        viewBinding.bottomSpace?.setBackgroundColor(
            getTextureColor(
                context,
                texture,
                R.array.split_line_color_array,
                R.color.split_line_color_texture00
            )
        )
    }

    companion object FACTORY : ViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, Int) -> Unit): ArticleViewHolder {
            // viewType is not used. The view takes parent's layout params but is not attached to
            // parent.
            val view = LayoutInflater.from(parent.context).
            inflate(R.layout.article_spit_line_second_style_item, parent, false)
            return SpitLineSecondStyleHolder(view, onClick)
        }
    }
}
