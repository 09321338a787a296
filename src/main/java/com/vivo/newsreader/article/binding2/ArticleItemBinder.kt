/*
 * Writes article and author data onto the generated view bindings of each feed card layout, and
 * restyles those same bindings for a texture type and for night mode. Most layouts come in pairs:
 * a bind function writes text, images and channel-dependent decoration from an OsArticle or
 * ArticleData, and a matching apply function sets only colors, drawables and typefaces, so a theme
 * change can be applied again without rebinding content. Night mode is checked through
 * NightModeManager and, where checked, takes precedence over texture-based title colors. Other
 * colors come from getTextureColor, given the texture type, a color array resource and a texture00
 * color resource. The quote-style text layouts finish their styling in a runnable posted to the
 * title view, so the line-count-dependent part runs after the title has been laid out, while the
 * author recommendation card also wires clicks to AccountManager, the subscribe module service and
 * LiveDataBus.
 */
package com.vivo.newsreader.article.binding2

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleAuthorBinding
import com.vivo.newsreader.article.binding.ArticleAuthorRecommendBinding
import com.vivo.newsreader.article.binding.ArticleGraphicLargeBinding
import com.vivo.newsreader.article.binding.ArticleGraphicMediumBinding
import com.vivo.newsreader.article.binding.ArticleOperationFourBinding
import com.vivo.newsreader.article.binding.ArticleOperationOneBinding
import com.vivo.newsreader.article.binding.ArticleOperationTwoBinding
import com.vivo.newsreader.article.binding.ArticlePainTextBinding
import com.vivo.newsreader.article.binding.ArticlePainTextBottomBinding
import com.vivo.newsreader.article.binding.ArticlePainTextFlBinding
import com.vivo.newsreader.article.binding.ArticlePainTextFmBinding
import com.vivo.newsreader.article.binding.ArticlePainTextSpaceBinding
import com.vivo.newsreader.article.binding.MultiImageThirdBinding
import com.vivo.newsreader.article.binding.OperationFifthBinding
import com.vivo.newsreader.article.binding.SingleImageBorderBinding
import com.vivo.newsreader.article.binding.SingleImageNoBorderBinding
import com.vivo.newsreader.article.binding.ArticleGraphicSmallStyleItemBinding
import com.vivo.newsreader.article.flip.BaseArticleViewHolder
import com.vivo.newsreader.article.manage.ArticleConstants
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.ArticleUpdateEvents
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.SystemUiUtils
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.findImageUrlByType
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.frameapi.service.ISubscribeModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.imageloader.loadImage
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.widget.common.AdapterAuthorSubscribe
import com.vivo.newsreader.widget.common.UnderLineTextView

/**
 * Binds article data and texture themes onto the feed items' view bindings.
 */
