/*
 * Holds an author's profile and subscribed flag, along with lists of tab tags and Int tab titles.
 * All fields are non-null.
 */
package com.vivo.newsreader.subscribe.model

class AuthorHomeTab(
    var result: Boolean,
    var authorId: String,
    var authorAvatar: String,
    var authorNickName: String,
    var authorSlogan: String,
    var authorIntro: String,
    var hasSubscribe: Boolean,
    var tabTag: List<String>,
    var tabTitle: List<Int>
)
