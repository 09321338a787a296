/*
 * Binds one article into a large plain-text card and restyles it when the reading texture changes.
 * The companion object serves as the factory that inflates the item layout and builds the holder.
 * It also hosts the click forwarder and the line-count layout tweak. bindArticle stores the
 * article, fills the source and title, and styles the source label, quote marks and background
 * panel by channel. It then posts adjustLayoutForLineCount so that runs after the title has been
 * laid out. onTextureChange later recolours the same views and resets the title typeface from the
 * texture it is given, leaving text, margins and quote images as bindArticle set them.
 */
package com.vivo.newsreader.article.flip

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding.ArticlePainTextFlBinding
import com.vivo.newsreader.article.manage.ArticleConstants
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findRootView
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog

/**
 * One holder is tied to one inflated item view. The article field holds whatever was last passed
 * to bindArticle, and the click listener reads it at click time.
 */
class PainTextLargeViewHolder(itemView: View, onClick: (ArticleData, Int) -> Unit) :
    ArticleViewHolder(itemView, onClick) {

    /**
     * Because the companion implements ViewHolderFactory, the class name itself can be handed over
     * wherever a factory for this card style is expected.
     */
    companion object : ViewHolderFactory {

        /**
         * The layout is inflated against the parent so it gets the right layout params, but it is
         * not attached to it. The caller owning the parent attaches the view.
         */
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (ArticleData, Int) -> Unit): ArticleViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_pain_text_style_large_item,
                    parent,
                    false
                )
            return PainTextLargeViewHolder(view, onClick)
        }

        /**
         * Forwards the holder's current article to the callback with 0 as the second argument.
         * Nothing is forwarded until a non-null article has been bound.
         */
        private fun onItemClick(holder: PainTextLargeViewHolder, onClick: (ArticleData, Int) -> Unit, v: View) {
            if (holder.article != null) {
                onClick(holder.article!!, 0)
            }
        }

        /**
         * Declared as an extension on the holder inside the companion so it can reach the private
         * viewBinding. TextView.lineCount is 0 before layout, which is why bindArticle posts this
         * call instead of running it directly. Take a two-line title on a screen where
         * isInnerScreenOverride is false: both marks get a 43dp top margin and the title is
         * left-aligned. A one-line title, or a line count of 0, takes the else paths instead: 34dp
         * and centred horizontally.
         */
        private fun PainTextLargeViewHolder.adjustLayoutForLineCount() {
            val lineCount = viewBinding.painTextTvTitle.lineCount
            val firstMarkLayoutParams = viewBinding.painTextIvFirstMark.layoutParams as ConstraintLayout.LayoutParams
            val lastMarkLayoutParams = viewBinding.painTextIvLastMark.layoutParams as ConstraintLayout.LayoutParams
            // When isInnerScreenOverride returns true, the mark margins stay as the layout or an
            // earlier bind left them. Only the title gravity below is updated.
            if (!FoldableUtils.isInnerScreenOverride()) {
                if (lineCount > 1) {
                    firstMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(43)
                    lastMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(43)
                } else {
                    firstMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(34)
                    lastMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(34)
                }
                // Assigning the params back, rather than only mutating them, makes the views
                // request a new layout so the changed margins take effect.
                viewBinding.painTextIvFirstMark.layoutParams = firstMarkLayoutParams
                viewBinding.painTextIvLastMark.layoutParams = lastMarkLayoutParams
            }
            // Gravity is set on every call, so a recycled view never keeps the alignment of a
            // previous title with a different line count.
            if (lineCount > 1) {
                viewBinding.painTextTvTitle.gravity = Gravity.LEFT
            } else {
                viewBinding.painTextTvTitle.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }

    /**
     * The binding is created by the delegate from the root view that findRootView returns for this
     * holder. Every view access in the class goes through it.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: PainTextLargeViewHolder ->
        ArticlePainTextFlBinding.bind(findRootView(component))
    }
    /**
     * Overwritten on every bind, including with null, so a click after a null bind forwards
     * nothing.
     */
    private var article: ArticleData? = null


    /**
     * Registered once per holder rather than per bind. It passes the holder itself, so the current
     * article is looked up only when the click happens.
     */
    init {
        itemView.setOnClickListener {
            onItemClick(this, onClick, it)
        }
    }

    /**
     * If data or its osArticle is null, article is still replaced but none of the views are
     * touched, and they keep what they last showed.
     */
    override fun bindArticle(data: ArticleData?, position: Int) {
        article = data
        article?.osArticle?.let {
            viewBinding.painTextTvSource.text = it.from
            viewBinding.painTextTvTitle.text = it.title
            val context = viewBinding.root.context
            // Every branch below sets the same properties: source text colour and background,
            // bottom and right margin, both quote images, and panel colour and visibility. A
            // reused view therefore never carries another channel's styling.
            it.channel.let { channel ->
                when (channel) {
                    // First tinted channel: dark source text on the green source drawable, a 15dp
                    // bottom margin, black quote marks and a visible panel.
                    ArticleConstants.categoryKeys[1] -> {
                        viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_272624))
                        viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
                        val layoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
                        // The three tinted channels use 15dp here, while the default branch uses
                        // 25dp.
                        layoutParams.bottomMargin = viewBinding.painTextTvSource.dpToPx(15)
                        // Only fontType 2 gets a 12dp right margin. Any other value resets it to
                        // 0, which clears a margin left by an earlier bind on this view.
                        when (it.fontType) {
                            2 -> {
                                layoutParams.rightMargin =
                                    viewBinding.painTextTvSource.dpToPx(
                                        12
                                    )
                            }
                            else -> layoutParams.rightMargin = 0
                        }
                        viewBinding.painTextTvSource.layoutParams = layoutParams
                        // The night or day quote image is chosen only here at bind time.
                        // onTextureChange never swaps these images.
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
                        } else {
                            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                        }
                        viewBinding.painTextIvBg.visibility = View.VISIBLE
                        // Day panel colour for this channel. onTextureChange sets it again, with a
                        // darker colour at night.
                        viewBinding.painTextIvBg.setBackgroundResource(R.color.color_DEF2E4)
                    }
                    // Same styling as the first tinted channel, except for the yellow source
                    // drawable and panel colour.
                    ArticleConstants.categoryKeys[2] -> {
                        viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_272624))
                        viewBinding.painTextTvSource.setBackgroundResource(
                            R.drawable.article_item_source_yellow_bg
                        )
                        val layoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.bottomMargin = viewBinding.painTextTvSource.dpToPx(15)
                        when (it.fontType) {
                            2 -> {
                                layoutParams.rightMargin =
                                    viewBinding.painTextTvSource.dpToPx(
                                        12
                                    )
                            }
                            else ->
                                layoutParams.rightMargin = 0
                        }
                        viewBinding.painTextTvSource.layoutParams = layoutParams
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
                        } else {
                            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                        }
                        viewBinding.painTextIvBg.visibility = View.VISIBLE
                        viewBinding.painTextIvBg.setBackgroundResource(R.color.color_FFEB95)
                    }
                    // Same styling again, with the blue source drawable and panel colour.
                    ArticleConstants.categoryKeys[3] -> {
                        viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_272624))
                        viewBinding.painTextTvSource.setBackgroundResource(
                            R.drawable.article_item_source_blue_bg
                        )
                        val layoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.bottomMargin = viewBinding.painTextTvSource.dpToPx(15)
                        when (it.fontType) {
                            2 -> {
                                layoutParams.rightMargin =
                                    viewBinding.painTextTvSource.dpToPx(
                                        12
                                    )
                            }
                            else ->
                                layoutParams.rightMargin = 0
                        }
                        viewBinding.painTextTvSource.layoutParams = layoutParams
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
                        } else {
                            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                        }
                        viewBinding.painTextIvBg.visibility = View.VISIBLE
                        viewBinding.painTextIvBg.setBackgroundResource(R.color.color_CCEEFD)
                    }
                    else -> {
                        viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_A8A7A9))
                        viewBinding.painTextTvSource.setBackgroundResource(
                            R.drawable.article_item_source_bg
                        )
                        val layoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.bottomMargin = viewBinding.painTextTvSource.dpToPx(25)
                        when (it.fontType) {
                            2 -> {
                                layoutParams.rightMargin =
                                    viewBinding.painTextTvSource.dpToPx(
                                        12
                                    )
                            }
                            else -> layoutParams.rightMargin = 0
                        }
                        viewBinding.painTextTvSource.layoutParams = layoutParams
                        viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
                        viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_red)
                        // The panel colour is reset to white even though the panel is hidden on
                        // the next line.
                        viewBinding.painTextIvBg.setBackgroundResource(R.color.color_FFFFFF)
                        viewBinding.painTextIvBg.visibility = View.GONE
                    }
                }
                // At bind time the title typeface comes from the article's own texture field.
                // onTextureChange decides the same thing from its texture argument instead.
                if (it.texture == 3) {
                    viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(55)
                } else {
                    viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(65)
                }

                // Quote marks and alignment depend on the title's line count, known only after layout
                viewBinding.painTextTvTitle.post { adjustLayoutForLineCount() }
            }
        }
    }

    /**
     * Works on the bean passed in, not on the stored article, and does nothing when the bean or
     * its osArticle is null. The three tinted channels ignore the texture value for colours and
     * choose only between night and day colours with a matching panel. Only the default branch
     * looks colours up by texture index.
     */
    override fun onTextureChange(texture: Int, bean: ArticleData?) {
        bean?.osArticle?.let {
            val context = viewBinding.root.context
            // Logs the channel, title, article number, font type and texture of the bean on every
            // call.
            NewsLog.d(javaClass.simpleName, "onTextureChange: channel = ${it.channel} : title =  ${it.title} : articleNo =  ${it.articleNo} : fontType = ${it.fontType}: texture = $texture")
            it.channel.let { channel ->
                when (channel) {
                    ArticleConstants.categoryKeys[1] -> {
                        // Night mode is read on every call, so a later call after the mode changes
                        // picks the other colour set.
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                            viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                            viewBinding.painTextIvBg.setBackgroundResource(R.color.color_1B1E1C)
                        } else {
                            viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_272624))
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.quote_no_bg_title_color_texture00))
                            viewBinding.painTextIvBg.setBackgroundResource(R.color.color_DEF2E4)
                        }
                        // The source drawable is reapplied in both modes. The default branch
                        // replaces the source background with a plain colour instead, so a tinted
                        // channel must restore its drawable.
                        viewBinding.painTextTvSource.setBackgroundResource(
                            R.drawable.article_item_source_green_bg
                        )
                        // The panel is shown again here because the default branch hides it.
                        viewBinding.painTextIvBg.visibility = View.VISIBLE
                    }
                    // Same pattern as the first tinted channel, with the yellow drawable and its
                    // own night and day panel colours.
                    ArticleConstants.categoryKeys[2] -> {
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                            viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                            viewBinding.painTextIvBg.setBackgroundResource(R.color.color_1F1C12)
                        } else {
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.quote_no_bg_title_color_texture00))
                            viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_272624))
                            viewBinding.painTextIvBg.setBackgroundResource(R.color.color_FFEB95)
                        }
                        viewBinding.painTextTvSource.setBackgroundResource(
                            R.drawable.article_item_source_yellow_bg
                        )
                        viewBinding.painTextIvBg.visibility = View.VISIBLE
                    }
                    // Same pattern again, with the blue drawable and its own night and day panel
                    // colours.
                    ArticleConstants.categoryKeys[3] -> {
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                            viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                            viewBinding.painTextIvBg.setBackgroundResource(R.color.color_181D1E)
                        } else {
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.quote_no_bg_title_color_texture00))
                            viewBinding.painTextTvSource.setTextColor(context.getColor(R.color.color_272624))
                            viewBinding.painTextIvBg.setBackgroundResource(R.color.color_CCEEFD)
                        }
                        viewBinding.painTextTvSource.setBackgroundResource(
                            R.drawable.article_item_source_blue_bg
                        )
                        viewBinding.painTextIvBg.visibility = View.VISIBLE
                    }
                    else -> {
                        // At night the title gets one fixed colour whatever the texture. By day
                        // the colour is picked by texture from the title colour array, with the
                        // texture00 colour passed as the default.
                        if (NightModeManager.isNightMode(context)) {
                            viewBinding.painTextTvTitle.setTextColor(context.getColor(R.color.graphic_title_color_texture_night))
                        } else {
                            viewBinding.painTextTvTitle.setTextColor(
                                context.getTextureColor(texture,
                                    R.array.quote_no_bg_title_color_array,
                                    R.color.quote_no_bg_title_color_texture00)
                            )
                        }
                        // Unlike the title, the source text and source background follow the
                        // texture in both night and day, each from its own array and default
                        // colour.
                        viewBinding.painTextTvSource.setTextColor(
                            context.getTextureColor(texture,
                                R.array.article_source_text_color_array,
                                R.color.article_source_text_color_texture00)
                        )
                        viewBinding.painTextTvSource.setBackgroundColor(
                            context.getTextureColor(texture,
                                R.array.article_source_bg_color_array,
                                R.color.article_source_bg_color_texture00)
                        )
                        // The panel is reset to white and hidden, matching the default branch of
                        // bindArticle.
                        viewBinding.painTextIvBg.setBackgroundResource(R.color.color_FFFFFF)
                        viewBinding.painTextIvBg.visibility = View.GONE
                    }
                }

                // A texture of 3 selects typeface 55 and any other value selects 65, the same rule
                // bindArticle applies to the article's texture field.
                if (texture == 3) {
                    viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(55)
                } else {
                    viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(65)
                }
            }
        }
    }
}
