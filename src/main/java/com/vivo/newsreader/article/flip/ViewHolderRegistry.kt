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
            ArticleLargeImageSecondSmallFlipHolder,
        5 to
            ArticleLargeImageSecondMediumFlipHolder,
        6 to
            LargeImageFlipHolder,
        1 to
            LargeImageFirstFlipHolder,
        2 to
            LargeImageFirstMediumStyleFlipHolder,
        3 to
            LargeImageFirstLargeStyleFlipHolder,
        13 to
            FirstSmallStyleFlipViewHolder,
        14 to
            FirstMediumStyleFlipViewHolder,
        15 to
            FirstLargeStyleFlipViewHolder,
        16 to
            SmallStyleFlipHolder,
        17 to
            ArticleOperationSecondSmallFlipHolder,
        18 to
            ArticleOperationSecondMediumFlipHolder,
        19 to
            FlipViewHolder,
        20 to
            ThreeFlipViewHolder,
        21 to
            ArticleMultiImageThirdMediumFlipHolder,
        22 to
            ArticleMultiImageThirdHolder,
        23 to
            AuthorRecommendTwoSmallFlipViewHolder,
        24 to
            AuthorRecommendTwoMediumFlipHolder,
        25 to
            ArticleAuthorRecommendTwoLargeStyleItemFlipViewHolder,
        26 to
            ArticleOperationFourthSmallFlipHolder,
        27 to
            ArticleOperationFourthMediumFlipHolder,
        28 to
            ArticleMultiImageThirdHolder,
        29 to
            ThreeFlipViewHolder,
        30 to
            ArticleGraphicMediumFlipViewHolder,
        34 to
            LargeGraphicFlipViewHolder,
        35 to
            PainTextMediumFlipViewHolder,
        36 to
            FlipHolder,
        37 to SmallFlipViewHolder,
        38 to ThirdMediumFlipViewHolder,
        39 to ThirdLargeStyleFlipViewHolder,
        40 to OperationFifthSmallFlipViewHolder,
        41 to OperationFifthMediumFlipHolder,
        42 to OperationFifthLargeFlipHolder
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
