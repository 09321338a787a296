/*
 * Mutable record of a drag: canvas height, dragged height and percent, all ints starting at zero.
 */
package com.vivo.newsreader.article.model

class MoveInfo {

    //画布的高度
    var viewHeight = 0

    //拖动的高度
    var dragHeight = 0

    //拖动的比例
    var percent = 0

    override fun toString(): String {
        return "MoveInfo{" +
                "viewHeight=" + viewHeight +
                ", dragHeight=" + dragHeight +
                ", percent=" + percent +
                '}'
    }
}
