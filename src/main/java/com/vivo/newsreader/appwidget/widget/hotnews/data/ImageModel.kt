/*
 * Pairs an image URL with its type; both may be null.
 */
package com.vivo.newsreader.appwidget.widget.hotnews.data

data class ImageModel(
    val imageUrl: String?,
    val imageType: String?
)
