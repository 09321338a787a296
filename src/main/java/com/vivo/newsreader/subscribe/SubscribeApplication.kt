/*
 * Sets up the subscribe module when the app starts: it registers two bus observers that live for
 * the whole process and keeps a bounded stack of author home pages. When the network comes back,
 * locally cached subscribe changes are read from the database and resubmitted through the use
 * case, and each one is deleted once its submission succeeds. Subscribe requests posted on the bus
 * become state objects and go to the manager view model together with their source code. A single
 * repository feeds both the use case and the manager view model.
 */
package com.vivo.newsreader.subscribe

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.events.PayloadEvents
import com.vivo.newsreader.common.events.PlaybackEvents
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.frameapi.application.BaseModuleApplication
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.subscribe.repo.SubscribeRepository
import com.vivo.newsreader.subscribe.viewmodel.SubscribeViewModel
import com.vivo.newsreader.subscribe.view.AuthorHomePageActivity
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect

class SubscribeApplication : BaseModuleApplication() {
    private val subscribeRepository = SubscribeRepository()
    private val subscribeUseCase = SubscribeViewModel(subscribeRepository, Dispatchers.IO)
    private val subscribeManagerViewModel = SubscribeManagerViewModel(subscribeUseCase, subscribeRepository)
    internal val mDatabase: AppRoomDatabase by lazy {
        AppRoomDatabase.getInstance()
    }
    /**
     * Null until onCreate runs; the activity callbacks use safe calls, so they do nothing before
     * then.
     */
    var store: Stack<AuthorHomePageActivity>? = null
    override fun onCreate() {
        super.onCreate()
        registerObserver()
        store = Stack()
    }

    /**
     * Both observer properties are declared below this method, but property initializers run
     * during construction, so they are already set when onCreate registers them.
     */
    private fun registerObserver() {
        //监听网络断开,重连时提交订阅数据
        LiveDataBus.getLazyInstance().createApi(PlaybackEvents::class.java).networkAvailable.observeForever(
            netChangeObserver
        )
        //监听是否要订阅 作者 里面包括，要订阅或者取消订阅的作者ID，以及订阅状态
        LiveDataBus.getLazyInstance().createApi(PayloadEvents::class.java).subscribeRequest.observeForever(
            addOrCancelSubscribeObserver
        )
    }

    private val netChangeObserver = Observer<Boolean> {
        //联网状态下 提交订阅
        if (it) {
            // 在进程生命周期作用域中提交本地缓存的订阅
            ProcessLifecycleOwner.get().lifecycleScope.launch {
                val subscribeData = mDatabase.getCacheDao().getAllAuthors()
                for (data in subscribeData) {
                    // A cached state of 1 maps to subscribed; any other value is treated as a
                    // cancel.
                    val subscribeStateData = SubscribeStateData(data.openId, data.authorId, data.state == 1)
                    // collect suspends until each flow completes, so cached entries are
                    // resubmitted one at a time, in the order the DAO returns them.
                    subscribeUseCase(subscribeStateData).collect {
                        //订阅成功，删除缓存
                        if (it.isSuccess()) {
                            // Entries that fail stay cached and are tried again on the next
                            // reconnect.
                            mDatabase.getCacheDao().deleteAuthor(subscribeStateData.authorId ?: "")
                        }
                    }
                }
            }
        }
    }

    /**
     * The map must hold a Boolean under subscribe_state and an Int under subscribe_vcode_type, or
     * the casts throw. A missing news_id becomes the text "null".
     */
    private val addOrCancelSubscribeObserver = Observer<HashMap<String, Any>> {
        val subscribeStateData = SubscribeStateData()
        subscribeStateData.openId = AccountManager.getOpenId() ?: ""
        subscribeStateData.authorId = it["author_id"].toString()
        subscribeStateData.newsId = it["news_id"].toString()
        subscribeStateData.subscribed = it["subscribe_state"] as Boolean
        val source = it["subscribe_vcode_type"] as Int
        subscribeManagerViewModel.requestAddOrCancelSubscribe(subscribeStateData, source)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        if (activity is AuthorHomePageActivity) {
            // Caps the stack at three pages. When three are already held, the top page, which is
            // the most recently created one, is popped and finished before the new page is pushed,
            // so the size goes 3 to 2 to 3.
            if ((store?.size ?: 0) >= 3){
                store?.pop()?.finish()
            }
            store?.push(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        super.onActivityDestroyed(activity)
        if (activity is AuthorHomePageActivity) {
            // Keeps the stack free of destroyed pages. For a page already popped and finished
            // above, remove finds nothing to remove.
            store?.remove(activity)
        }
    }


}