object ArticleItemBinder {
/**
 * Fills the small graphic card: source, title, description and picture. The title color is set
 * here as well as in applyGraphicSmallTheme, so a bind on its own shows the night title color in
 * night mode and the texture00 title color otherwise, whatever the article's texture. Call the
 * theme function after this one to get texture-specific colors for title, source and description.
 */
fun bindGraphicSmallData(binding: ArticleGraphicSmallStyleItemBinding, osArticle: OsArticle) {
    binding.source.text = osArticle.from
    binding.title.text = osArticle.title

    val context = binding.title.context

    if (NightModeManager.isNightMode(context)) {
        binding.title.setTextColor(
            context.getColor(R.color.graphic_title_color_texture_night)
        )
    } else {
        binding.title.setTextColor(
            context.getColor(R.color.graphic_title_color_texture00)
        )
    }
    binding.description.text = osArticle.intro
    // Image choice: a URL from imageModels matching the small style wins. When that is null or an
    // empty string, the first entry of images is used, and getOrNull keeps an empty list from
    // throwing. Example: no small-style entry and images = [a, b] loads a. When images is null or
    // empty, or its first entry is null, no load call is made and the picture view is not changed.
    val smallUrl = osArticle.imageModels.findImageUrlByType(ArticleStyles.getSmallStyle())
    if (smallUrl.isNullOrEmpty()) {
        osArticle.images?.getOrNull(0)?.let { imageUrl ->
            binding.picture.loadRounded(imageUrl, 2)
        }
    } else {
        binding.picture.loadRounded(smallUrl, 2)
    }
}

/**
 * Restyles the small card for a texture without touching its content. In night mode the title and
 * source text share the night title color and the source gets the night source background color.
 * In day mode each of these three takes its color from getTextureColor with its own array resource
 * and texture00 color resource.
 */
fun applyGraphicSmallTheme(binding: ArticleGraphicSmallStyleItemBinding, textureType: Int) {
    val context = binding.root.context

    if (NightModeManager.isNightMode(context)) {
        binding.title.setTextColor(
            context.resources.getColor(
                R.color.graphic_title_color_texture_night,
                null
            )
        )
        binding.source.setTextColor(
            context.resources.getColor(
                R.color.graphic_title_color_texture_night,
                null
            )
        )
        binding.source.setBackgroundColor(
            context.resources.getColor(
                R.color.article_source_bg_color_texture00_night,
                null
            )
        )
    } else {
        binding.title.setTextColor(
            getTextureColor(
                context, textureType, R.array.graphic_title_color_array,
                R.color.graphic_title_color_texture00
            )
        )
        binding.source.setTextColor(
            getTextureColor(
                context, textureType, R.array.article_source_text_color_array,
                R.color.article_source_text_color_texture00
            )
        )
        binding.source.setBackgroundColor(
            getTextureColor(
                context, textureType, R.array.article_source_bg_color_array,
                R.color.article_source_bg_color_texture00
            )
        )
    }

    // The description color sits outside the night branch, so it is texture-based in both day and
    // night mode.
    binding.description.setTextColor(
        getTextureColor(
            context, textureType, R.array.graphic_desc_color_array,
            R.color.graphic_desc_color_texture00
        )
    )

    // Texture 3 hides the shadow view and gives the title typeface 60. Every other value,
    // including ones no array may define, shows the shadow and uses 70. Both branches write both
    // properties, so a recycled view switching textures is fully reset.
    if (textureType == 3) {
        binding.shadow.visibility = View.GONE
        binding.title.typeface = TypefaceUtils.getTypeface(60)
    } else {
        binding.shadow.visibility = View.VISIBLE
        binding.title.typeface = TypefaceUtils.getTypeface(70)
    }
    // The description typeface is the same for every texture, unlike the title's.
    binding.description.typeface = TypefaceUtils.getTypeface(55)


}

/**
 * Same flow as bindGraphicSmallData for a card with no description field: source and title text, a
 * night-or-texture00 title color, then a picture chosen by image style.
 */
fun bindGraphicMediumData(binding: ArticleGraphicMediumBinding, osArticle: OsArticle) {
    binding.source.text = osArticle.from
    binding.title.text = osArticle.title

    val context = binding.title.context
    if (NightModeManager.isNightMode(context)) {
        binding.title.setTextColor(
            context.getColor(R.color.graphic_title_color_texture_night)
        )
    } else {
        binding.title.setTextColor(
            context.getColor(R.color.graphic_title_color_texture00)
        )
    }


    // isFold is compared with true, so only an explicit true sets the 21 dp line height. Null or
    // false leaves the title's current line height as it is; nothing in this function resets it.
    if (osArticle.isFold == true) {
        binding.title.lineHeight = binding.title.dpToPx(21)
    }

    // Prefers the middle-style URL from imageModels and falls back to images[0] under the same
    // null, empty and missing-element rules as the small card.
    val midUrl = osArticle.imageModels.findImageUrlByType(ArticleStyles.getMiddleStyle())
    if (midUrl.isNullOrEmpty()) {
        osArticle.images?.getOrNull(0)?.let { imageUrl ->
            binding.picture.loadRounded(imageUrl, 2)
        }
    } else {
        binding.picture.loadRounded(midUrl, 2)

    }
}

/**
 * Mirrors applyGraphicSmallTheme for title and source: night mode uses fixed night colors, day
 * mode uses getTextureColor lookups. The medium card has no description to color.
 */
fun applyGraphicMediumTheme(binding: ArticleGraphicMediumBinding, textureType: Int) {
    val context = binding.root.context

    if (NightModeManager.isNightMode(context)) {
        binding.title.setTextColor(
            context.resources.getColor(
                R.color.graphic_title_color_texture_night,
                null
            )
        )
        binding.source.setTextColor(
            context.resources.getColor(
                R.color.graphic_title_color_texture_night,
                null
            )
        )
        binding.source.setBackgroundColor(
            context.resources.getColor(
                R.color.article_source_bg_color_texture00_night,
                null
            )
        )
    } else {
        binding.title.setTextColor(
            getTextureColor(
                context, textureType, R.array.graphic_title_color_array,
                R.color.graphic_title_color_texture00
            )
        )
        binding.source.setTextColor(
            getTextureColor(
                context, textureType, R.array.article_source_text_color_array,
                R.color.article_source_text_color_texture00
            )
        )
        binding.source.setBackgroundColor(
            getTextureColor(
                context, textureType, R.array.article_source_bg_color_array,
                R.color.article_source_bg_color_texture00
            )
        )
    }

    // Same texture 3 switch as the small card: shadow hidden and title typeface 60, otherwise
    // shadow shown and typeface 70.
    if (textureType == 3) {
        binding.shadow.visibility = View.GONE
        binding.title.typeface = TypefaceUtils.getTypeface(60)
    } else {
        binding.shadow.visibility = View.VISIBLE
        binding.title.typeface = TypefaceUtils.getTypeface(70)
    }
}

/**
 * Fills the large graphic card. Besides the text and image steps shared with the smaller cards, it
 * limits the title's line count by screen height.
 */
fun bindGraphicLargeData(binding: ArticleGraphicLargeBinding, osArticle: OsArticle) {
    binding.source.text = osArticle.from
    binding.title.text = osArticle.title
    val context = binding.title.context
    // SystemUiUtils.isSmallHeightPhone decides the cap: 2 lines when it returns true, otherwise 3.
    // Both branches set maxLines, so a recycled view always gets the value for the current device.
    if (SystemUiUtils.isSmallHeightPhone(context)) {
        binding.title.maxLines = 2
    } else {
        binding.title.maxLines = 3
    }

    val context1 = binding.title.context

    if (NightModeManager.isNightMode(context1)) {
        binding.title.setTextColor(
            context1.getColor(R.color.graphic_title_color_texture_night)
        )
    } else {
        binding.title.setTextColor(
            context1.getColor(R.color.graphic_title_color_texture00)
        )
    }

    // Uses the big-style URL from imageModels with the same first-image fallback as the other
    // graphic cards.
    val bigUrl = osArticle.imageModels.findImageUrlByType(ArticleStyles.getBigStyle())
    if (bigUrl.isNullOrEmpty()) {
        osArticle.images?.getOrNull(0)?.let { imageUrl ->
            binding.picture.loadRounded(imageUrl, 2)
        }
    } else {
        binding.picture.loadRounded(bigUrl, 2)
    }
}

/**
 * Restyles the large card like the small and medium theme functions. Title and source take fixed
 * night colors in night mode and getTextureColor lookups in day mode.
 */
fun applyGraphicLargeTheme(binding: ArticleGraphicLargeBinding, textureType: Int) {
    val context = binding.root.context
    if (NightModeManager.isNightMode(context)) {
        binding.title.setTextColor(
            context.resources.getColor(
                R.color.graphic_title_color_texture_night,
                null
            )
        )
        binding.source.setTextColor(
            context.resources.getColor(
                R.color.graphic_title_color_texture_night,
                null
            )
        )
        binding.source.setBackgroundColor(
            context.resources.getColor(
                R.color.article_source_bg_color_texture00_night,
                null
            )
        )
    } else {
        binding.title.setTextColor(
            getTextureColor(
                context, textureType, R.array.graphic_title_color_array,
                R.color.graphic_title_color_texture00
            )
        )
        binding.source.setTextColor(
            getTextureColor(
                context, textureType, R.array.article_source_text_color_array,
                R.color.article_source_text_color_texture00
            )
        )
        binding.source.setBackgroundColor(
            getTextureColor(
                context, textureType, R.array.article_source_bg_color_array,
                R.color.article_source_bg_color_texture00
            )
        )
    }

    // The large card uses typefaces 55 and 65 here, below the 60 and 70 of the small and medium
    // cards; the shadow rule for texture 3 is the same.
    if (textureType == 3) {
        binding.shadow.visibility = View.GONE
        binding.title.typeface = TypefaceUtils.getTypeface(55)
    } else {
        binding.shadow.visibility = View.VISIBLE
        binding.title.typeface = TypefaceUtils.getTypeface(65)
    }
}

/**
 * Binds a quote-style text card that has no picture. The article's channel selects one of four
 * looks. Channels equal to categoryKeys[1], [2] and [3] get dark source text, a colored source
 * drawable, black quote marks and a visible tinted background view; any other channel gets grey
 * source text, the plain source drawable, red quote marks and a hidden background. After this
 * synchronous styling, a posted task adjusts mark margins and title gravity once the title's line
 * count is known.
 */
fun bindPainTextLayout(binding: ArticlePainTextBinding, osArticle: OsArticle) {
    val mContext = binding.root.context
    binding.tvSource.text = osArticle.from
    binding.tvTitle.text = osArticle.title
    // fontType and texture are the article's own fields. The texture used here for the typeface
    // can differ from the textureType later passed to applyPainTextChannelTheme.
    val mArticleFontType = osArticle.fontType
    val mTextureType = osArticle.texture
    // The channel is compared with == against entries 1 to 3 of categoryKeys. A null channel
    // matches none of them and takes the final else branch; so does a channel equal to entry 0.
    val articleChannel: String? = osArticle.channel
    //设置文本背景颜色和引号颜色
    if (articleChannel == ArticleConstants.categoryKeys[1]) {
        binding.tvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.tvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
        // Folded cards only: the source gets a 15 dp bottom margin and the quote marks get 7 dp of
        // padding on their outer sides, start on the left mark and end on the right one. Nothing
        // in this block runs when isFold is null or false, so those values are not reset then.
        if (osArticle.isFold == true) {
            val layoutParams = binding.tvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.tvSource.dpToPx(15)
            // fontType 2 gives the source a 12 dp right margin; any other value, null included,
            // sets it to 0, so switching from a fontType 2 article clears the margin.
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.tvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.ivFirstMark.dpToPx(7)
            val endMarkPadding = binding.ivLastMark.dpToPx(7)
            binding.ivFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.ivLastMark.setPadding(0, 0, endMarkPadding, 0)
            // Assigning layoutParams back is what applies the margin changes, because
            // setLayoutParams requests a new layout while mutating the params object alone does
            // not.
            binding.tvSource.layoutParams = layoutParams
        }

        // Mark images and the tinted background are set for folded and unfolded cards alike.
        binding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.ivLastMark.setImageResource(R.drawable.quote_end_black)
        binding.ivBg.visibility = View.VISIBLE
        binding.ivBg.setBackgroundResource(R.color.color_DEF2E4)
    } else if (articleChannel == ArticleConstants.categoryKeys[2]) {
        // Same as the first channel branch except for the yellow source drawable and the
        // color_FFEB95 background.
        binding.tvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.tvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.tvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.tvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.tvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.ivFirstMark.dpToPx(7)
            val endMarkPadding = binding.ivLastMark.dpToPx(7)
            binding.ivFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.ivLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.tvSource.layoutParams = layoutParams
        }
        binding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.ivLastMark.setImageResource(R.drawable.quote_end_black)
        binding.ivBg.visibility = View.VISIBLE
        binding.ivBg.setBackgroundResource(R.color.color_FFEB95)
    } else if (articleChannel == ArticleConstants.categoryKeys[3]) {
        // Same as the first channel branch except for the blue source drawable and the
        // color_CCEEFD background.
        binding.tvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.tvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.tvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.tvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.tvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.ivFirstMark.dpToPx(7)
            val endMarkPadding = binding.ivLastMark.dpToPx(7)
            binding.ivFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.ivLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.tvSource.layoutParams = layoutParams
        }

