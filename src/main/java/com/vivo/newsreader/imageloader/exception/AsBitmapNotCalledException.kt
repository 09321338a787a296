/*
 * Unchecked exception with a fixed message saying asBitmap must be invoked first.
 */
package com.vivo.newsreader.imageloader.exception

internal class AsBitmapNotCalledException : RuntimeException {
    constructor() : super("please invoke asBitmap method first.") {}
}
