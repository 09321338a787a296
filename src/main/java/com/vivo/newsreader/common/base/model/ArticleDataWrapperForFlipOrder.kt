/*
 * Holds an article plus its list position and page type for forward and backward flipping.
 */
package com.vivo.newsreader.common.base.model

import com.vivo.newsreader.common.base.IBaseData

/**
 * 用于前后滑参数包装
 */
class ArticleDataWrapperForFlipOrder : IBaseData {
    var article: ArticleData? = null
    var position: Int = 0
    var pageType: String = ""
}
