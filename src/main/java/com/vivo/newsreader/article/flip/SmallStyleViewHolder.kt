/*
 * Shows one article as a small card with a title, source, intro and rounded picture, and restyles
 * the card when the reading texture changes. bindArticle stores the article for the click listener
 * and fills in the views, while onTextureChange separately sets typefaces and colors, so a fully
 * styled card needs both calls. The views are reached through a delegate property that builds the
 * binding with BindingFactory from the item's root view. The companion object inflates the layout
 * and serves as this style's ViewHolderFactory.
 */
package com.vivo.newsreader.article.flip

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleGraphicSmallStyleItemBinding
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.log.NewsLog

class SmallStyleViewHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) :
    ArticleViewHolder(itemView, onClick) {

    /**
     * Supplies viewBinding, which bindArticle, onTextureChange and the click setup all read.
     */
    private val viewBindingDelegate =
        LifecycleOwnerViewBindingProperty(BindingFactory())
    val viewBinding by viewBindingDelegate
    /**
     * Read at tap time by the click listener, so the tap reports whichever article was bound last.
     */
    private var article: ArticleData? = null

    init {
        itemView.setOnClickListener {
            article?.let {
                onClick(it, 0)
            }
        }
    }

    override fun bindArticle(data: ArticleData?, pos: Int) {
        article = data
        // When data or its osArticle is null, the field is still updated but the views keep the
        // content from the previous bind.
        article?.osArticle?.apply {
            // When getFoldState returns false, the root height is forced to 168dp. Nothing here
            // sets it back, so a recycled holder keeps 168dp even after a later bind with a
            // different fold state.
            if (!(FoldableUtils
                    .getFoldState(BaseApplication.getInstance().applicationContext))
            ) {
                viewBinding.root.layoutParams.apply {
                    height =
                        dpToPx(viewBinding.root.context, 168)
                }
            }
            viewBinding.title.text = title
            viewBinding.source.text = from
            viewBinding.description.text = intro
            // The URL chosen for the small style wins. If it is null or empty, the first entry of
            // images is used instead, and if that is also missing the picture keeps its previous
            // image.
            findImageUrlByType(
                imageModels,
                ArticleStyles.getSmallStyle()

            ).also { url ->
                if (url.isNullOrEmpty()) {
                    images?.let { imgs ->
                        imgs.firstOrNull()?.let {
                            viewBinding.picture.loadRounded(it, 2)
                        }
                    }
                } else {
                    viewBinding.picture.loadRounded(url, 2)
                }
            }
        }
    }

    /**
     * Recolors the same views that bindArticle fills, so the two can be called in either order.
     */
    override fun onTextureChange(texture: Int, data: ArticleData?) {
        NewsLog.debug(
            javaClass.simpleName,
            "onTextureChange： texture = $texture, title = ${data?.osArticle?.title}, articleNo = ${data?.osArticle?.articleNo}"
        )
        // Texture 3 uses typeface 60 for the title, and every other texture uses 70.
        if (texture == 3) {
            viewBinding.title.setTypeface(TypefaceUtils.getTypeface(60));
        } else {
            viewBinding.title.setTypeface(TypefaceUtils.getTypeface(70));
        }
        viewBinding.description.setTypeface(
            TypefaceUtils.getTypeface(55)
        )
        val context = viewBinding.title.context
        val nightModeManager = NightModeManager
        // In night mode the title and source text share one fixed night color and the source
        // background has its own fixed color, whatever the texture. In day mode each of the three
        // is looked up by texture from a color array, with a color resource passed alongside it.
        if (nightModeManager.isNightMode(context)) {
            viewBinding.title.setTextColor(
                context.resources.getColor(
                    R.color.graphic_title_color_texture_night,
                    null
                )
            )
            viewBinding.source.setTextColor(
                context.resources.getColor(
                    R.color.graphic_title_color_texture_night,
                    null
                )
            )
            viewBinding.source.setBackgroundColor(
                context.resources.getColor(
                    R.color.article_source_bg_color_texture00_night,
                    null
                )
            )
        } else {
            viewBinding.title.setTextColor(
                getTextureColor(
                    itemView.context,
                    texture,
                    R.array.graphic_title_color_array,
                    R.color.graphic_title_color_texture00
                )
            )
            viewBinding.source.setTextColor(
                getTextureColor(
                    itemView.context,
                    texture,
                    R.array.article_source_text_color_array,
                    R.color.article_source_text_color_texture00
                )
            )
            viewBinding.source.setBackgroundColor(
                getTextureColor(
                    itemView.context,
                    texture,
                    R.array.article_source_bg_color_array,
                    R.color.article_source_text_color_texture00
                )
            )
        }
        // Set after the branch, so the description follows the texture in both night and day mode.
        viewBinding.description.setTextColor(
            getTextureColor(
                itemView.context,
                texture,
                R.array.graphic_desc_color_array,
                R.color.graphic_desc_color_texture00
            )
        )
        // The shadow is hidden only for texture 3 and shown for every other value, so switching
        // away from 3 brings it back.
        if (texture == 3) {
            viewBinding.shadow.visibility = View.GONE
        } else {
            viewBinding.shadow.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates the small-style item layout without attaching it to parent, which is left to the
     * list.
     */
    companion object : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, Int) -> Unit
        ): ArticleViewHolder {
            return SmallStyleViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_graphic_small_style_item, parent, false
                ),
                onClick
            )
        }
    }

    /**
     * Binds the generated class to the root view that BindingUtils finds for the given component.
     */
    class BindingFactory :
        Function1<Any, ArticleGraphicSmallStyleItemBinding> {
        override fun invoke(component: Any): ArticleGraphicSmallStyleItemBinding {
            return ArticleGraphicSmallStyleItemBinding.bind(BindingUtils.findRootView(component))
        }
    }

}
