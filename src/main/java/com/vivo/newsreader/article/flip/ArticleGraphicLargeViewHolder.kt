/*
 * Shows one article as a card with a large rounded picture and restyles the card when the page
 * texture changes. bindArticle stores the article it was given, so the click listener set in init
 * can pass that article back with position 0. onTextureChange sets the title font and color, the
 * source colors and the shadow visibility from the texture value and the night-mode state. Views
 * are reached through a LifecycleOwnerViewBindingProperty delegate built from the private loader.
 * The companion factory inflates the layout and builds the holder.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleGraphicLargeBinding
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.log.NewsLog

class ArticleGraphicLargeViewHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) : ArticleViewHolder(itemView, onClick) {

    /**
     * The delegate is given the loader below, which binds ArticleGraphicLargeBinding to whatever
     * getRootView() returns for the object passed to it.
     */
    private val viewBindingDelegate = LifecycleOwnerViewBindingProperty(LargeComponentViewModelLoader())
    val viewBinding : ArticleGraphicLargeBinding by viewBindingDelegate
    /**
     * Holds the latest article from bindArticle, or null before the first bind or after a null
     * bind; the click listener reads it at click time.
     */
    private var articleData: ArticleData? = null

    /**
     * The field is updated even when the article or its osArticle is null, but the views are not
     * cleared in that case, so they keep the previous article's text and picture.
     */
    override fun bindArticle(articleData: ArticleData?, picMode: Int) {
        this.articleData = articleData
        articleData?.osArticle?.let {
            viewBinding.source.text = it.from
            viewBinding.title.text = it.title
            // An image from imageModels that matches the big style is preferred. When none is
            // found (null or empty), the first entry of images is used; with no images, no picture
            // is loaded.
            val picPosResUrl: String? = findImageUrlByType(it.imageModels, ArticleStyles.getBigStyle())
            if (picPosResUrl.isNullOrEmpty()) {
                it.images?.let { images ->
                    images.firstOrNull()?.let { position ->
                        viewBinding.picture.loadRounded(position, 2)
                    }
                }
            } else {
                viewBinding.picture.loadRounded(picPosResUrl, 2)
            }
        }
    }

    override fun onTextureChange(texture: Int, data: ArticleData?) {
        NewsLog.debug(this::class.java.simpleName, "onTextureChange： texture = $texture, title = ${data?.osArticle?.title}, articleNo = ${data?.osArticle?.articleNo}")
        if (texture == 3) {
            viewBinding.title.typeface = TypefaceUtils.getTypeface(55)
        } else {
            viewBinding.title.typeface = TypefaceUtils.getTypeface(65)
        }
        // getTextureColor gets the texture, a color array and a default color; in night mode this
        // title color is replaced just below.
        viewBinding.title.setTextColor(getTextureColor(itemView.context, texture, R.array.graphic_title_color_array, R.color.graphic_title_color_texture00))
        val context : Context = viewBinding.title.context
        // This check runs after the texture color is set, so the night color overrides the title
        // color for every texture.
        if (NightModeManager.isNightMode(context)) {
            viewBinding.title.setTextColor(context.resources.getColor(R.color.graphic_title_color_texture_night))
        } else {
            viewBinding.source.setBackgroundColor(getTextureColor(itemView.context, texture, R.array.article_source_bg_color_array, R.color.article_source_bg_color_texture00))
        }
        viewBinding.source.setTextColor(getTextureColor(itemView.context, texture, R.array.article_source_text_color_array, R.color.article_source_text_color_texture00))
        viewBinding.source.setBackgroundColor(getTextureColor(itemView.context, texture, R.array.article_source_bg_color_array, R.color.article_source_text_color_texture00))
        // Texture 3 is the only value that hides the shadow; it is also the only value that gets
        // typeface 55 above.
        if (texture == 3) {
            viewBinding.shadow.visibility = View.GONE
        } else {
            viewBinding.shadow.visibility = View.VISIBLE
        }
    }

    private fun onItemClick(onClick: (ArticleData, Int) -> Unit, view: View) {
        // The field is read into a local so the null check and the call use the same value; clicks
        // before any bind do nothing.
        val finalArticleData = articleData
        finalArticleData?.let {
            onClick.invoke(it, 0)
        }
    }

    companion object LargeStyleFactory : ViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, Int) -> Unit): ArticleViewHolder {
            // attachToRoot is false, so parent only supplies layout params and the holder's
            // container adds the view.
            return ArticleGraphicLargeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.article_graphic_large_style_item, parent, false),onClick)
        }
    }

    private class LargeComponentViewModelLoader : Function1<Any, ArticleGraphicLargeBinding> {

        override fun invoke(thisRef: Any): ArticleGraphicLargeBinding {
            return ArticleGraphicLargeBinding.bind(thisRef.getRootView())
        }
    }

    /**
     * Registered once when the holder is built, but it reads articleData at click time, so each
     * click reports the latest bound article.
     */
    init {
        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemClick(onClick, v)
            }
        })
    }
}