        binding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.ivLastMark.setImageResource(R.drawable.quote_end_black)
        binding.ivBg.visibility = View.VISIBLE
        binding.ivBg.setBackgroundResource(R.color.color_CCEEFD)
    } else {
        // Default look. A folded card here gets a 25 dp bottom margin instead of 15 dp, and both
        // marks get zero padding, which clears the 7 dp padding a channel card may have left on a
        // recycled view.
        binding.tvSource.setTextColor(mContext.getColor(R.color.color_A8A7A9))
        binding.tvSource.setBackgroundResource(R.drawable.article_item_source_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.tvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.tvSource.dpToPx(25)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.tvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            binding.ivFirstMark.setPadding(0, 0, 0, 0)
            binding.ivLastMark.setPadding(0, 0, 0, 0)
            binding.tvSource.layoutParams = layoutParams
        }

        binding.ivFirstMark.setImageResource(R.drawable.quote_start_red)
        binding.ivLastMark.setImageResource(R.drawable.quote_end_red)
        // The background view is given the white color resource and then hidden, so it shows
        // nothing for this channel.
        binding.ivBg.setBackgroundResource(R.color.color_FFFFFF)
        binding.ivBg.visibility = View.GONE
    }
    // Typeface by the article's texture field: 3 gives 60 and any other value gives 70.
    if (mTextureType == 3) {
        binding.tvTitle.typeface = TypefaceUtils.getTypeface(60)
    } else {
        binding.tvTitle.typeface = TypefaceUtils.getTypeface(70)
    }
    // post queues the callback on the title view, so it runs after the current layout pass has
    // measured the new text. Before that, lineCount can still be 0 or reflect the previous
    // article's title, which would pick the wrong margins and gravity.
    binding.tvTitle.post {
        onPainTextLaidOut(binding,osArticle)
    }

}

/**
 * Runs after layout. For folded cards both quote marks get a top margin of 43 dp when the title
 * wraps and 34 dp when it fits one line. Then a wrapped title is left-aligned and a single-line
 * one centered. Example: a title measured at 2 lines gives topMargin 43 dp and Gravity.LEFT; 1
 * line gives 34 dp and CENTER_HORIZONTAL. A lineCount of 0 falls into the single-line case.
 */
private fun onPainTextLaidOut(binding: ArticlePainTextBinding,osArticle: OsArticle) {
    val lineCount = binding.tvTitle.lineCount
    //根据标题行数设置引号边距和对齐方式
    if (osArticle.isFold == true) {
        val clStartParams = binding.ivFirstMark.layoutParams as ConstraintLayout.LayoutParams
        val clEndParams = binding.ivLastMark.layoutParams as ConstraintLayout.LayoutParams

        if (lineCount > 1) {
            clStartParams.topMargin = binding.tvSource.dpToPx(43)
            clEndParams.topMargin = binding.tvSource.dpToPx(43)
        } else {
            clStartParams.topMargin = binding.tvSource.dpToPx(34)
            clEndParams.topMargin = binding.tvSource.dpToPx(34)
        }
        // Setting the params back on both marks makes the new top margins take effect.
        binding.ivFirstMark.layoutParams = clStartParams
        binding.ivLastMark.layoutParams = clEndParams
    }

    // The gravity step runs whether or not the card is folded.
    if (lineCount > 1) {
        binding.tvTitle.gravity = Gravity.LEFT
    } else {
        binding.tvTitle.gravity = Gravity.CENTER_HORIZONTAL
    }
}

/**
 * Recolors a bound quote card for night mode and a texture, leaving text, margins and paddings
 * alone. A null article does nothing. The three channel-keyed cards use fixed colors: night mode
 * gives night quote marks, the night title color on both title and source, and a dark tint per
 * channel; day mode gives black marks, the texture00 quote title color, dark source text and the
 * same tints bindPainTextLayout sets. Only the default channel uses textureType for colors.
 */
fun applyPainTextChannelTheme(
    binding: ArticlePainTextBinding,
    textureType: Int,
    data: OsArticle?
) {
    if (data != null) {
        val mContext: Context = binding.root.context
        val mArticleChannel = data.channel
        if (mArticleChannel == ArticleConstants.categoryKeys[1]) {
            // Source drawable and background visibility are set before the night check in this
            // branch and after it in the third; the result is the same.
            binding.tvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
            binding.ivBg.visibility = View.VISIBLE
            if (NightModeManager.isNightMode(mContext)) {
                binding.ivFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.ivLastMark.setImageResource(R.drawable.quote_end_black_night)

                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                // Each channel has its own dark background color in night mode, replacing the
                // light tint set at bind time.
                binding.ivBg.setBackgroundResource(R.color.color_1B1E1C)
                binding.tvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )

            } else {
                binding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.ivLastMark.setImageResource(R.drawable.quote_end_black)
                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )
                binding.ivBg.setBackgroundResource(R.color.color_DEF2E4)
                binding.tvSource.setTextColor(mContext.getColor(R.color.color_272624))
            }

        } else if (mArticleChannel == ArticleConstants.categoryKeys[2]) {
            binding.tvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
            binding.ivBg.visibility = View.VISIBLE
            if (NightModeManager.isNightMode(mContext)) {
                binding.ivFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.ivLastMark.setImageResource(R.drawable.quote_end_black_night)

                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )

                binding.ivBg.setBackgroundResource(R.color.color_1F1C12)
                binding.tvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.ivLastMark.setImageResource(R.drawable.quote_end_black)
                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )

                binding.ivBg.setBackgroundResource(R.color.color_FFEB95)
                binding.tvSource.setTextColor(mContext.getColor(R.color.color_272624))
            }
        } else if (mArticleChannel == ArticleConstants.categoryKeys[3]) {
            // Third channel: same night and day split as the other two, with color_181D1E at night
            // and color_CCEEFD by day.
            if (NightModeManager.isNightMode(mContext)) {
                binding.ivFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.ivLastMark.setImageResource(R.drawable.quote_end_black_night)
                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )

                binding.ivBg.setBackgroundResource(R.color.color_181D1E)
                binding.tvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.ivFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.ivLastMark.setImageResource(R.drawable.quote_end_black)
                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )
                binding.tvSource.setTextColor(mContext.getColor(R.color.color_272624))
                binding.ivBg.setBackgroundResource(R.color.color_CCEEFD)
            }
            binding.tvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
            binding.ivBg.visibility = View.VISIBLE
        } else {
            // Default channel: red marks in both modes; only the title color changes with night
            // mode.
            binding.ivFirstMark.setImageResource(R.drawable.quote_start_red)
            binding.ivLastMark.setImageResource(R.drawable.quote_end_red)

            if (NightModeManager.isNightMode(mContext)) {
                binding.tvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.tvTitle.setTextColor(
                    getTextureColor(
                        mContext,
                        textureType,
                        R.array.quote_no_bg_title_color_array,
                        R.color.quote_no_bg_title_color_texture00
                    )
                )
            }

            // The source text color is a texture lookup in day and night mode alike; there is no
            // night branch for it.
            binding.tvSource.setTextColor(
                getTextureColor(
                    mContext,
                    textureType,
                    R.array.article_source_text_color_array,
                    R.color.article_source_text_color_texture00
                )
            )

            // setBackgroundColor replaces the plain source drawable set at bind time with a flat
            // texture color.
            binding.tvSource.setBackgroundColor(
                getTextureColor(
                    mContext,
                    textureType,
                    R.array.article_source_bg_color_array,
                    R.color.article_source_bg_color_texture00
                )
            )
            // The background view stays hidden for the default channel, as at bind time.
            binding.ivBg.setBackgroundResource(R.color.color_FFFFFF)
            binding.ivBg.visibility = View.GONE
        }


        // Same 60 and 70 rule as bindPainTextLayout, but keyed on the textureType argument rather
        // than the article's texture field.
        if (textureType == 3) {
            binding.tvTitle.typeface = TypefaceUtils.getTypeface(60)
        } else {
            binding.tvTitle.typeface = TypefaceUtils.getTypeface(70)
        }
    }
}

