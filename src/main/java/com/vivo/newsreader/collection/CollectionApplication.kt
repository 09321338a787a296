/*
 * Module application object that, once created, subscribes to bus events for collection adds,
 * collection removals and network availability, and forwards each one to a single shared
 * CollectionViewModel. Add and remove payloads are copied into a new HashMap before they are
 * passed on. A network event calls checkUnUploadData only when its value is true.
 */
package com.vivo.newsreader.collection

import androidx.lifecycle.Observer
import com.vivo.newsreader.collection.repository.CollectionRepository
import com.vivo.newsreader.collection.viewmodel.CollectionViewModel
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog

class CollectionApplication : BaseModuleApplication() {
    companion object {
        private var TAG = "CollectionApplication"
    }
    /**
     * Built during field initialization, before onCreate runs, so it already exists when any
     * observer fires. All three observers share this one instance.
     */
    private val mCollectionViewModel = CollectionViewModel(CollectionRepository(), this)

    //增加收藏的上报的观察者
    private var mAddCollectionObserver: Observer<HashMap<String, Any>> =
        Observer { map ->
            mCollectionViewModel.addCollectionServer(HashMap(map))
        }

    //删除收藏的上报的观察者
    private var mDeleteCollectionObserve: Observer<HashMap<String, Any>> =
        Observer { map ->
            mCollectionViewModel.deleteCollectionServer(HashMap(map))
        }

    //网络状态检查的观察者
    private var mNetworkObserver: Observer<Boolean> =
        Observer {
            NewsLog.debug(TAG,"mNetworkObserver it:$it")
            // Events carrying false are only logged. Only true reaches the view model.
            if (it) {
                mCollectionViewModel.checkUnUploadData()
            }
        }

    override fun onCreate() {
        super.onCreate()
        NewsLog.debug(TAG, "CollectionApplication onCreate")
        registerObserver()
    }

    private fun registerObserver() {
        // observeForever attaches without a lifecycle owner, so these observers receive events
        // whatever the UI state, for as long as they stay registered.
        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
            .collectedMap.observeForever(mAddCollectionObserver)
        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java)
            .removedMap.observeForever(mDeleteCollectionObserve)
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java)
            .networkAvailable.observeForever(mNetworkObserver)
    }
}
