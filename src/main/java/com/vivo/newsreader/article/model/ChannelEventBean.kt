/*
 * Immutable payload holding one integer id; equality and hashing follow that id.
 */
package com.vivo.newsreader.article.model

data class ChannelEventBean(
    val id: Int
)