/**
 * Same logic as bindPainTextLayout for the Fl binding, whose views carry a painText prefix.
 * Margins, paddings, mark images, tints and typefaces match that function branch for branch,
 * including the 25 dp bottom margin of the default channel.
 */
fun bindPainTextFlLayout(binding: ArticlePainTextFlBinding, osArticle: OsArticle) {
    val mContext = binding.root.context
    binding.painTextTvSource.text = osArticle.from
    binding.painTextTvTitle.text = osArticle.title
    val mArticleFontType = osArticle.fontType
    val mTextureType = osArticle.texture
    // Only entries 1 to 3 of categoryKeys are checked; a null channel or any other value takes the
    // default branch.
    val articleChannel: String? = osArticle.channel
    //设置文本背景颜色和引号颜色
    if (articleChannel == ArticleConstants.categoryKeys[1]) {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.painTextIvFirstMark.dpToPx(7)
            val endMarkPadding = binding.painTextIvLastMark.dpToPx(7)
            binding.painTextIvFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, endMarkPadding, 0)
            // Reassigning the params applies the new bottom and right margins to the source view.
            binding.painTextTvSource.layoutParams = layoutParams
        }

        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
        binding.painTextIvBg.visibility = View.VISIBLE
        binding.painTextIvBg.setBackgroundResource(R.color.color_DEF2E4)
    } else if (articleChannel == ArticleConstants.categoryKeys[2]) {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.painTextIvFirstMark.dpToPx(7)
            val endMarkPadding = binding.painTextIvLastMark.dpToPx(7)
            binding.painTextIvFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }
        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
        binding.painTextIvBg.visibility = View.VISIBLE
        binding.painTextIvBg.setBackgroundResource(R.color.color_FFEB95)
    } else if (articleChannel == ArticleConstants.categoryKeys[3]) {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.painTextIvFirstMark.dpToPx(7)
            val endMarkPadding = binding.painTextIvLastMark.dpToPx(7)
            binding.painTextIvFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }

        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
        binding.painTextIvBg.visibility = View.VISIBLE
        binding.painTextIvBg.setBackgroundResource(R.color.color_CCEEFD)
    } else {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_A8A7A9))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_bg)
        // Default channel, folded: 25 dp bottom margin and zero mark padding, clearing any 7 dp
        // padding left by a channel-keyed article.
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(25)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            binding.painTextIvFirstMark.setPadding(0, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, 0, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }

        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_red)
        binding.painTextIvBg.setBackgroundResource(R.color.color_FFFFFF)
        binding.painTextIvBg.visibility = View.GONE
    }
    // Typeface from the article's texture: 3 gives 60, anything else 70.
    if (mTextureType == 3) {
        binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(60)
    } else {
        binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(70)
    }

    // Deferred until after layout so that lineCount is measured for this title.
    binding.painTextTvTitle.post {
        onPainTextFlLaidOut(binding,osArticle)
    }
}

/**
 * Same post-layout rule as onPainTextLaidOut against the Fl views: 43 dp mark top margins for a
 * wrapped folded title, 34 dp otherwise, then left or centered gravity by line count.
 */
private fun onPainTextFlLaidOut(binding: ArticlePainTextFlBinding,osArticle: OsArticle) {
    val lineCount = binding.painTextTvTitle.lineCount
    //根据标题行数设置引号边距和对齐方式
    if (osArticle.isFold == true) {
        val clStartParams =
            binding.painTextIvFirstMark.layoutParams as ConstraintLayout.LayoutParams
        val clEndParams = binding.painTextIvLastMark.layoutParams as ConstraintLayout.LayoutParams

        if (lineCount > 1) {
            clStartParams.topMargin = binding.painTextTvSource.dpToPx(43)
            clEndParams.topMargin = binding.painTextTvSource.dpToPx(43)
        } else {
            clStartParams.topMargin = binding.painTextTvSource.dpToPx(34)
            clEndParams.topMargin = binding.painTextTvSource.dpToPx(34)
        }
        // Setting the params back on both marks applies the new top margins.
        binding.painTextIvFirstMark.layoutParams = clStartParams
        binding.painTextIvLastMark.layoutParams = clEndParams
    }

    if (lineCount > 1) {
        binding.painTextTvTitle.gravity = Gravity.LEFT
    } else {
        binding.painTextTvTitle.gravity = Gravity.CENTER_HORIZONTAL
    }
}

/**
 * Same result as applyPainTextChannelTheme for the Fl binding. A null article does nothing; the
 * three channel-keyed cards use fixed night or day colors, and only the default channel reads
 * textureType for its colors.
 */
fun applyPainTextFlChannelTheme(
    binding: ArticlePainTextFlBinding,
    textureType: Int,
    data: OsArticle?
) {
    if (data != null) {
        val mContext: Context = binding.root.context
        val mArticleChannel = data.channel
        if (mArticleChannel == ArticleConstants.categoryKeys[1]) {
            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)

                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )

                binding.painTextIvBg.setBackgroundResource(R.color.color_1B1E1C)
                binding.painTextTvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)

                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )

                binding.painTextIvBg.setBackgroundResource(R.color.color_DEF2E4)
                binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
            }
            // Here every channel-keyed branch sets the source drawable and background visibility
            // after the night check.
            binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
            binding.painTextIvBg.visibility = View.VISIBLE
        } else if (mArticleChannel == ArticleConstants.categoryKeys[2]) {
            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)

                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )

                binding.painTextIvBg.setBackgroundResource(R.color.color_1F1C12)
                binding.painTextTvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)

                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )

                binding.painTextIvBg.setBackgroundResource(R.color.color_FFEB95)
                binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
            }
            binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
            binding.painTextIvBg.visibility = View.VISIBLE
        } else if (mArticleChannel == ArticleConstants.categoryKeys[3]) {
            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )

                binding.painTextIvBg.setBackgroundResource(R.color.color_181D1E)
                binding.painTextTvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )

                binding.painTextIvBg.setBackgroundResource(R.color.color_CCEEFD)
                binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
            }
            binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
            binding.painTextIvBg.visibility = View.VISIBLE
        } else {
            // Default channel: red marks, a night or texture-based title color, and texture-based
            // source text and background in both modes.
            binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
            binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_red)

            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.painTextTvTitle.setTextColor(
                    getTextureColor(
                        mContext,
                        textureType,
                        R.array.quote_no_bg_title_color_array,
                        R.color.quote_no_bg_title_color_texture00
                    )
                )
            }

            binding.painTextTvSource.setTextColor(
                getTextureColor(
                    mContext,
                    textureType,
                    R.array.article_source_text_color_array,
                    R.color.article_source_text_color_texture00
                )
            )

            // The flat texture color replaces the source drawable set at bind time.
            binding.painTextTvSource.setBackgroundColor(
                getTextureColor(
                    mContext,
                    textureType,
                    R.array.article_source_bg_color_array,
                    R.color.article_source_bg_color_texture00
                )
            )
            binding.painTextIvBg.setBackgroundResource(R.color.color_FFFFFF)
            binding.painTextIvBg.visibility = View.GONE
        }

        // Same 60 and 70 rule, keyed on the textureType argument.
        if (textureType == 3) {
            binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(60)
        } else {
            binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(70)
        }
    }
}

