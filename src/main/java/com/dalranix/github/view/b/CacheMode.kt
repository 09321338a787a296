package com.dalranix.github.view.b

/**
 * FastWebView's cache mode: NORMAL leaves caching to the web view, FORCE serves static resources
 * from FastWebView's own cache, fetching and keeping them on a miss.
 */
enum class CacheMode {
    NORMAL,
    FORCE
}
