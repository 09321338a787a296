/*
 * Declares an empty marker interface with no members, for types to implement.
 */
package com.vivo.newsreader.subscribe.widget.swipeRefresh

interface SwipeRefreshMarker
