/*
 * Callback for a load's outcome per URL; both methods accept nulls and return a Boolean.
 */
package com.vivo.newsreader.imageloader.target

interface LoadListener {

    fun onResourceReady(url:String?,resource: Any?):Boolean

    fun onException(url:String?, e: Exception?):Boolean
}
