/*
 * A list view holder that shows one article as a single image. bindArticle first sizes the root:
 * 320dp in a free-form window, otherwise a dimension resource. It then stores the article for the
 * click listener and loads the article's manual image together with its classify text.
 */
package com.vivo.newsreader.article.flip

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleOperationThreeBinding
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.imageloader.loadImage

/**
 * 第三种运营位新闻样式
 */
internal class ThirdStyleViewHolder(
    itemView: View,
    onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {
    private val viewBinding by LifecycleOwnerViewBindingProperty {
        ArticleOperationThreeBinding.bind(
            BindingUtils.getLifecycleOwner(it)
        )
    }

    /**
     * This is replaced on every bind, including with null. After a null bind, clicks do nothing,
     * though the previous image remains on screen.
     */
    private var article: ArticleData? = null

    init {
        itemView.setOnClickListener {
            article?.run {
                // The Int passed to onClick is always 0 for this style.
                onClick(this, 0)
            }
        }
    }

    override fun bindArticle(article: ArticleData?, position: Int) {
        val context = viewBinding.root.context
        // The cast requires the root view's context to be an Activity; any other context throws
        // ClassCastException.
        if (FreeFormUtils.isWindowModeFreeForm(context as Activity)) {
            viewBinding.root.layoutParams.height = dpToPx(context, 320)
        } else {
            // getDimensionPixelSize rounds the resource to whole pixels.
            viewBinding.root.layoutParams.height =
                context.resources.getDimensionPixelSize(R.dimen.main_list_operation_third_large_item_height)
        }

        this.article = article
        article?.osArticle?.run {
            // Nothing is loaded when there is no manual image, so the view keeps whatever it
            // showed before.
            manualImage?.let { image ->
                with(viewBinding.operationThreePic) {
                    // The non-free-form item height is passed here as a truncated pixel value even
                    // in free-form mode, where the root is 320dp instead.
                    loadImage(
                        image,
                        classifyText,
                        context.resources.getDimension(R.dimen.main_list_operation_third_large_item_height)
                            .toInt()
                    )
                }
            }
        }
    }

    override fun onTextureChange(position: Int, data: ArticleData?) {
    }

    companion object : ViewHolderFactory {
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (ArticleData, Int) -> Unit
        ): ArticleViewHolder {
            // The view is inflated with attachToRoot false, so the caller is the one that adds it
            // to parent.
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.article_operation_third_style_item,
                parent,
                false
            )
            return ThirdStyleViewHolder(itemView, onClick)
        }
    }
}
