/*
 * Extends ChannelArticleAdapter for the secondary channel list by keeping one header item of
 * viewType 109 alongside the base article items. updateHeaderArticle fills that header from a
 * topic article, and replaceData puts it at index 0 only when its classifyText is "CoWeek", so the
 * header must be updated before the data is replaced. In landscape, binding turns three holder
 * types to wrap-content with a bottom margin. The RecyclerView's own bottom margin changes
 * depending on whether one of the last two items is bound. A header at position 0 spans the full
 * width of a staggered grid.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.vivo.newsreader.article.R
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.ui.dpToPixels
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.log.NewsLog

internal class SecondaryPageArticleAdapter(
    context: Context,
    private val recyclerView: RecyclerView,
    onClick: (data: ArticleData, adapterPosition: Int) -> Unit
) : ChannelArticleAdapter(context, onClick) {
    /**
     * The single header item, created once and changed in place by updateHeaderArticle, so every
     * replaceData reuses the same object.
     */
    private val articleData: ArticleData

    init {
        val osArticle = OsArticle()
        // 二级页头部的 viewType
        osArticle.viewType = 109
        articleData = ArticleData()
        articleData.osArticle = osArticle
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val holder: ArticleViewHolder
        // Only the header type gets its own holder; every other type goes to the base adapter.
        if (viewType == 109) {
            val titleView =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.article_secondary_page_header, parent, false)
            holder = SecondaryHeaderHolder(titleView, onClick)
        } else {
            holder = super.onCreateViewHolder(parent, viewType)
        }
        return holder
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        if (position < 0 || position >= getItems().size) {
            // 位置越界时不绑定
            return
        }

        val viewType = getItemViewType(position)
        val articleData = getItems()[position]
        if (viewType == 109) {
            (holder as SecondaryHeaderHolder).bind(articleData, position)
        } else {
            super.onBindViewHolder(holder, position)
            // In landscape these holders wrap their content, and inside a GridLayoutManager they
            // get bottom margins of 36, 27 or 33dp depending on the holder type; in portrait
            // nothing here changes.
            if (holder is SmallStyleViewHolder) {
                val context = holder.viewBinding.root.context
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val layoutParams = holder.viewBinding.root.layoutParams
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (layoutParams is GridLayoutManager.LayoutParams) {
                        layoutParams.bottomMargin = context.dpToPixels(36)
                    }
                }
            }
            if (holder is GraphicMediumViewHolder) {
                val context = holder.viewBinding.root.context
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val layoutParams = holder.viewBinding.root.layoutParams
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (layoutParams is GridLayoutManager.LayoutParams) {
                        layoutParams.bottomMargin = context.dpToPixels(27)
                    }
                }
            }
            if (holder is ArticleGraphicLargeViewHolder) {
                val context = holder.viewBinding.root.context
                if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    val layoutParams = holder.viewBinding.root.layoutParams
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    if (layoutParams is GridLayoutManager.LayoutParams) {
                        layoutParams.bottomMargin = context.dpToPixels(33)
                    }
                }
            }
        }

        // With 10 items, binding position 8 or 9 sets a 16dp margin and binding any earlier
        // position sets it back to 0, so the margin follows whichever position was bound last.
        if (position >= getItems().size - 2) {
            val layoutParams = recyclerView.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.bottomMargin =
                    BaseApplication.INSTANCE.applicationContext.dpToPx(16)
                recyclerView.layoutParams = layoutParams
            }
        } else {
            val layoutParams = recyclerView.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                layoutParams.bottomMargin = 0
                recyclerView.layoutParams = layoutParams
            }
        }
    }

    fun updateHeaderArticle(manualArticle: OsArticle?) {
        if (manualArticle != null) {
            // Any classifyText other than "CoWeek", null included, becomes "CoTopic", which keeps
            // the header out of the next replaceData; a null argument leaves all header fields as
            // they were.
            articleData.osArticle?.classifyText =
                if (manualArticle.classifyText == "CoWeek") "CoWeek" else "CoTopic"
            articleData.osArticle?.topicDesc = manualArticle.topicDesc
            articleData.osArticle?.showTime = manualArticle.showTime
            articleData.osArticle?.manualImage = manualArticle.manualImage
        }
    }

    override fun replaceData(newData: List<ArticleData>) {
        val temp: MutableList<ArticleData> = ArrayList()
        // For example, with five new articles and a "CoWeek" header the list holds six items with
        // the header at 0; otherwise it holds only the five.
        if (articleData.osArticle?.classifyText == "CoWeek") {
            temp.add(articleData)
        }
        temp.addAll(newData)
        getItems().clear()
        getItems().addAll(temp)
        // A full refresh, since positions can shift by one when the header appears or disappears.
        notifyDataSetChanged()
    }

    override fun onViewAttachedToWindow(holder: ArticleViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 首项为本周精选时占满整行
        val position = holder.adapterPosition
        val params = holder.itemView.layoutParams
        if(position==0)
        {
            // Only staggered-grid params have isFullSpan; for other layout managers nothing is
            // done.
            if (params is StaggeredGridLayoutManager.LayoutParams) {
                NewsLog.debugChunked(
                    "SecondaryPageArticleAdapter",
                    getItems()[position].osArticle?.classifyText.toString()
                )
                // The classifyText check keeps an ordinary article at position 0 in a single
                // column.
                if(getItems()[position].osArticle?.classifyText=="CoWeek")
                    params.isFullSpan=true
            }
        }
    }

    companion object
}
