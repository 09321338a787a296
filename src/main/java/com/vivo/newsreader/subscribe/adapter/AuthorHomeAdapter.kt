/*
 * Displays an author's homepage feed in a RecyclerView, drawing each entry as a graphic article,
 * plain-text article, video or inert placeholder. getItemViewType derives an integer type from the
 * entry's article classifyText and the channel tag; onCreateViewHolder inflates the matching
 * holder; onBindViewHolder recomputes the type and casts the holder to match. Each holder keeps
 * the item it last bound and passes it to onClick when tapped. copyArticles builds field-by-field
 * copies of the articles in the base adapter's current snapshot.
 */
package com.vivo.newsreader.subscribe.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.base.model.OsVideo
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.LazyViewBindingProperty
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.channel.TabIndexHelper
import com.vivo.newsreader.subscribe.binding.ArticleGraphicBinding as AuthorGraphicItemBinding
import com.vivo.newsreader.subscribe.binding.AuthorHomepageVideoBinding as AuthorHomepageVideoItemBinding
import com.vivo.newsreader.subscribe.binding.ArticlePainTextBinding as AuthorPainTextStyleItemBinding
import com.vivo.newsreader.subscribe.model.AuthorHomeDataList
import com.vivo.newsreader.subscribe.util.formatDate

/**
 * mChannelTag only affects view-type resolution; onClick receives either an OsArticle or an
 * OsVideo, depending on which holder was tapped.
 */
