/*
 * Groups a nullable list of AuthorBean records with request and refresh time strings.
 */
package com.vivo.newsreader.appwidget.widget.subscribe.data

class SubscribeOriginData {
    var authorComponents: List<AuthorBean>? = null
    var requestTime : String? = null
    var refreshTime: String? = ""
}
