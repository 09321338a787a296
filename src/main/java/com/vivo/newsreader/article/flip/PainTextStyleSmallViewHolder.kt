/*
 * Binds an article's source and title into a quote-style list item, and restyles the item by the
 * article's channel, day or night mode and texture. bindArticle stores the article for the click
 * listener. It then takes one of four styling branches: channel equal to categoryKeys[1], [2] or
 * [3], or anything else. After that it sets the title typeface and, once layout has run, uses the
 * title's line count to place the quote marks and set the alignment. onTextureChange reapplies the
 * channel-based colors, backgrounds and typeface, but leaves margins and the quote-mark images
 * alone.
 */
package com.vivo.newsreader.article.flip

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticlePainTextBinding
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.manage.ArticleConstants
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.mode.NightModeManager

/**
 * View holder for the layout inflated by its companion factory; both overrides write only through
 * viewBinding, so the inflated layout must contain every view they touch.
 */
class PainTextStyleSmallViewHolder(itemView: View, onClick: (article: ArticleData, position: Int) -> Unit) : ArticleViewHolder(itemView, onClick) {

    /**
     * Factory the adapter calls to build this holder. Inflating with attachToRoot false leaves it
     * to the RecyclerView to add the view to parent.
     */
    companion object : ViewHolderFactory {
        /**
         * Create [PainTextStyleSmallViewHolder] instance by inflate layout article_pain_text_style_small_item
         */
        override fun createViewHolder(
            parent: ViewGroup,
            viewType: Int,
            onClick: (article: ArticleData, position: Int) -> Unit
        ): ArticleViewHolder =
            PainTextStyleSmallViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.article_pain_text_style_small_item,
                    parent,
                    false
                ), onClick
            )
    }

    /**
     * Last article passed to bindArticle. It is null before the first bind or after a null bind,
     * and the click listener reads it.
     */
    private var article: ArticleData? = null

    /**
     * Created on first access by binding the root that BindingUtils.getRootView returns for this
     * holder, so views are not looked up again on every bind.
     */
    private val viewBinding by LifecycleOwnerViewBindingProperty { component: PainTextStyleSmallViewHolder ->
        ArticlePainTextBinding.bind(BindingUtils.getRootView(component))
    }

    init {
        itemView.setOnClickListener {
            // Clicks do nothing while no article is bound. The callback always receives 0 as the
            // position, whatever the adapter position is.
            article?.run { onClick(this, 0) }
        }
    }

    override fun bindArticle(article: ArticleData?, position: Int) {
        // Assigned before the null check, so binding null clears the previous article and later
        // clicks are ignored.
        this.article = article
        if (null != article) {
            val context = viewBinding.root.context
            // When osArticle is null nothing below runs, and a recycled view keeps the text and
            // styling from its previous bind.
            article.osArticle?.run {
                viewBinding.tvSource.text = from
                viewBinding.tvTitle.text = title
                // Every branch sets the same properties: source color and background, both
                // margins, both mark images, and ivBg's color and visibility. This keeps a
                // recycled holder from carrying another channel's style.
                if (channel == ArticleConstants.categoryKeys[1]) {
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_272624))
                    viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
                    // The cast requires tvSource's parent to be a ConstraintLayout, or a
                    // ClassCastException is thrown. Writing the params back at the end of the
                    // block makes the change take effect.
                    var layoutParams =
                        viewBinding.tvSource.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = viewBinding.tvSource.dpToPx(15);
                    // The right margin is 12dp only when fontType is 2. Otherwise it is reset to
                    // 0, so a margin from an earlier bind does not stay.
                    if (fontType == 2) {
                        layoutParams.rightMargin = viewBinding.tvSource.dpToPx(12);
                    } else {
                        layoutParams.rightMargin = 0;
                    }
                    viewBinding.tvSource.layoutParams = layoutParams;
                    // Only the three channel branches check night mode. The default branch uses
                    // the red marks in both modes.
                    if (NightModeManager.isNightMode(context)) {
                        viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_black_night)
                        viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_black_night)
                    } else {
                        viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_black)
                    }
                    viewBinding.ivBg.visibility = View.VISIBLE
                    viewBinding.ivBg.setBackgroundResource(R.color.color_DEF2E4)
                } else if (channel == ArticleConstants.categoryKeys[2]) {
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_272624))
                    viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
                    var layoutParams =
                        viewBinding.tvSource.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = viewBinding.tvSource.dpToPx(15);
                    if (fontType == 2) {
                        layoutParams.rightMargin = viewBinding.tvSource.dpToPx(12);
                    } else {
                        layoutParams.rightMargin = 0;
                    }
                    viewBinding.tvSource.layoutParams = layoutParams;
                    if (NightModeManager.isNightMode(context)) {
                        viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_black_night)
                        viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_black_night)
                    } else {
                        viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_black)
                    }
                    viewBinding.ivBg.visibility = View.VISIBLE
                    viewBinding.ivBg.setBackgroundResource(R.color.color_FFEB95)
                } else if (channel == ArticleConstants.categoryKeys[3]) {
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_272624))
                    viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
                    var layoutParams =
                        viewBinding.tvSource.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.bottomMargin = viewBinding.tvSource.dpToPx(15);
                    if (fontType == 2) {
                        layoutParams.rightMargin = viewBinding.tvSource.dpToPx(12);
                    } else {
                        layoutParams.rightMargin = 0;
                    }
                    viewBinding.tvSource.layoutParams = layoutParams;
                    if (NightModeManager.isNightMode(context)) {
                        viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_black_night)
                        viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_black_night)
                    } else {
                        viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
                        viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_black)
                    }
                    viewBinding.ivBg.visibility = View.VISIBLE
                    viewBinding.ivBg.setBackgroundResource(R.color.color_CCEEFD)
                } else {
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_A8A7A9))
                    viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_bg)
                    var layoutParams =
                        viewBinding.tvSource.layoutParams as ConstraintLayout.LayoutParams
                    // The default branch uses a 25dp bottom margin, where the channel branches use
                    // 15dp.
                    layoutParams.bottomMargin = viewBinding.tvSource.dpToPx(25);
                    if (fontType == 2) {
                        layoutParams.rightMargin = viewBinding.tvSource.dpToPx(12);
                    } else {
                        layoutParams.rightMargin = 0;
                    }
                    viewBinding.tvSource.layoutParams = layoutParams;

                    viewBinding.ivFirstMark.setImageResource(R.drawable.quote_start_red)
                    viewBinding.ivLastMark.setImageResource(R.drawable.quote_end_red)
                    viewBinding.ivBg.setBackgroundResource(R.color.color_FFFFFF)
                    // The background view is hidden for articles outside the three channels; the
                    // other three branches make it visible again.
                    viewBinding.ivBg.visibility = View.GONE
                }

                // The title typeface is getTypeface(60) when texture is 3 and getTypeface(70) for
                // any other value; onTextureChange applies the same rule to its textureType
                // argument.
                if (texture == 3) {
                    viewBinding.tvTitle.typeface = TypefaceUtils.getTypeface(60)
                } else {
                    viewBinding.tvTitle.typeface = TypefaceUtils.getTypeface(70)
                }

                // Posted so it runs after layout, because lineCount is 0 until the TextView has
                // been laid out. The views are read when the block runs, so a rebind in between
                // measures the newer title.
                viewBinding.tvTitle.post {
                    val lineCount = viewBinding.tvTitle.lineCount
                    val firstMarkLayoutParams =
                        viewBinding.ivFirstMark.layoutParams as ConstraintLayout.LayoutParams
                    val lastMarkLayoutParams =
                        viewBinding.ivLastMark.layoutParams as ConstraintLayout.LayoutParams

                    // When isInnerScreenOverride returns true, the quote-mark top margins are left
                    // as they are; only the alignment below changes.
                    if (!FoldableUtils.isInnerScreenOverride()) {
                        // Example: a title that wraps to 2 lines gets 43dp top margins on both
                        // marks, and a single-line title gets 34dp. Both are converted with
                        // tvSource's display metrics.
                        if (lineCount > 1) {
                            firstMarkLayoutParams.topMargin = viewBinding.tvSource.dpToPx(43);
                            lastMarkLayoutParams.topMargin = viewBinding.tvSource.dpToPx(43);
                        } else {
                            firstMarkLayoutParams.topMargin = viewBinding.tvSource.dpToPx(34);
                            lastMarkLayoutParams.topMargin = viewBinding.tvSource.dpToPx(34);
                        }
                        viewBinding.ivFirstMark.layoutParams = firstMarkLayoutParams
                        viewBinding.ivLastMark.layoutParams = lastMarkLayoutParams

                    }
                    // A title of several lines is left-aligned, and a single line is centered.
                    if (lineCount > 1) {
                        viewBinding.tvTitle.gravity = Gravity.LEFT
                    } else {
                        viewBinding.tvTitle.gravity = Gravity.CENTER_HORIZONTAL
                    }
                }
            }
        }
    }

    /**
     * Works on the article passed in, not the stored field; a null article or osArticle changes
     * nothing. The channel branches choose title, background and source colors from night mode,
     * and the default branch takes texture-indexed colors from resource arrays.
     */
    override fun onTextureChange(textureType: Int, article: ArticleData?) {
        article?.osArticle?.apply {
            val context = viewBinding.root.context
            if (channel == ArticleConstants.categoryKeys[1]) {
                if (NightModeManager.isNightMode(context)) {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.graphic_title_color_texture_night)
                    )
                    // Each channel has its own night background color, and its day color matches
                    // what bindArticle set.
                    viewBinding.ivBg.setBackgroundResource(R.color.color_1B1E1C)
                    viewBinding.tvSource.setTextColor(
                        context.getColor(
                            R.color.graphic_title_color_texture_night
                        )
                    )
                } else {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.quote_no_bg_title_color_texture00)
                    )
                    viewBinding.ivBg.setBackgroundResource(R.color.color_DEF2E4)
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_272624))
                }
                // The source drawable is set again in both modes, which undoes any plain color the
                // default branch set on this view earlier.
                viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)

                viewBinding.ivBg.visibility = View.VISIBLE
            } else if (channel == ArticleConstants.categoryKeys[2]) {
                if (NightModeManager.isNightMode(context)) {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.graphic_title_color_texture_night)
                    )
                    viewBinding.ivBg.setBackgroundResource(R.color.color_1F1C12)
                    viewBinding.tvSource.setTextColor(
                        context.getColor(
                            R.color.graphic_title_color_texture_night
                        )
                    )
                } else {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.quote_no_bg_title_color_texture00)
                    )
                    viewBinding.ivBg.setBackgroundResource(R.color.color_FFEB95)
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_272624))
                }
                viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)

                viewBinding.ivBg.visibility = View.VISIBLE
            } else if (channel == ArticleConstants.categoryKeys[3]) {
                if (NightModeManager.isNightMode(context)) {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.graphic_title_color_texture_night)
                    )
                    viewBinding.ivBg.setBackgroundResource(R.color.color_181D1E)
                    viewBinding.tvSource.setTextColor(
                        context.getColor(
                            R.color.graphic_title_color_texture_night
                        )
                    )
                } else {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.quote_no_bg_title_color_texture00)
                    )
                    viewBinding.ivBg.setBackgroundResource(R.color.color_CCEEFD)
                    viewBinding.tvSource.setTextColor(context.getColor(R.color.color_272624))
                }
                viewBinding.tvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
                viewBinding.ivBg.visibility = View.VISIBLE
            } else {
                // In the default branch only the title color depends on night mode. The source
                // text and background colors come from getTextureColor with the given textureType,
                // an array and a default color resource.
                if (NightModeManager.isNightMode(context)) {
                    viewBinding.tvTitle.setTextColor(
                        context.getColor(R.color.graphic_title_color_texture_night)
                    )
                } else {
                    viewBinding.tvTitle.setTextColor(
                        getTextureColor(
                            context, textureType,
                            R.array.quote_no_bg_title_color_array,
                            R.color.quote_no_bg_title_color_texture00
                        )
                    )
                }
                viewBinding.tvSource.setTextColor(
                    getTextureColor(
                        context, textureType,
                        R.array.article_source_text_color_array,
                        R.color.article_source_text_color_texture00
                    )
                )
                // setBackgroundColor replaces the article_item_source_bg drawable that bindArticle
                // set for this branch.
                viewBinding.tvSource.setBackgroundColor(
                    getTextureColor(
                        context, textureType,
                        R.array.article_source_bg_color_array,
                        R.color.article_source_bg_color_texture00
                    )
                )
                // The background view is reset and hidden, matching bindArticle's default branch.
                viewBinding.ivBg.setBackgroundResource(R.color.color_FFFFFF)
                viewBinding.ivBg.visibility = View.GONE
            }
            if (textureType == 3) {
                viewBinding.tvTitle.typeface = TypefaceUtils.getTypeface(60)
            } else {
                viewBinding.tvTitle.typeface = TypefaceUtils.getTypeface(70)
            }
        }
    }
}