class AuthorHomeAdapter(
    private val mChannelTag: String,
    private val onClick: (Any) -> Unit
) : BaseRefreshAdapter<AuthorHomeDataList>() {

    private val articles = mutableListOf<OsArticle>()

    // View types: 0 = graphic, 1 = plain text, 2 = video, anything else = invalid
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                GraphicViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.author_graphic_item, parent, false),
                    onClick
                )
            }
            1 -> {
                PainTextViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.author_pain_text_style_item, parent, false),
                    onClick
                )
            }
            2 -> {
                VideoViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.author_homepage_video_item, parent, false),
                    onClick
                )
            }
            else -> {
                // Unknown types get a layout with no click handler and a bind step that sets
                // nothing.
                InvalidViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.article_invalid_style_item, parent, false)
                )
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type is recomputed from the same item, so each cast below matches the holder that
        // onCreateViewHolder built for that type.
        val viewType = getItemViewType(position)
        // item may be null; every bind method accepts null, clears its stored item (which disables
        // taps) and leaves the views unchanged.
        val item = getItem(position)
        when (viewType) {
            0 -> {
                (holder as GraphicViewHolder).bind(item?.article)
            }
            1 -> {
                (holder as PainTextViewHolder).bind(item?.article)
            }
            // Type 2 is chosen from the entry's article fields but binds its video, so a video
            // entry is typed by its article's classifyText.
            2 -> {
                (holder as VideoViewHolder).bind(item?.video)
            }
            else -> {
                (holder as InvalidViewHolder).bindPlaceholder()
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position) as AuthorHomeDataList
        // When the entry has no article, classifyText is passed as null and the type depends on
        // the channel tag alone.
        return TabIndexHelper.resolveTabIndex(item.article?.classifyText, mChannelTag)
    }

    /**
     * The result has the snapshot's size and order; an entry that is null, or has no article,
     * becomes a null element.
     */
    fun copyArticles(): MutableList<OsArticle?> {
        return snapshot().map {
            it?.article?.copyArticle()
        } as MutableList<OsArticle?>
    }

    /**
     * Only the assigned fields carry over; every other field, such as imageModels, keeps the value
     * a fresh OsArticle() gives it.
     */
    private fun OsArticle.copyArticle(): OsArticle {
        return OsArticle().also {
            it.images = images
            it.articleNo = articleNo
            it.source = source
            it.from = from
            it.title = title
            it.originalUrl = originalUrl
            it.images = images
            // postTime goes through toLong() and stays null when the source is null.
            it.postTime = postTime?.toLong()
            it.text = text
            it.intro = intro
            it.channel = channel
            it.authorId = authorId
            it.fromIcon = fromIcon
            it.audioUrl = audioUrl
        }
    }

    inner class InvalidViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindPlaceholder() {}
    }

    /**
     * Nested rather than inner, so the holder keeps no reference to the adapter, only the click
     * callback.
     */
    class GraphicViewHolder(
        itemView: View,
        val onClick: (Any) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding comes from LazyViewBindingProperty over the view that findRootView returns
         * for this holder.
         */
        private val viewBinding by LazyViewBindingProperty { component: Any ->
            AuthorGraphicItemBinding.bind(findRootView(component))
        }

        private var article: OsArticle? = null

        init {
            // The listener is set once per holder and reads the stored article when tapped, so it
            // always reports the latest bound item.
            itemView.setOnClickCallback {
                article?.let { onClick(it) }
            }
        }

        fun bind(article: OsArticle?) {
            this.article = article
            if (article != null) {
                viewBinding.articleGraphicTvTitle.text = article.title
                // postTime must be non-null here; it is converted to Float before formatting.
                viewBinding.articleGraphicTvDate.text = article.postTime!!.toFloat().formatDate()

                // The "c_nex_author_favor" image wins. Otherwise the first plain image is used,
                // e.g. imageUrl empty and images = [a, b] loads a. With neither, nothing is
                // loaded.
                val imageUrl = article.imageModels.findImageUrlByType("c_nex_author_favor")
                if (imageUrl.isNullOrEmpty()) {
                    article.images?.getOrNull(0)?.let {
                        viewBinding.articleGraphicIvPic.loadRounded(it, 2)
                    }
                } else {
                    viewBinding.articleGraphicIvPic.loadRounded(imageUrl, 2)
                }
            }
        }
    }

    class VideoViewHolder(
        itemView: View,
        val onClick: (Any) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val viewBinding by LazyViewBindingProperty { component: Any ->
            AuthorHomepageVideoItemBinding.bind(findRootView(component))
        }

        /**
         * Stored for the click listener, the same way as the article in the graphic holder.
         */
        private var video: OsVideo? = null

        init {
            itemView.setOnClickCallback {
                video?.let { onClick(it) }
            }
        }

        fun bind(video: OsVideo?) {
            this.video = video
            if (video != null) {
                viewBinding.authorHomepageVideoTvTitle.text = video.title
                // Video cards always use the first plain image; there is no typed image lookup.
                video.images?.getOrNull(0)?.let {
                    viewBinding.authorHomepageVideoIvPic.loadRounded(it, 2)
                }
                // As with articles, postTime must be non-null.
                viewBinding.authorHomepageVideoTvTime.text = video.postTime!!.toFloat().formatDate()
            }
        }
    }

    class PainTextViewHolder(
        itemView: View,
        val onClick: (Any) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        private val viewBinding by LazyViewBindingProperty { component: Any ->
            AuthorPainTextStyleItemBinding.bind(findRootView(component))
        }

        private var article: OsArticle? = null

        init {
            itemView.setOnClickCallback {
                article?.let { onClick(it) }
            }
        }

        fun bind(article: OsArticle?) {
            this.article = article
            if (article != null) {
                viewBinding.articlePainTextTvDate.text = article.postTime!!.toFloat().formatDate()
                viewBinding.articlePainTextTvTitle.text = article.title

                // The three named channels use black quote marks, each with its own background.
                // Any other channel, including null, gets a white background with red marks.
                when (article.channel) {
                    "technology" -> {
                        viewBinding.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                        viewBinding.articlePainTextFl.setBackgroundResource(R.color.color_47ACD7)
                    }
                    "society" -> {
                        viewBinding.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                        viewBinding.articlePainTextFl.setBackgroundResource(R.color.color_DEF2E4)
                    }
                    "finance" -> {
                        viewBinding.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                        viewBinding.articlePainTextFl.setBackgroundResource(R.color.color_FFEB95)
                    }
                    else -> {
                        viewBinding.articlePainTextFl.setBackgroundResource(R.color.color_FFFFFF)
                        viewBinding.articlePainTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
                        viewBinding.articlePainTextIvLastMark.setImageResource(R.drawable.quote_end_red)
                    }
                }

                // Posting defers the width calculation until after layout. Measured at this point,
                // the widths could still be zero.
                viewBinding.articlePainTextTvTitle.post { limitTitleWidth() }
            }
        }

        // Keeps the title within the space left between the two quote marks
        private fun limitTitleWidth() {
            // Example: content 1000, marks 60 each, last-mark margins 10 + 10, title margins 20 +
            // 20 gives 1000 − 60 − 60 − 10 − 10 − 20 − 20 = 820.
            viewBinding.articlePainTextTvTitle.maxWidth = viewBinding.articlePainTextContent.width -
                    viewBinding.articlePainTextIvFirstMark.width -
                    viewBinding.articlePainTextIvLastMark.width -
                    viewBinding.articlePainTextIvLastMark.marginStart -
                    viewBinding.articlePainTextIvLastMark.marginEnd -
                    viewBinding.articlePainTextTvTitle.marginStart -
                    viewBinding.articlePainTextTvTitle.marginEnd
        }
    }
}