/**
 * Fm variant of the quote card. It differs from the other two quote binders in two places: the
 * default channel's folded bottom margin is 15 dp rather than 25 dp, and the title typeface uses
 * 55 and 65 instead of 60 and 70. Channel matching, mark padding and the posted line-count step
 * are the same.
 */
fun bindPainTextFmLayout(binding: ArticlePainTextFmBinding, osArticle: OsArticle) {
    val mContext = binding.root.context
    binding.painTextTvSource.text = osArticle.from
    binding.painTextTvTitle.text = osArticle.title
    val mArticleFontType = osArticle.fontType
    val mTextureType = osArticle.texture
    val articleChannel: String? = osArticle.channel
    //设置文本背景颜色和引号颜色
    if (articleChannel == ArticleConstants.categoryKeys[1]) {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.painTextIvFirstMark.dpToPx(7)
            val endMarkPadding = binding.painTextIvLastMark.dpToPx(7)
            binding.painTextIvFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }

        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
        binding.painTextIvBg.visibility = View.VISIBLE
        binding.painTextIvBg.setBackgroundResource(R.color.color_DEF2E4)
    } else if (articleChannel == ArticleConstants.categoryKeys[2]) {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.painTextIvFirstMark.dpToPx(7)
            val endMarkPadding = binding.painTextIvLastMark.dpToPx(7)
            binding.painTextIvFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }
        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
        binding.painTextIvBg.visibility = View.VISIBLE
        binding.painTextIvBg.setBackgroundResource(R.color.color_FFEB95)
    } else if (articleChannel == ArticleConstants.categoryKeys[3]) {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            val startMarkPadding = binding.painTextIvFirstMark.dpToPx(7)
            val endMarkPadding = binding.painTextIvLastMark.dpToPx(7)
            binding.painTextIvFirstMark.setPadding(startMarkPadding, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, endMarkPadding, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }

        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
        binding.painTextIvBg.visibility = View.VISIBLE
        binding.painTextIvBg.setBackgroundResource(R.color.color_CCEEFD)
    } else {
        binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_A8A7A9))
        binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_bg)
        // The default channel still zeroes the mark padding, but its bottom margin matches the
        // channel-keyed branches at 15 dp.
        if (osArticle.isFold == true) {
            val layoutParams = binding.painTextTvSource.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.bottomMargin = binding.painTextTvSource.dpToPx(15)
            if (mArticleFontType != null && mArticleFontType == 2) {
                layoutParams.rightMargin = binding.painTextTvSource.dpToPx(12)
            } else {
                layoutParams.rightMargin = 0
            }
            binding.painTextIvFirstMark.setPadding(0, 0, 0, 0)
            binding.painTextIvLastMark.setPadding(0, 0, 0, 0)
            binding.painTextTvSource.layoutParams = layoutParams
        }

        binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
        binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_red)
        binding.painTextIvBg.setBackgroundResource(R.color.color_FFFFFF)
        binding.painTextIvBg.visibility = View.GONE
    }
    // Texture 3 gives typeface 55 and any other value 65.
    if (mTextureType == 3) {
        binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(55)
    } else {
        binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(65)
    }

    // Deferred until the title has been laid out, as in the other quote binders.
    binding.painTextTvTitle.post {
        onPainTextFmLaidOut(binding,osArticle)
    }

}

/**
 * Same post-layout rule against the Fm views: folded cards get 43 dp mark top margins when the
 * title wraps and 34 dp otherwise, then the title is left-aligned or centered by line count.
 */
private fun onPainTextFmLaidOut(binding: ArticlePainTextFmBinding, osArticle: OsArticle) {

    val lineCount = binding.painTextTvTitle.lineCount
    //根据标题行数设置引号边距和对齐方式
    if (osArticle.isFold == true) {
        val clStartParams =
            binding.painTextIvFirstMark.layoutParams as ConstraintLayout.LayoutParams
        val clEndParams = binding.painTextIvLastMark.layoutParams as ConstraintLayout.LayoutParams

        if (lineCount > 1) {
            clStartParams.topMargin = binding.painTextTvSource.dpToPx(43)
            clEndParams.topMargin = binding.painTextTvSource.dpToPx(43)
        } else {
            clStartParams.topMargin = binding.painTextTvSource.dpToPx(34)
            clEndParams.topMargin = binding.painTextTvSource.dpToPx(34)
        }
        binding.painTextIvFirstMark.layoutParams = clStartParams
        binding.painTextIvLastMark.layoutParams = clEndParams
    }

    if (lineCount > 1) {
        binding.painTextTvTitle.gravity = Gravity.LEFT
    } else {
        binding.painTextTvTitle.gravity = Gravity.CENTER_HORIZONTAL
    }
}

/**
 * Same channel and night handling as the other quote theme functions for the Fm binding. A null
 * article does nothing, and only the default channel takes its colors from textureType.
 */
