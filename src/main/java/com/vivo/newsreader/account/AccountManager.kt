/*
 * Wraps the account service: it caches the user's openId, reports sign-in state, opens the sign-in
 * page and, through one listener, refreshes the cache and broadcasts sign-in changes.
 */
package com.vivo.newsreader.account

import android.accounts.Account
import android.app.Activity
import com.evmerel.account.base.AccountsUpdateListener
import com.evmerel.account.base.BBKAccountManager
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.ToggleEvents
import com.vivo.newsreader.livedatabus.LiveDataBus

/**
 * 账号管理相关管理类。
 */
object AccountManager {

    /**
     * Null if the service can't be obtained; the calls below then give null or false, or do
     * nothing.
     */
    private val accountService: BBKAccountManager? by lazy {
        BBKAccountManager.getInstance(BaseApplication.getInstance().applicationContext)
    }

    /**
     * Lazy, so register and unregister pass the same listener instance.
     */
    private val accountsListener by lazy {
        AccountsUpdateListener {
            onAccountsUpdated(it)
        }
    }

    private var openId: String? = null

    /**
     * Reads the service only while the cache is null or empty; once set, only onAccountsUpdated
     * changes it, so the cache stays current only while the listener is registered.
     */
    fun getOpenId(): String? {
        if (openId.isNullOrEmpty()) {
            openId = accountService?.openId
        }
        return openId
    }

    fun isLoggedIn(): Boolean {
        return accountService?.isLogin ?: false
    }

    /**
     * 调起账号登录。
     */
    fun openAccountSettings(activity: Activity) {
        accountService?.login("com.vivo.newsreader", "newsreader_setting", "1", activity)
    }

    /**
     * Same sign-in page as [openAccountSettings], for the article and subscribe pages.
     */
    fun login(activity: Activity) {
        openAccountSettings(activity)
    }

    /**
     * 注册账号变化监听
     */
    fun registerAccountsListener() {
        accountService?.addLoginListener(accountsListener)
    }

    /**
     * 取消账号监听
     */
    fun unregisterAccountsListener() {
        accountService?.removeLoginListener(accountsListener)
    }

    /**
     * Reloads the id on sign-in and clears it on sign-out, then posts the state with postValue,
     * which may be called from any thread.
     */
    private fun onAccountsUpdated(accounts: kotlin.Array<out Account>?) {
        val id = if (isLoggedIn()) {
            accountService?.openId
        } else {
            null
        }
        openId = id

        val dataBus: ToggleEvents = LiveDataBus.getLazyInstance().createApi(ToggleEvents::class.java)
        dataBus.loggedIn.postValue(isLoggedIn())
    }
}
