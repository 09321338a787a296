/*
 * Captures the generic type List<AuthorBean> so Gson can deserialize cached author lists.
 */
package com.vivo.newsreader.appwidget.widget.subscribe

import com.google.gson.reflect.TypeToken
import com.vivo.newsreader.appwidget.widget.subscribe.data.AuthorBean

class AuthorListTypeToken : TypeToken<List<AuthorBean>>() {
}
