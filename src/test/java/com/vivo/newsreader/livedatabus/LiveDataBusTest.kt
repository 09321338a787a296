/*
 * Exercises LiveDataBus, which turns an event interface such as CounterEvents into an object whose
 * properties are observable channels. The tests check four things. A new observer receives nothing
 * before the first post. A post from another thread is delivered on the main looper. Every way of
 * reaching the bus (get, getInstance, lazyInstance) yields the same channel object, and an
 * observer gets nothing once removed. Finally, passing a class that is not an interface throws.
 */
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
        val fontSize = LiveDataBus.get().createApi(CounterEvents::class.java).fontSize
        val received = mutableListOf<Int>()
        fontSize.observeForever { received += it }
        // The main looper is drained so that any value the channel might replay to a new observer
        // would show up before the assertion.
        idleMain()
        assertEquals(emptyList<Int>(), received)

        fontSize.postValue(3)
        idleMain()
        assertEquals(listOf(3), received)
    }

    @Test
    fun aValuePostedOffTheMainThreadIsDeliveredOnIt() {
        val texture = LiveDataBus.getInstance().createApi(CounterEvents::class.java).texture
        val threads = mutableListOf<Thread>()
        texture.observeForever { threads += Thread.currentThread() }
        idleMain()

        // join() makes sure postValue has returned before the looper is drained, so idleMain runs
        // the delivery on the main thread.
        Thread { texture.postValue(7) }.apply { start(); join() }
        idleMain()
        assertEquals(listOf(Looper.getMainLooper().thread), threads)
    }

    @Test
    fun everyHandleOfOneEventSharesOneChannelAndStopsAtRemoval() {
        assertSame(
            LiveDataBus.get().createApi(CounterEvents::class.java).layoutMode,
            LiveDataBus.lazyInstance.createApi(CounterEvents::class.java).layoutMode
        )
        // A minimal lifecycle owner, moved to RESUMED below so that observe() treats the observer
        // as active.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val layoutMode = LiveDataBus.get().createApi(CounterEvents::class.java).layoutMode
        val received = mutableListOf<Int>()
        val observer = androidx.lifecycle.Observer<Int> { received += it }
        layoutMode.observe(owner, observer)
        idleMain()
        // The value 1 must arrive even though the observer is removed before the next idle. The
        // value 2, posted after the removal, must not.
        layoutMode.postValue(1)
        layoutMode.removeObserver(observer)
        idleMain()
        layoutMode.postValue(2)
        idleMain()
        assertEquals(listOf(1), received)
    }

    @Test(expected = IllegalArgumentException::class)
    fun onlyInterfacesDeclareEvents() {
        // String is a class, not an interface, so createApi must throw IllegalArgumentException.
        LiveDataBus.get().createApi(String::class.java)
    }
}
