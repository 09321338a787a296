/*
 * Maps each article style constant to the factory object that builds its card, and defines those
 * constants. ArticleDataStyle is an IntDef annotation, so lint can flag ints passed where a style
 * is expected that are not one of the listed values. getFactoryMap returns the single read-only
 * map built here.
 */
package com.vivo.newsreader.article.flip

import androidx.annotation.IntDef

/**
 * The 18 keys are all distinct values, so no entry silently replaces another; styles missing from
 * this map have no factory here.
 */
private val factoryMap = mapOf(
    ArticleDataStyle.SMALL_STYLE to SmallStyleViewHolder,
    ArticleDataStyle.GRAPHIC_MEDIUM to GraphicMediumViewHolder,
    ArticleDataStyle.GRAPHIC_LARGE to ArticleGraphicLargeViewHolder,
    ArticleDataStyle.PAIN_TEXT_SMALL to PainTextStyleSmallViewHolder,
    ArticleDataStyle.PAIN_TEXT_MEDIUM to PainTextStyleMediumHolder,
    ArticleDataStyle.PAIN_TEXT_LARGE to PainTextLargeViewHolder,
    ArticleDataStyle.FIRST_STYLE_SLIDE to FirstStyleSlideViewHolder,
    ArticleDataStyle.SECOND_STYLE_SlIDE to SecondStyleSlideHolder,
    ArticleDataStyle.THIRD_STYLE_SLIDE to ThirdStyleViewHolder,
    ArticleDataStyle.FOURTH_STYLE_SLIDE to ArticleOperationFourthSlideHolder,
    ArticleDataStyle.FORTH_STYLE_AUTHOR_SLIDE to ArticleAuthorRecommendViewHolder,
    ArticleDataStyle.SINGLE_LEGO_TEMPLATE_SLIDE to ArticleLargeFirstStyleHolder,
    ArticleDataStyle.SINGLE_LEGO_TEMPLATE_SLIDE_2 to ArticleLargeSecondStyleHolder,
    ArticleDataStyle.MULTI_IMAGE_THIRD_STYLE to ArticleMultiImageThirdSlideHolder,
    ArticleDataStyle.MULTI_IMAGE_DRAG_FOLD_STYLE to OperationFifthStyleSlideHolder,
    ArticleDataStyle.SPLIT_LINE_ONE to SpitLineFirstStyleHolder,
    ArticleDataStyle.SPLIT_LINE_TWO to SpitLineSecondStyleHolder,
    ArticleDataStyle.SPLIT_LINE_FOUR to SpitLineFourStyleHolder

)

/**
 * Returns the same map instance on every call.
 */
fun getFactoryMap() = factoryMap

/**
 * The listed values must stay in step with the companion constants and the map keys; a style left
 * out here is flagged by lint where the annotation is applied.
 */
@IntDef(
    ArticleDataStyle.SMALL_STYLE,
    ArticleDataStyle.GRAPHIC_MEDIUM,
    ArticleDataStyle.GRAPHIC_LARGE,
    ArticleDataStyle.PAIN_TEXT_SMALL,
    ArticleDataStyle.PAIN_TEXT_MEDIUM,
    ArticleDataStyle.PAIN_TEXT_LARGE,
    ArticleDataStyle.FIRST_STYLE_SLIDE,
    ArticleDataStyle.SECOND_STYLE_SlIDE,
    ArticleDataStyle.THIRD_STYLE_SLIDE,
    ArticleDataStyle.FOURTH_STYLE_SLIDE,
    ArticleDataStyle.FORTH_STYLE_AUTHOR_SLIDE,
    ArticleDataStyle.SINGLE_LEGO_TEMPLATE_SLIDE,
    ArticleDataStyle.SINGLE_LEGO_TEMPLATE_SLIDE_2,
    ArticleDataStyle.MULTI_IMAGE_THIRD_STYLE,
    ArticleDataStyle.MULTI_IMAGE_DRAG_FOLD_STYLE,
    ArticleDataStyle.SPLIT_LINE_ONE,
    ArticleDataStyle.SPLIT_LINE_TWO,
    ArticleDataStyle.SPLIT_LINE_FOUR
)
annotation class ArticleDataStyle {
    companion object {
        /**
         * 小图文
         */
        const val SMALL_STYLE = 0

        /**
         * 中图文
         */
        const val GRAPHIC_MEDIUM = 1

        /**
         * 大图文
         */
        const val GRAPHIC_LARGE = 2

        /**
         * 小纯文本
         */
        const val PAIN_TEXT_SMALL = 3

        /**
         * 中纯文本
         */
        const val PAIN_TEXT_MEDIUM = 4

        /**
         * 大纯文本
         */
        const val PAIN_TEXT_LARGE = 5

        /**
         * Values 6 and 7 sit between the plain-text and slide styles, and 8 and 9 are not
         * assigned.
         */
        const val SINGLE_LEGO_TEMPLATE_SLIDE = 6

        const val SINGLE_LEGO_TEMPLATE_SLIDE_2 = 7

        const val FIRST_STYLE_SLIDE = 10

        const val SECOND_STYLE_SlIDE = 11

        const val THIRD_STYLE_SLIDE = 12

        const val FOURTH_STYLE_SLIDE = 13

        /**
         *作者推荐卡片
         */
        const val FORTH_STYLE_AUTHOR_SLIDE = 14

        const val MULTI_IMAGE_THIRD_STYLE = 15

        const val MULTI_IMAGE_DRAG_FOLD_STYLE = 16

        /**
         * The split-line values 101 and 102 are numerically equal to the adapter's
         * PAGE_TYPE_REFRESH and PAGE_TYPE_LOADMORE.
         */
        const val SPLIT_LINE_ONE = 101

        const val SPLIT_LINE_TWO = 102

        const val SPLIT_LINE_FOUR = 103
    }
}
