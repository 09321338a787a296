/*
 * Shows one article as a quote-style card: a source label, a title, two quote-mark images and an
 * optional tinted background panel. Styling depends on whether the article's channel equals the
 * category key at index 1, 2 or 3 of ArticleConstants.categoryKeys; any other channel gets a
 * default style. Factory inflates the layout and builds the holder. bindArticle stores the data
 * the click listener reads, sets text, colours, margins and typeface, then posts a task that
 * adjusts quote marks and title alignment after layout. onTextureChange recolours the same views
 * and sets the typeface, but leaves text and margins alone.
 */
package com.vivo.newsreader.article.flip

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding.ArticlePainTextFmBinding
import com.vivo.newsreader.article.manage.ArticleConstants
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.getRootView
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog

/**
 * Holder for the medium quote-style card; the click handler it is given is called from the item
 * view's click listener with the currently bound article.
 */
class PainTextStyleMediumHolder(itemView: View, onClick: (data: ArticleData, position: Int) -> Unit) : ArticleViewHolder(itemView, onClick) {
    
    /**
     * Views of the inflated card, obtained through the delegate with BindingLoader, which binds
     * the component's root view.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty(BindingLoader())
    /**
     * Article from the most recent bindArticle call; null before the first bind or after a bind
     * with null data, in which case clicks do nothing.
     */
    private var articleData: ArticleData? = null
    
    init {
        // The click always reports position 0, not the adapter position, together with the stored
        // article.
        itemView.setOnClickListener {
            articleData?.let {
                onClick(it, 0)
            }
        }
    }
    
