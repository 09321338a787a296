/*
 * Holds one hot news item as a data class, with every field nullable so that absent values stay
 * null.
 */
package com.vivo.newsreader.appwidget.widget.hotnews.data

/**
 * equals, hashCode and copy cover all fifteen constructor properties.
 */
data class HotNews(
    val classifyText: String?,
    val articleNo: String?,
    val source: String?,
    val from: String?,
    val title: String?,
    val originalUrl: String?,
    val images: List<String>?,
    val postTime: Long?,
    val text: String?,
    val fromIcon: String?,
    val intro: String?,
    val authorId: String?,
    val audioUrl: String?,
    val pcUrl: String?,
    val imageModels: List<ImageModel>?
)
