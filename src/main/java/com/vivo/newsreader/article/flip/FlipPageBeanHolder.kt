/*
 * One shared DiffCallback for ArticleFlipPageBean lists, handed out by getDelegate to the
 * adapter's base constructor.
 */
package com.vivo.newsreader.article.flip

import com.vivo.newsreader.article.model.ArticleFlipPageBean

/**
 * 供BaseScrollAdapter比较ArticleFlipPageBean列表差异使用
 */
private val delegate = object : BaseChannelAdapter.DiffCallback<ArticleFlipPageBean>() {}

fun getDelegate() = delegate