    /**
     * Recycled views keep whatever the previous bind set, so every branch below writes the same
     * set of properties (source colour and background, right margin, quote images, panel colour
     * and visibility) to overwrite stale values.
     */
    override fun bindArticle(data: ArticleData?, themeMode: Int) {
        this.articleData = data
        // On null data the views are left untouched, so they keep showing the previously bound
        // article.
        if (this.articleData == null) {
            return
        }
        val context = viewBinding.root.context
        // articleData is already stored before this check, so a missing osArticle still leaves the
        // card clickable with this data while the views show older content.
        val article = this.articleData!!.osArticle ?: return
        viewBinding.painTextTvSource.text = article.from
        viewBinding.painTextTvTitle.text = article.title
        NewsLog.debug(
            article.javaClass.simpleName, "onBind: channel = " + article.channel
                    + " : title =  " + article.title + " : articleNo =  " + article.articleNo
                    + " : fontType = " + article.fontType
                    + ": texture = " + article.texture
        )
        val channel = article.channel
        // Channel key at index 1: dark source text on a green source background and a panel
        // coloured color_DEF2E4.
        if (channel == ArticleConstants.categoryKeys[1]) {
            R.color.color_272624.run { viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
            // 增加字体和source控件边距
            val sourceLayoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            // The source label gets a 12dp right margin only when fontType is 2; the explicit 0 in
            // the else branch clears a margin left by an earlier bind.
            sourceLayoutParams.rightMargin = when (article.fontType) {
                2 -> viewBinding.painTextTvSource.dpToPx(12)
                else -> 0
            }
            viewBinding.painTextTvSource.layoutParams = sourceLayoutParams
            
            // Only the three channel branches switch the quote marks by night mode; the default
            // branch always uses the red marks.
            if (NightModeManager.isNightMode(context)) {
                viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
            } else {
                viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
            }
            // The panel must be made visible here because the default branch sets it to GONE and
            // the view may be recycled from that state.
            viewBinding.painTextIvBg.visibility = View.VISIBLE
            R.color.color_DEF2E4.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
        } else if (channel == ArticleConstants.categoryKeys[2]) {
            R.color.color_272624.run { viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
            // 增加字体和source控件边距
            val sourceLayoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            sourceLayoutParams.rightMargin = when (article.fontType) {
                2 -> viewBinding.painTextTvSource.dpToPx(12)
                else -> 0
            }
            viewBinding.painTextTvSource.layoutParams = sourceLayoutParams
            
            if (NightModeManager.isNightMode(context)) {
                viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
            } else {
                viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
            }
            viewBinding.painTextIvBg.visibility = View.VISIBLE
            R.color.color_FFEB95.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
        } else if (channel == ArticleConstants.categoryKeys[3]) {
            R.color.color_272624.run { viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
            // 增加字体和source控件边距
            val sourceLayoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            sourceLayoutParams.rightMargin = when (article.fontType) {
                2 -> viewBinding.painTextTvSource.dpToPx(12)
                else -> 0
            }
            viewBinding.painTextTvSource.layoutParams = sourceLayoutParams
            
            if (NightModeManager.isNightMode(context)) {
                viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
            } else {
                viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
            }
            viewBinding.painTextIvBg.visibility = View.VISIBLE
            R.color.color_CCEEFD.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
        } else {
            // Default style: grey source text on the plain source background and red quote marks.
            // The panel is given a white background and then hidden.
            R.color.color_A8A7A9.run { viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_bg)
            // 增加字体和source控件边距
            val sourceLayoutParams = viewBinding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            sourceLayoutParams.rightMargin = when (article.fontType) {
                2 -> viewBinding.painTextTvSource.dpToPx(12)
                else -> 0
            }
            viewBinding.painTextTvSource.layoutParams = sourceLayoutParams
            
            viewBinding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
            viewBinding.painTextIvLastMark.setImageResource(R.drawable.quote_end_red)
            R.color.color_FFFFFF.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
            viewBinding.painTextIvBg.visibility = View.GONE
        }
        // Texture 3 selects typeface 60 and every other value selects 70. onTextureChange applies
        // the same rule from its textureIndex, so whichever of the two calls runs last decides the
        // title typeface.
        if (article.texture == 3) {
            viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(60)
        } else {
            viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(70)
        }
        // Quote marks and title alignment depend on the laid-out line count
        viewBinding.painTextTvTitle.post {
            // The line count is only valid after the TextView has measured its text, which is why
            // this runs inside post rather than directly in bindArticle.
            val titleTvLineCount = viewBinding.painTextTvTitle.lineCount
            val firstMarkLayoutParams = viewBinding.painTextIvFirstMark.layoutParams as ConstraintLayout.LayoutParams
            val lastMarkLayoutParams = viewBinding.painTextIvLastMark.layoutParams as ConstraintLayout.LayoutParams
            
            // Quote-mark top margins are changed only when isInnerScreenOverride is false. For
            // example, a two-line title gives both marks 43dp and a one-line title gives 34dp.
            // Otherwise the margins keep their current values.
            if (!FoldableUtils.isInnerScreenOverride()) {
                if (titleTvLineCount > 1) {
                    firstMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(43)
                    lastMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(43)
                } else {
                    firstMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(34)
                    lastMarkLayoutParams.topMargin = viewBinding.painTextTvSource.dpToPx(34)
                }
                viewBinding.painTextIvFirstMark.layoutParams = firstMarkLayoutParams
                viewBinding.painTextIvLastMark.layoutParams = lastMarkLayoutParams
            }
            // Alignment is applied on every screen type: a title wrapping to more than one line is
            // left-aligned, and a single line is centred.
            if (titleTvLineCount > 1)  {
                viewBinding.painTextTvTitle.gravity = Gravity.LEFT
            } else {
                viewBinding.painTextTvTitle.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
    }
    
    /**
     * Recolours the card for a texture index and night mode. It returns early when data or its
     * osArticle is null. Only the default channel branch uses textureIndex for colours; in the
     * three channel branches it only affects the typeface.
     */
    override fun onTextureChange(textureIndex: Int, data: ArticleData?) {
        if (data == null) {
            return
        }
        val article  = data.osArticle ?: return
        val context = viewBinding.root.context
        val channel = article.channel
        if (channel == ArticleConstants.categoryKeys[1]) {
            // In night mode the title and source text share the night title colour and the panel
            // gets a dark colour; in day mode the title and panel revert to the colours
            // bindArticle would give.
            if (NightModeManager.isNightMode(context)) {
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvTitle.setTextColor(this) }
                R.color.color_1B1E1C.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvSource.setTextColor(this) }
            } else {
                context.getColor(R.color.quote_no_bg_title_color_texture00).run { viewBinding.painTextTvTitle.setTextColor(this) }
                R.color.color_DEF2E4.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
                R.color.color_272624.run {  viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            }
            // The source background drawable is reapplied after every recolour, and the panel is
            // made visible again in case a recycled view hid it.
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
            viewBinding.painTextIvBg.visibility = View.VISIBLE
        } else if (channel == ArticleConstants.categoryKeys[2]) {
            if (NightModeManager.isNightMode(context)) {
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvTitle.setTextColor(this) }
                R.color.color_1F1C12.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvSource.setTextColor(this) }
            } else {
                context.getColor(R.color.quote_no_bg_title_color_texture00).run { viewBinding.painTextTvTitle.setTextColor(this) }
                R.color.color_FFEB95.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
                R.color.color_272624.run {  viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            }
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
            viewBinding.painTextIvBg.visibility = View.VISIBLE
        } else if (channel == ArticleConstants.categoryKeys[3]) {
            if (NightModeManager.isNightMode(context)) {
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvTitle.setTextColor(this) }
                R.color.color_181D1E.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvSource.setTextColor(this) }
            } else {
                context.getColor(R.color.quote_no_bg_title_color_texture00).run { viewBinding.painTextTvTitle.setTextColor(this) }
                R.color.color_CCEEFD.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
                R.color.color_272624.run {  viewBinding.painTextTvSource.setTextColor(context.getColor(this)) }
            }
            viewBinding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
            viewBinding.painTextIvBg.visibility = View.VISIBLE
        } else {
            // Default branch: in night mode the title uses a fixed night colour, and in day mode
            // it gets the colour that getTextureColor returns for textureIndex from
            // quote_no_bg_title_color_array, with a fallback colour resource supplied.
            if (NightModeManager.isNightMode(context)) {
                context.getColor(R.color.graphic_title_color_texture_night).run { viewBinding.painTextTvTitle.setTextColor(this) }
            } else {
                viewBinding.painTextTvTitle.setTextColor(getTextureColor(context, textureIndex, R.array.quote_no_bg_title_color_array, R.color.quote_no_bg_title_color_texture00))
            }
            
            // Source text and source background colours both come from getTextureColor with the
            // same textureIndex, each with its own array and fallback.
            viewBinding.painTextTvSource.setTextColor(getTextureColor(context, textureIndex, R.array.article_source_text_color_array, R.color.article_source_text_color_texture00))
            // setBackgroundColor replaces the source_bg drawable set by bindArticle's default
            // branch with a flat colour.
            viewBinding.painTextTvSource.setBackgroundColor(getTextureColor(context, textureIndex, R.array.article_source_bg_color_array, R.color.article_source_bg_color_texture00))
            // As in bindArticle, the panel is reset to white and hidden for channels without a
            // tinted panel.
            R.color.color_FFFFFF.run { viewBinding.painTextIvBg.setBackgroundResource(this) }
            viewBinding.painTextIvBg.visibility = View.GONE
        }
        if (textureIndex == 3) {
            viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(60)
        } else {
            viewBinding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(70)
        }
    }
    
    /**
     * Maps the binding delegate's component to a binding by calling bind on that component's root
     * view.
     */
    private class BindingLoader : (Any) -> ArticlePainTextFmBinding {
        override fun invoke(component: Any): ArticlePainTextFmBinding =
            ArticlePainTextFmBinding.bind(component.getRootView())
    }
    
    /**
     * Creates the holder for this card style; viewType is not used. The layout is inflated with
     * attachToRoot false, so it takes the parent's layout parameters while the parent stays
     * responsible for attaching the view.
     */
    companion object Factory : ViewHolderFactory {
        override fun createViewHolder(parent: ViewGroup, viewType: Int, onClick: (data: ArticleData, position: Int) -> Unit): ArticleViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.article_pain_text_style_medium_item, parent, false)
            return PainTextStyleMediumHolder(itemView, onClick)
        }
    }
}
