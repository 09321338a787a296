/*
 * Keeps one shared bus that maps channel names to LiveDataEvent channels, creating each channel on
 * first request and returning the same object afterwards. Callers reach a channel by name through
 * channel, or through a dynamic proxy of an interface they declare, where each call to a declared
 * method returns the channel named after that interface and method. Every channel receives the
 * MultiProcess instance that the bus builds when it is constructed.
 */
package com.vivo.newsreader.livedatabus

import com.vivo.newsreader.livedatabus.process.a.MessengerMultiProcessImpl
import com.vivo.newsreader.livedatabus.process.MultiProcess
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

class LiveDataBus {

    private val channelMapLazy  = lazy {
        mutableMapOf<String,ChannelObservable<*>>()
    }

    private val multiProcess: MultiProcess

    init {
        multiProcess = MessengerMultiProcessImpl()
    }

    private val channelMap by channelMapLazy


    /**
     * Every accessor below returns the same lazily built instance.
     */
    companion object {

        @get:JvmName("lazyInstance")
        val lazyInstance by lazy { LiveDataBus()}

        @get:JvmName("instance")
        val instance get() = lazyInstance

        fun getInstance() : LiveDataBus{
        return  lazyInstance
        }

        fun get() = lazyInstance

        fun getLazyInstance() = lazyInstance
    }

    fun <T> channel(channel: String): ChannelObservable<T> {
        return getOrCreateChannel(channel)

    }

    fun <E> with(clz: Class<E>): E = createApi(clz)

    fun <E> getApi(clz: Class<E>): E = createApi(clz)

    /**
     * create consumer api
     */
    fun <E> createApi(clz: Class<E>): E {
        if (!clz.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        // Prevent API interfaces from extending other interfaces.
        if (clz.interfaces.isNotEmpty()) {
            throw IllegalArgumentException("API interfaces must not extend other interfaces.")
        }
        return  Proxy.newProxyInstance(clz.classLoader, arrayOf<Class<*>>(clz)) {
            proxy, method, args ->
            if (method.declaringClass == Any::class.java) {
                return@newProxyInstance when (method.name) {
                    "equals" -> proxy === args?.getOrNull(0)
                    "hashCode" -> System.identityHashCode(proxy)
                    else -> "${clz.name}@${Integer.toHexString(System.identityHashCode(proxy))}"
                }
            }
            getInstance().run {
                val methodName = method.name
                // For a method login on an interface com.example.Events, the channel name is
                // com.example.Events_login.
                val fullName = "${clz.canonicalName}_$methodName"
                val genericReturnType = method.genericReturnType
                // The method's return type must be generic, such as ChannelObservable<String>; a
                // plain return type makes this cast throw ClassCastException.
                return@newProxyInstance channelOf(fullName, (genericReturnType as ParameterizedType).actualTypeArguments[0].javaClass)
            }

        } as E
    }

    /**
     * Synchronized so that two threads asking for a new name at the same time get a single shared
     * channel.
     */
    @Synchronized
    private fun <T> getOrCreateChannel(channelName: String):ChannelObservable<T> {
        return channelMap.getOrPut(channelName){
            LiveDataEvent<T>(channelName,multiProcess)
        }  as ChannelObservable<T>
    }

    private fun <T> channelOf(channelName: String,type :Class<T>): ChannelObservable<T> {
        return getOrCreateChannel(channelName)
    }


}
