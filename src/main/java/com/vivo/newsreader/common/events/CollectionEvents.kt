/*
 * Declares collection-related channels; several carry an untyped HashMap<String, Any>, so their
 * keys and value types are agreed between poster and observer without compiler checks.
 */
package com.vivo.newsreader.common.events

import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.livedatabus.ChannelObservable

interface CollectionEvents {
    val collectedMap: ChannelObservable<HashMap<String, Any>>
    val removedMap: ChannelObservable<HashMap<String, Any>>
    /**
     * Each Int key maps to its list of CollectionBean.
     */
    val groupedCollections: ChannelObservable<Map<Int, List<CollectionBean>>>
    val editMode: ChannelObservable<Boolean>
    val collectionsChanged: ChannelObservable<Int>
    val collectionStateRelayed: ChannelObservable<HashMap<String, Any>>
    val syncing: ChannelObservable<Boolean>
    val articleCollectionChanged: ChannelObservable<Boolean>
    val collectionState: ChannelObservable<HashMap<String, Any>>
}
