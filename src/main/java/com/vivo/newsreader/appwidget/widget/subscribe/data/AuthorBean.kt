/*
 * Mutable data holder for one author record with nine properties, all strings except the boolean
 * starStatus; toString lists every property by name.
 */
package com.vivo.newsreader.appwidget.widget.subscribe.data

data class AuthorBean(var authorId:String,var authorNickName:String, var lastNewsId:String, var starStatus:Boolean, var newsTime:String, var lastExpTime:String,var elementIconUrl:String,var elementBgColor:String,var opusType:String) {

    override fun toString(): String {
        return "AuthorBean(authorId='$authorId', authorNickName='$authorNickName', lastNewsId='$lastNewsId', starStatus=$starStatus, newsTime='$newsTime', lastExpTime='$lastExpTime', elementIconUrl='$elementIconUrl', elementBgColor='$elementBgColor', opusType='$opusType')"
    }
}
