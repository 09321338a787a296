/*
 * Resolves hostnames for OkHttp by taking the entries Monitor.query returns, resolving only the
 * first through InetAddress.getAllByName and returning all addresses it yields. A single shared
 * instance is created lazily.
 */
package com.vivo.newsreader.common.network

import com.vivo.monitor.Monitor
import com.vivo.newsreader.log.NewsLog
import okhttp3.Dns
import java.net.InetAddress
import java.net.UnknownHostException

/**
 * HttpDns
 *
 */
class OkHttpDns : Dns {

    companion object {
        val instance: OkHttpDns by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { OkHttpDns() }
    }

    override fun lookup(hostname: String): List<InetAddress> {
        val ips = Monitor.query(hostname)
        if (ips.isNullOrEmpty().not() && ips?.size!! > 0) {
            // resolve the first address returned for this host, fall back to system dns on failure
            val firstIp = ips[0]
            try {
                val inetAddresses = InetAddress.getAllByName(firstIp)
                val result = inetAddresses.toList()
                result.forEach {
                    NewsLog.debug("OkHttpDns", "hostname:$hostname, inet address:$it")
                }
                return result
            } catch (e: UnknownHostException) {
                e.printStackTrace()
            }
        }
        // Reached when Monitor.query gives no entries or resolving the first one throws
        // UnknownHostException.
        return Dns.SYSTEM.lookup(hostname)
    }
}
