package com.vivo.newsreader.article.flip

/**
 * Maps ArticleFlipPageBean.pageType values to holder factories. Types 7–12 and 31–33 have no
 * entry, and neither does -99, so the adapter uses the default invalid-style holder for them. With
 * mapOf, a repeated key keeps only the last factory, so keys must stay unique.
 */
object ViewHolderRegistry {
    /**
     * ViewHolder创建工厂，按页面类型索引
     */
    private val viewHolderFactories: Map<Int, FlipViewHolderFactory> = mapOf(
        4 to
            ArticleLargeImageSecondSmallFlipHolder.FACTORY,
        5 to
            ArticleLargeImageSecondMediumFlipHolder.FACTORY,
        6 to
            LargeImageFlipHolder.FACTORY,
        1 to
            LargeImageFirstFlipHolder.FACTORY,
        2 to
            LargeImageFirstMediumStyleFlipHolder.FACTORY,
        3 to
            LargeImageFirstLargeStyleFlipHolder.FACTORY,
        13 to
            FirstSmallStyleFlipViewHolder.FACTORY,
        14 to
            FirstMediumStyleFlipViewHolder.FACTORY,
        15 to
            FirstLargeStyleFlipViewHolder.FACTORY,
        16 to
            SmallStyleFlipHolder.FACTORY,
        17 to
            ArticleOperationSecondSmallFlipHolder.FACTORY,
        18 to
            ArticleOperationSecondMediumFlipHolder.FACTORY,
        19 to
            FlipViewHolder.FACTORY,
        20 to
            ThreeFlipViewHolder.FACTORY,
        21 to
            ArticleMultiImageThirdMediumFlipHolder.FACTORY,
        22 to
            ArticleMultiImageThirdHolder.FACTORY,
        23 to
            ArticleAuthorRecommendTwoSmallStyleItemFlipViewHolder.FACTORY,
        24 to
            ArticleAuthorRecommendTwoMediumStyleItemFlipViewHolder.FACTORY,
        25 to
            ArticleAuthorRecommendTwoLargeStyleItemFlipViewHolder.FACTORY,
        26 to
            ArticleOperationFourthSmallFlipHolder.FACTORY,
        27 to
            ArticleOperationFourthMediumFlipHolder.FACTORY,
        28 to
            ArticleMultiImageThirdLargeStyleItemFlipViewHolder.FACTORY,
        29 to
            ArticleGraphicFlipViewHolderS.CREATOR,
        30 to
            ArticleGraphicMediumFlipViewHolder.CREATOR,
        34 to
            ArticleGraphicLargeFlipViewHolder.CREATOR,
        35 to
            PainTextMediumFlipViewHolder.FACTORY,
        36 to
            PainTextLargeFlipViewHolder.FACTORY,
        37 to ArticleExplicitSecondSmallFlipViewHolder.FACTORY,
        38 to ArticleRichTextMediumFlipViewHolder.FACTORY,
        39 to ArticleExplicitThirdLargeFlipViewHolder.FACTORY,
        40 to ArticleExplicitFinalSmallFlipViewHolder.FACTORY,
        41 to ArticleExplicitFinalMediumFlipViewHolder.FACTORY,
        42 to ArticleExplicitFinalSecondFlipViewHolderCreator.FACTORY
    )

    /**
     * 获取ViewHolder创建工厂
     *
     * @return ViewHolder创建工厂
     */
    fun getViewHolderFactories(): Map<Int, FlipViewHolderFactory> {
        // The same read-only map is returned on every call. It is built once, when the object is
        // initialised.
        return viewHolderFactories
    }
}
