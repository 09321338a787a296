/*
 * Mutable description of one flip page: its articles, page type and number, fold, line and
 * orientation flags, texture, and a nav bar flag read live.
 */
package com.vivo.newsreader.article.model

import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.utils.NavBarManager

class ArticleFlipPageBean {

    var detailShowType = ""
    var articleDataList: MutableList<ArticleData>? = null
    var pageType: Int? = 0
    var pageNo: Int? = 0
    var isFold: Boolean? = true
    var isShowBottomLine: Boolean? = false
    var isVertical = true
    var texture = 0
    //取值时始终读取当前导航栏状态，不使用设置的值
    var navBarOn: Boolean? = false
        get() = NavBarManager.getInstance(BaseApplication.getInstance()).isNavBarOn

    override fun toString(): String {
        // Prints only detailShowType, the article list and the fold and bottom-line flags; page
        // numbers, orientation, texture and navBarOn are left out.
        return "ArticleFlipPageBean(detailShowType=$detailShowType, articleDataList=$articleDataList, isFold=$isFold, isShowBottomLine=$isShowBottomLine)"
    }

}