fun applyPainTextFmChannelTheme(
    binding: ArticlePainTextFmBinding,
    textureType: Int,
    data: OsArticle?
) {
    if (data != null) {
        val mContext: Context = binding.root.context
        val mArticleChannel = data.channel
        if (mArticleChannel == ArticleConstants.categoryKeys[1]) {
            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)

                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                binding.painTextTvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                binding.painTextIvBg.setBackgroundResource(R.color.color_1B1E1C)
            } else {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )
                binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
                binding.painTextIvBg.setBackgroundResource(R.color.color_DEF2E4)
            }
            // Source drawable and visible background are set after the night split, so both modes
            // share them.
            binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_green_bg)
            binding.painTextIvBg.visibility = View.VISIBLE
        } else if (mArticleChannel == ArticleConstants.categoryKeys[2]) {
            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                binding.painTextTvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                binding.painTextIvBg.setBackgroundResource(R.color.color_1F1C12)
            } else {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )
                binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
                binding.painTextIvBg.setBackgroundResource(R.color.color_FFEB95)
            }
            binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_yellow_bg)
            binding.painTextIvBg.visibility = View.VISIBLE
        } else if (mArticleChannel == ArticleConstants.categoryKeys[3]) {
            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black_night)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black_night)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                binding.painTextTvSource.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
                binding.painTextIvBg.setBackgroundResource(R.color.color_181D1E)
            } else {
                binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_black)
                binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_black)
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.quote_no_bg_title_color_texture00)
                )
                binding.painTextTvSource.setTextColor(mContext.getColor(R.color.color_272624))
                binding.painTextIvBg.setBackgroundResource(R.color.color_CCEEFD)
            }
            binding.painTextTvSource.setBackgroundResource(R.drawable.article_item_source_blue_bg)
            binding.painTextIvBg.visibility = View.VISIBLE
        } else {
            // Default channel: red marks in both modes, with title, source text and source
            // background following the same rules as the other quote theme functions.
            binding.painTextIvFirstMark.setImageResource(R.drawable.quote_start_red)
            binding.painTextIvLastMark.setImageResource(R.drawable.quote_end_red)

            if (NightModeManager.isNightMode(mContext)) {
                binding.painTextTvTitle.setTextColor(
                    mContext.getColor(R.color.graphic_title_color_texture_night)
                )
            } else {
                binding.painTextTvTitle.setTextColor(
                    getTextureColor(
                        mContext,
                        textureType,
                        R.array.quote_no_bg_title_color_array,
                        R.color.quote_no_bg_title_color_texture00
                    )
                )
            }
            binding.painTextTvSource.setTextColor(
                getTextureColor(
                    mContext,
                    textureType,
                    R.array.article_source_text_color_array,
                    R.color.article_source_text_color_texture00
                )
            )
            binding.painTextTvSource.setBackgroundColor(
                getTextureColor(
                    mContext,
                    textureType,
                    R.array.article_source_bg_color_array,
                    R.color.article_source_bg_color_texture00
                )
            )
            binding.painTextIvBg.setBackgroundResource(R.color.color_FFFFFF)
            binding.painTextIvBg.visibility = View.GONE
        }
        // The typeface values match bindPainTextFmLayout (55 and 65), keyed on the textureType
        // argument.
        if (textureType == 3) {
            binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(55)
        } else {
            binding.painTextTvTitle.typeface = TypefaceUtils.getTypeface(65)
        }
    }
}

/**
 * Installs three click listeners on an author recommendation card. The subscribe button toggles
 * subscription through the subscribe module service, asking for confirmation only before
 * unsubscribing. The card itself opens the author's home page, and the list link opens the
 * subscription recommendation screen. Both navigation listeners then post the card's article on
 * ArticleUpdateEvents.updatedArticle. The listeners capture articleData, so they act on the data
 * passed in this call until they are replaced.
 */
fun bindAuthorRecommendClicks(binding: ArticleAuthorRecommendBinding, articleData: ArticleData) {
    binding.subscribe.setOnClickListener {
        // Logged-out users are sent to account settings instead. That path casts the view's
        // context to Activity, so it requires the card to be inflated with an Activity context.
        if (AccountManager.isLoggedIn()) {
            // The clicked view is cast to AdapterAuthorSubscribe so its animated state can follow
            // the new subscription value.
            val subscribeView = it as AdapterAuthorSubscribe
            val author = articleData.osAuthor
            // A card without osAuthor ignores the click.
            if (author != null) {
                val subscribe = author.isSubscribed
                if (subscribe) {
                    // Unsubscribing goes through a confirmation dialog: the request, the
                    // isSubscribed flag and the animation change only when the positive button is
                    // pressed, and the negative button just dismisses.
                    val dialog = AlertDialog.Builder(binding.root.context)
                        .setTitle(binding.root.context.resources.getString(R.string.subscribe_cancel))
                        .setNegativeButton(R.string.dialog_cancel) { dialogInterface, _ -> dialogInterface.dismiss() }
                        .setPositiveButton(R.string.dialog_confirm) { _, _ ->
                            val service =
                                ModuleServiceManager.getInstance()
                                    ?.getService("subscribe_service") as ISubscribeModuleService?
                            service?.requestAddOrCancelSubscribe(
                                AccountManager.getOpenId() ?: "",
                                author.authorId ?: "",
                                "",
                                false,
                                7
                            )
                            // The local flag and the button state flip right after the request
                            // call; nothing here reads a response. If getInstance or getService
                            // gives null, the request is skipped but the flag still flips. The
                            // request passes the open id and author id, each an empty string when
                            // null, an empty string, false and 7.
                            author.isSubscribed = false
                            subscribeView.setSubscribedAnimated(false)
                        }
                        .create()
                    dialog.showSupportOs20Style()
                } else {
                    // Subscribing needs no confirmation: the same request with true, then the flag
                    // and animation flip at once.
                    val service =
                        ModuleServiceManager.getInstance()
                            ?.getService("subscribe_service") as ISubscribeModuleService?
                    service?.requestAddOrCancelSubscribe(
                        AccountManager.getOpenId() ?: "",
                        author.authorId ?: "",
                        "",
                        true,
                        7
                    )
                    author.isSubscribed = true
                    subscribeView.setSubscribedAnimated(true)
                }
            }
        } else {
            // Opens account settings from the clicked view's context, which must be an Activity
            // for this cast to succeed.
            AccountManager.openAccountSettings(it.context as Activity)
        }
    }


    // Opens the author home page by explicit class name. The extras carry the author's id,
    // nickname, avatar, intro, slogan and subscription state; a missing author gives null string
    // extras and a state of false.
    binding.root.setOnClickListener {
        val subscribeState = articleData.osAuthor?.isSubscribed ?: false
        val intent = Intent()
        intent.setClassName(
            "com.vivo.newsreader",
            "com.vivo.newsreader.subscribe.view.AuthorHomePageActivity"
        )
        intent.putExtra(
            "extra_author_no",
            articleData.osAuthor?.authorId
        )
        intent.putExtra(
            "extra_author_name",
            articleData.osAuthor?.authorNickName
        )
        intent.putExtra(
            "extra_author_head",
            articleData.osAuthor?.authorAvatar
        )
        intent.putExtra(
            "extra_author_dec",
            articleData.osAuthor?.authorIntro
        )
        intent.putExtra(
            "extra_author_slogan",
            articleData.osAuthor?.authorSlogan
        )
        intent.putExtra(
            "extra_author_state",
            subscribeState
        )
        // Marks the launch with source "10".
        intent.putExtra("source", "10")
        intent.putExtra("source", "10")
        // The activity is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK
        // because it is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        // Any exception from startActivity, such as an activity that cannot be resolved, is
        // caught, so the update event below still posts.
        try {
            BaseApplication.instance.startActivity(intent)
        } catch (e: Exception) {
        }

        // Posts the card's article, or a new empty OsArticle when it is null, so observers of
        // updatedArticle always receive a non-null value.
        LiveDataBus.Companion.getInstance().with(ArticleUpdateEvents::class.java).updatedArticle.post(articleData.osArticle ?: OsArticle())
    }

    // The recommendation list opens only for logged-in users; others go to account settings.
    binding.list.setOnClickListener {
        if (AccountManager.isLoggedIn()) {
            val intent = Intent()
            intent.setClassName(
                "com.vivo.newsreader",
                "com.vivo.newsreader.subscribe.view.SubscribeRecommendActivity"
            )
            // Started from the card's own context with SINGLE_TOP, unlike the home page launch
            // which uses the application context and NEW_TASK.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra("source", "10")
            binding.root.context?.startActivity(intent)
        } else {
            val context = binding.root.context
            // Here a non-Activity context is checked and then skipped, instead of being cast.
            if (context is Activity) {
                AccountManager.openAccountSettings(context)
            }
        }
        // Posted whether or not the user was logged in, and whether or not an activity was
        // started.
        LiveDataBus.Companion.getInstance().with(ArticleUpdateEvents::class.java).updatedArticle.post(articleData.osArticle ?: OsArticle())

    }


}

/**
 * Fills avatar, name, slogan and subscription state. The avatar load and the state update are
 * skipped when osAuthor or that field is null, leaving those views as they were; name and slogan
 * are set to null instead.
 */
