/*
 * Maps flip-page pageType values to the factories that build their view holders, and
 * ChannelArticleFlipAdapter looks up each viewType here. The map is built once, when the object is
 * first used, and is exposed only as a read-only Map. Types missing from it, such as 7 to 12 and
 * 31 to 33, have no factory, so the adapter uses its invalid-style holder for them.
 */
package com.vivo.newsreader.article.flip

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
            ArticleOperationSecondSmallFlipHolder,
        17 to
            ArticleOperationSecondMediumFlipHolder,
        18 to
            FlipViewHolder,
        19 to
            SmallFlipViewHolder,
        20 to
            ThirdMediumFlipViewHolder,
        21 to
            ThirdLargeStyleFlipViewHolder,
        22 to
            ArticleOperationFourthSmallFlipHolder,
        23 to
            ArticleOperationFourthMediumFlipHolder,
        24 to
            OperationFourthLargeFlipViewHolder,
        25 to
            ThreeFlipViewHolder,
        26 to
            ArticleGraphicMediumFlipViewHolder,
        27 to
            LargeGraphicFlipViewHolder,
        28 to
            SmallStyleFlipHolder,
        29 to
            PainTextMediumFlipViewHolder,
        30 to
            FlipHolder,
        34 to
            AuthorRecommendTwoSmallFlipViewHolder,
        35 to
            AuthorRecommendTwoMediumFlipHolder,
        36 to
            ArticleAuthorRecommendTwoLargeStyleItemFlipViewHolder,
        37 to ArticleMultiImageThirdSmallFlipHolder,
        38 to ArticleMultiImageThirdMediumFlipHolder,
        39 to ArticleMultiImageThirdHolder,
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
        // Returns the same map instance on every call, not a copy.
        return viewHolderFactories
    }
}
