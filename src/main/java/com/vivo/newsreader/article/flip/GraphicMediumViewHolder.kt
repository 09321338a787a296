/*
 * Displays one article as a medium graphic card with a source label, a title and a rounded
 * picture, created through the companion factory that inflates the item layout. bindArticle fills
 * the views from the article's osArticle and keeps the data, which an item click later hands to
 * the onClick callback. onTextureChange restyles the title, the source label and the shadow for a
 * texture value, and night mode overrides only the title colour.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding.ArticleGraphicMediumBinding
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.log.NewsLog

class GraphicMediumViewHolder(itemView: View, onClick: (article: ArticleData, pos: Int) -> Unit) : ArticleViewHolder(itemView, onClick) {

    /**
     * Inflates the medium graphic layout without attaching it to the parent and wraps it with the
     * given click callback; viewType is not read.
     */
    companion object : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (article: ArticleData, pos: Int) -> Unit
        ): ArticleViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.article_graphic_medium_style_item, parent, false)
            return GraphicMediumViewHolder(itemView, onClick)
        }
    }

    /**
     * Overwritten by each bindArticle call, null included; a click while it is null does nothing.
     */
    private var articleData: ArticleData? = null

    init {
        itemView.setOnClickListener {
            onItemClick(this, onClick, it)
        }
    }

    val viewBinding: ArticleGraphicMediumBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleGraphicMediumBinding.bind(BindingUtils.findRootView(component))
    }

    override fun bindArticle(data: ArticleData?, from: Int) {
        articleData = data
        // When data or osArticle is null no view is touched, so a recycled holder keeps the
        // previous article's text and picture while articleData becomes null.
        data?.osArticle?.let {
            viewBinding.source.text = it.from
            viewBinding.title.text = it.title
            // Prefers the image URL matching the middle style. When that is null or empty, the
            // first entry of images is used, and with neither the picture is left as it was.
            val pictureModel = it.imageModels.findImageUrlByType(ArticleStyles.getMiddleStyle())
            if (pictureModel.isNullOrEmpty()) {
                it.images?.firstOrNull()?.let { url ->
                    viewBinding.picture.loadRounded(url, 2)
                }
            } else {
                viewBinding.picture.loadRounded(pictureModel, 2)
            }
        }
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
        NewsLog.debug(
            this::class.java.simpleName,
            "onTextureChange： texture = $texture, title = ${data?.osArticle?.title}, articleNo = ${data?.osArticle?.articleNo}"
        )

        // Texture 3 gets typeface 60 and hides the shadow below; every other texture gets 70 and
        // shows it.
        if (texture == 3) {
            viewBinding.title.setTypeface(TypefaceUtils.getTypeface(60))
        } else {
            viewBinding.title.setTypeface(TypefaceUtils.getTypeface(70))
        }

        viewBinding.title.context.let { context ->
            if (NightModeManager.isNightMode(context)) {
                viewBinding.title.setTextColor(context.resources.getColor(R.color.graphic_title_color_texture_night))
            } else {
                // Outside night mode the colour comes from the title colour array for this
                // texture, with the texture00 colour passed as fallback.
                viewBinding.title.setTextColor(
                    itemView.context.getTextureColor(
                        texture,
                        R.array.graphic_title_color_array,
                        R.color.graphic_title_color_texture00
                    )
                )
            }
        }

        viewBinding.source.setBackgroundColor(
            itemView.context.getTextureColor(
                texture,
                R.array.article_source_bg_color_array,
                R.color.article_source_bg_color_texture00
            )
        )

        viewBinding.source.setTextColor(
            itemView.context.getTextureColor(
                texture,
                R.array.article_source_text_color_array,
                R.color.article_source_text_color_texture00
            )
        )

        // This call replaces the background set above, so the source label ends with this colour,
        // which is given the text-colour resource as its fallback.
        viewBinding.source.setBackgroundColor(
            itemView.context.getTextureColor(
                texture,
                R.array.article_source_bg_color_array,
                R.color.article_source_text_color_texture00
            )
        )

        if (texture == 3) {
            viewBinding.shadow.visibility = View.GONE
        } else {
            viewBinding.shadow.visibility = View.VISIBLE
        }
    }

    private fun onItemClick(holder: GraphicMediumViewHolder, onClick: (article: ArticleData, pos: Int) -> Unit, it: View?) {
        // Always reports position 0, whatever the holder's adapter position.
        holder.articleData?.let { onClick(it, 0) }
    }
}
