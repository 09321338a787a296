/*
 * Holds an author's home page: profile text, subscribe state, request time, video and article
 * flags, and feed entries. All fields are nullable.
 */
package com.vivo.newsreader.subscribe.model

class AuthorHomeData {
    var authorId: String? = null
    var authorAvatar: String? = null
    var authorNickName: String? = null
    var authorIntro: String? = null
    var authorSlogan: String? = null
    var hasSubscribe: Int? = null
    var requestTime: Number? = null
    var hasVideo: Boolean? = null
    var hasArticle: Boolean? = null
    var dataList: List<AuthorHomeDataList>? = null
}
