/*
 * Unchecked exception with a fixed message asking for the call to run on a background thread.
 */
package com.vivo.newsreader.imageloader.exception

internal class BackgroundThreadException : RuntimeException {
    constructor() : super("please invoke method in background thread !") {}
}
