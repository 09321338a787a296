/*
 * Holds one page of a collection folder's news items, along with paging state: the last id, the
 * last collection time and whether more pages follow.
 */
package com.vivo.newsreader.collection.bean

import com.vivo.newsreader.common.base.model.CollectionBean

/**
 * Description: 收藏夹信息
 */
class ParentCollectionBean {

    /**
     * 是否有下一页
     */
    var hasNextPage: Int = 0

    var lastId: String? = ""

    /**
     * 上一次请求对应的收藏夹时间
     */
    var lastCollectionTime: Long = 0L

    /**
     * 是否是第一页
     */
    var firstPage: Boolean = false

    /**
     * 收藏夹中新闻对象的信息
     */
    var favors: ArrayList<CollectionBean>? = ArrayList()
}