fun bindAuthorRecommendData(binding: ArticleAuthorRecommendBinding, articleData: ArticleData) {
    articleData.osAuthor?.authorAvatar?.let { avatar ->
        binding.header.loadImage(avatar)
    }

    binding.name.text = articleData.osAuthor?.authorNickName
    binding.slogan.text = articleData.osAuthor?.authorSlogan
    articleData.osAuthor?.isSubscribed?.let {
        binding.subscribe.setSubscribedAnimated(it)
    }
    // Typeface 95 for the name is applied only on API 26 (Android O) and later; older devices keep
    // the name's current typeface.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        binding.name.typeface = TypefaceUtils.getTypeface(95)
    }
}

/**
 * Recolors the author card for a texture. The list link and slogan are texture-based in both
 * modes; the name uses the night title color in night mode and a texture lookup otherwise.
 */
fun applyAuthorRecommendTheme(binding: ArticleAuthorRecommendBinding, textureType: Int) {
    val context = binding.root.context
    binding.list.setTextColor(
        getTextureColor(
            context, textureType, R.array.article_author_recommend_list_color_array,
            R.color.article_author_recommend_list_color_texture00
        )
    )

    if (NightModeManager.isNightMode(context)) {
        binding.name.setTextColor(
            context.getColor(R.color.graphic_title_color_texture_night)
        )
    } else {
        binding.name.setTextColor(
            getTextureColor(
                context, textureType, R.array.article_author_recommend_name_color_array,
                R.color.article_author_recommend_name_color_texture00
            )
        )
    }

    binding.slogan.setTextColor(
        getTextureColor(
            context, textureType, R.array.article_author_recommend_slogan_color_array,
            R.color.article_author_recommend_slogan_color_texture00
        )
    )

    // The bracket images come from loadTextureDrawable, which gets the texture type, a drawable
    // array resource and a texture00 drawable resource, the drawable counterpart of
    // getTextureColor.
    binding.bracketLeft.setImageDrawable(
        loadTextureDrawable(
            context, textureType, R.array.author_bracket_left_array,
            R.drawable.author_bracket_left_texture00
        )
    )

    binding.bracketRight.setImageDrawable(
        loadTextureDrawable(
            context, textureType, R.array.author_bracket_left_array,
            R.drawable.author_bracket_left_texture00
        )
    )
}

/**
 * Fills the first operation card with source and title, and loads manualImage into the bottom
 * picture when it is not null.
 */
fun bindOperationOneData(
    holder: BaseArticleViewHolder,
    viewBinding: ArticleOperationOneBinding,
    osArticle: OsArticle
) {
    val tvTitle: UnderLineTextView = viewBinding.tvTitle
    viewBinding.tvSource.text = osArticle.from
    viewBinding.tvTitle.text = osArticle.title
    osArticle.manualImage?.let {imageUrl->
        viewBinding.bottomPic.loadImage(imageUrl)
    }

}

/**
 * Sets fixed typefaces 80 for the title and 75 for the deep label, then the source and title text.
 */
fun bindOperationTwoData(viewBinding: ArticleOperationTwoBinding, osArticle: OsArticle) {
    viewBinding.tvTitle.typeface = TypefaceUtils.getTypeface(80)
    viewBinding.deep.typeface = TypefaceUtils.getTypeface(75)
    viewBinding.tvSource.text = osArticle.from
    viewBinding.tvTitle.text = osArticle.title
    osArticle.manualImage

}

/**
 * Title, source and background colors follow the texture; the deep label and its underline use
 * theme_red for every texture and in night mode.
 */
fun applyOperationTwoTheme(viewBinding: ArticleOperationTwoBinding, textureType: Int) {
    val context = viewBinding.root.context
    val tvTitle = viewBinding.tvTitle
    tvTitle.setTextColor(
        getTextureColor(
            context, textureType, R.array.article_operation_two_tv_title_color_array,
            R.color.article_operation_two_tv_title_color_texture00
        )
    )
    viewBinding.tvSource.setTextColor(
        getTextureColor(
            context, textureType, R.array.article_operation_two_tv_source_color_array,
            R.color.article_operation_two_tv_source_color_texture00
        )
    )
    viewBinding.background.setBackgroundColor(
        getTextureColor(
            context, textureType, R.array.article_operation_second_bg_color_array,
            R.color.article_operation_second_bg_color_texture00
        )
    )
    viewBinding.deep.setBackgroundColor(
        context.getColor(R.color.theme_red)
    )
    viewBinding.deepUnderline.setBackgroundColor(
        context.getColor(R.color.theme_red)
    )
}

/**
 * Builds the year and a date-range label from showTime.
 */
fun bindOperationFourData(viewBinding: ArticleOperationFourBinding, osArticle: OsArticle) {
    osArticle.showTime?.let {
        // showTime is split on both "." and "-" and must give exactly five parts: year, start
        // month, start day, end month, end day. Example: "A.1.2-3.4" gives the year text "A" and
        // the week text "1月2日 - 3月4日"; a part written as "08" becomes 8. Any other part count
        // leaves year and week unchanged, and a month or day part that is not an integer makes
        // toInt throw NumberFormatException.
        val date = it.split(".", "-")
        if (date.size == 5) {
            viewBinding.year.text = date[0]
            val startMonth = date[1].toInt()
            val startDay = date[2].toInt()
            val endMonth = date[3].toInt()
            val endDay = date[4].toInt()
            viewBinding.week.text = "${startMonth}月${startDay}日 - ${endMonth}月${endDay}日"
        }
    }
    // The background picture is loaded only when manualImage is not null.
    osArticle.manualImage?.let {imageUrl->
        viewBinding.bgPic.loadImage(imageUrl)
    }

    // Fixed typefaces for the letter labels, year and week, set on every bind regardless of
    // texture.
    viewBinding.bLetter.typeface = TypefaceUtils.getTypeface(80)
    viewBinding.estLetter.typeface = TypefaceUtils.getTypeface(80)
    viewBinding.ofLetter.typeface = TypefaceUtils.getTypeface(80)
    viewBinding.year.typeface = TypefaceUtils.getTypeface(80)
    viewBinding.week.typeface = TypefaceUtils.getTypeface(90)
}

/**
 * Fills the single-image operation card with title, source and manualImage; a null manualImage
 * leaves the image view untouched.
 */
fun bindSingleImageData(viewBinding: OperationFifthBinding, osArticle: OsArticle) {
    viewBinding.articleTitle.text = osArticle.title
    viewBinding.sourceAuthor.text = osArticle.from
    osArticle.manualImage?.let {imageUrl->
        viewBinding.articleImage.loadImage(imageUrl)
    }
}

/**
 * Colors the single-image card with the multi_third color arrays that applyMultiImageTheme also
 * uses: background and author text by texture, title by night mode or texture.
 */
fun applySingleImageTheme(viewBinding: OperationFifthBinding, textureType: Int) {
    val context = viewBinding.root.context
    viewBinding.root.setBackgroundColor(
        getTextureColor(
            context, textureType, R.array.multi_third_bg_color_array,
            R.color.multi_third_bg_color_texture00
        )
    )
    if (NightModeManager.isNightMode(context)) {
        viewBinding.articleTitle.setTextColor(
            context.getColor(R.color.graphic_title_color_texture_night)
        )
    } else {
        viewBinding.articleTitle.setTextColor(
            getTextureColor(
                context, textureType, R.array.multi_third_title_color_array,
                R.color.multi_third_title_color_texture00
            )
        )
    }
    viewBinding.sourceAuthor.setTextColor(
        getTextureColor(
            context, textureType, R.array.multi_third_author_color_array,
            R.color.multi_third_author_color_texture00
        )
    )
    // Texture 3 gives the title typeface 75, any other value 85; the author typeface is 70 in all
    // cases.
    if (textureType == 3) {
        viewBinding.articleTitle.typeface = TypefaceUtils.getTypeface(75)
    } else {
        viewBinding.articleTitle.typeface = TypefaceUtils.getTypeface(85)
    }
    viewBinding.sourceAuthor.typeface = TypefaceUtils.getTypeface(70)
}

