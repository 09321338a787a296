package com.vivo.newsreader.livedatabus

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.CounterEvents
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class LiveDataBusTest {

    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aPostedValueReachesTheObserverAndNothingComesBeforeIt() {
        val total = LiveDataBus.get().createApi(CounterEvents::class.java).total
        val received = mutableListOf<Int>()
        total.observeForever { received += it }
        idleMain()
        assertEquals(emptyList<Int>(), received)

        total.postValue(3)
        idleMain()
        assertEquals(listOf(3), received)
    }

    @Test
    fun aValuePostedOffTheMainThreadIsDeliveredOnIt() {
        val unread = LiveDataBus.getInstance().createApi(CounterEvents::class.java).unread
        val threads = mutableListOf<Thread>()
        unread.observeForever { threads += Thread.currentThread() }
        idleMain()

        Thread { unread.postValue(7) }.apply { start(); join() }
        idleMain()
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun everyHandleOfOneEventSharesOneChannelAndStopsAtRemoval() {
        assertSame(
            LiveDataBus.get().createApi(CounterEvents::class.java).badge,
            LiveDataBus.lazyInstance.createApi(CounterEvents::class.java).badge
        )
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val badge = LiveDataBus.get().createApi(CounterEvents::class.java).badge
        val received = mutableListOf<Int>()
        val observer = androidx.lifecycle.Observer<Int> { received += it }
        badge.observe(owner, observer)
        idleMain()
        badge.postValue(1)
        badge.removeObserver(observer)
        idleMain()
        badge.postValue(2)
        idleMain()
        assertEquals(listOf(1), received)
    }

    @Test(expected = IllegalArgumentException::class)
    fun onlyInterfacesDeclareEvents() {
        LiveDataBus.get().createApi(String::class.java)
    }
}
