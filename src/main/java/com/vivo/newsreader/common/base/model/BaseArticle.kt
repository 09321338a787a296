/*
 * Open base for article models, holding texture, view, font and list-mode settings plus a fold
 * flag. getNavBarOn queries NavBarManager for the application's current navigation bar state.
 */
package com.vivo.newsreader.common.base.model

import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.IBaseData
import com.vivo.newsreader.common.utils.NavBarManager

open class BaseArticle : IBaseData {

    var texture: Int = 0

    var viewType: Int? = 0

    var fontType: Int? = 0

    var listModeType: Int? = 0

    private var navBarOn:Boolean? = false

    /**
     * 是否折叠展示
     */
    var isFold:Boolean? = true

    fun setNavBarOn(navBarOn:Boolean?){
        this.navBarOn = navBarOn
    }

    fun getNavBarOn(): Boolean?{
        return NavBarManager.getInstance(BaseApplication.instance).isNavBarOn()
    }
}