/**
 * Fills three image slots. Each slot first looks up its own style in imageModels (UNDERLINE,
 * multi-graph 2 left 1, multi-graph 3 down 1) and, when that is null or empty, falls back to
 * images at index 0, 1 and 2. The size checks keep a short list from throwing, and a null element
 * is skipped. Example: no style URLs and images of size 2 fills slots one and two and leaves slot
 * three untouched.
 */
fun bindMultiImageData(viewBinding: MultiImageThirdBinding, osArticle: OsArticle) {
    viewBinding.articleTitle.text = osArticle.title
    viewBinding.sourceAuthor.text = osArticle.from
    val underlineUrl =
        osArticle.imageModels.findImageUrlByType(ArticleStyles.UNDERLINE)
    if (underlineUrl.isNullOrEmpty()) {
        if (!osArticle.images.isNullOrEmpty()) {
            osArticle.images!![0]?.let { imageUrl ->
                viewBinding.articleImageOne.loadImage(imageUrl)
            }

        }

    } else {
        viewBinding.articleImageOne.loadImage(underlineUrl)

    }
    // The second slot needs at least two images for its fallback.
    val multiTwoUrl =
        osArticle.imageModels.findImageUrlByType(ArticleStyles.getMultiGraph2Left1Style())
    if (multiTwoUrl.isNullOrEmpty()) {
        if (!osArticle.images.isNullOrEmpty()) {
            if (osArticle.images!!.size > 1) {
                osArticle.images!![1]?.let { imageUrl ->
                    viewBinding.articleImageTwo.loadImage(imageUrl)
                }
            }
        }

    } else {
        viewBinding.articleImageTwo.loadImage(multiTwoUrl)

    }
    // The third slot needs at least three images for its fallback.
    val multiThreeUrl =
        osArticle.imageModels.findImageUrlByType(ArticleStyles.getMultiGraph3Down1Style())
    if (multiThreeUrl.isNullOrEmpty()) {
        if (!osArticle.images.isNullOrEmpty()) {
            if (osArticle.images!!.size > 2) {
                osArticle.images!![2]?.let { imageUrl ->
                    viewBinding.articleImageThree.loadImage(imageUrl)
                }
            }
        }
    } else {
        viewBinding.articleImageThree.loadImage(multiThreeUrl)

    }
}

/**
 * Same coloring and typefaces as applySingleImageTheme, plus a theme_red underline that does not
 * change with texture.
 */
fun applyMultiImageTheme(viewBinding: MultiImageThirdBinding, textureType: Int) {
    val context = viewBinding.root.context
    viewBinding.root.setBackgroundColor(
        getTextureColor(
            context, textureType, R.array.multi_third_bg_color_array,
            R.color.multi_third_bg_color_texture00
        )
    )
    if (NightModeManager.isNightMode(context)) {
        viewBinding.articleTitle.setTextColor(
            context.getColor(R.color.graphic_title_color_texture_night)
        )
    } else {
        viewBinding.articleTitle.setTextColor(
            getTextureColor(
                context, textureType, R.array.multi_third_title_color_array,
                R.color.multi_third_title_color_texture00
            )
        )
    }
    viewBinding.sourceAuthor.setTextColor(
        getTextureColor(
            context, textureType, R.array.multi_third_author_color_array,
            R.color.multi_third_author_color_texture00
        )
    )
    if (textureType == 3) {
        viewBinding.articleTitle.typeface = TypefaceUtils.getTypeface(75)
    } else {
        viewBinding.articleTitle.typeface = TypefaceUtils.getTypeface(85)
    }
    viewBinding.sourceAuthor.typeface = TypefaceUtils.getTypeface(70)
    viewBinding.underline.setBackgroundColor(
        viewBinding.root.context.getColor(R.color.theme_red)
    )
}

/**
 * Fills a bordered large single-image card. The image comes from the BigGraph1 style URL, or
 * images[0] when that is null or empty, and goes through holder.loadMaskedImage together with the
 * border image and mask views.
 */
fun bindLargeSingleBorderData(
    holder: BaseArticleViewHolder,
    viewBinding: SingleImageBorderBinding,
    osArticle: OsArticle
) {
    viewBinding.source.text = osArticle.from
    viewBinding.title.text = osArticle.title
    val bigUrl = osArticle.imageModels.findImageUrlByType(ArticleStyles.getBigGraph1Style())
    if (bigUrl.isNullOrEmpty()) {
        if (!osArticle.images.isNullOrEmpty()) {
            osArticle.images!![0]?.let { imageUrl ->
                holder.loadMaskedImage(imageUrl,viewBinding.borderImage,viewBinding.mask)
            }

        }

    } else {
        holder.loadMaskedImage(bigUrl,viewBinding.borderImage,viewBinding.mask)

    }

    // The title typeface is fixed at 80.
    viewBinding.title.typeface = TypefaceUtils.getTypeface(80)
}

/**
 * Same as the bordered card for the borderless layout, using the BigGraph2 style URL and its own
 * image and mask views; no typeface is set here.
 */
fun bindLargeSingleNoBorderData(
    holder: BaseArticleViewHolder,
    viewBinding: SingleImageNoBorderBinding,
    osArticle: OsArticle
) {
    viewBinding.source.text = osArticle.from
    viewBinding.title.text = osArticle.title
    val imageUrl = osArticle.imageModels.findImageUrlByType(ArticleStyles.getBigGraph2Style())
    if (imageUrl.isNullOrEmpty()) {
        if (!osArticle.images.isNullOrEmpty()) {
            osArticle.images!![0]?.let { image ->
                holder.loadMaskedImage(image,viewBinding.image,viewBinding.mask)

            }

        }

    } else {
        holder.loadMaskedImage(imageUrl,viewBinding.image,viewBinding.mask)
    }
}

/**
 * Colors the separator of the text bottom layout from split_line_color_array. bottomSpace is
 * nullable in this binding, so a layout variant without it is skipped.
 */
fun applySplitLineTheme(viewBinding: ArticlePainTextBottomBinding, textureType: Int) {
    val context = viewBinding.root.context
    viewBinding.bottomSpace?.setBackgroundColor(
        getTextureColor(
            context,
            textureType,
            R.array.split_line_color_array,
            R.color.split_line_color_texture00
        )
    )
}

/**
 * Same separator coloring for the spacer layout, whose bottomSpace is always present.
 */
fun applySplitLineTheme(viewBinding: ArticlePainTextSpaceBinding, textureType: Int) {
    val context = viewBinding.root.context
    viewBinding.bottomSpace.setBackgroundColor(
        getTextureColor(
            context,
            textureType,
            R.array.split_line_color_array,
            R.color.split_line_color_texture00
        )
    )
}

/**
 * Same separator coloring for the author layout; authorSplitLine is nullable, so a variant without
 * it is skipped.
 */
fun applySplitLineTheme(viewBinding: ArticleAuthorBinding, textureType: Int) {
    val context = viewBinding.root.context
    viewBinding.authorSplitLine?.setBackgroundColor(
        getTextureColor(
            context,
            textureType,
            R.array.split_line_color_array,
            R.color.split_line_color_texture00
        )
    )
}
}
