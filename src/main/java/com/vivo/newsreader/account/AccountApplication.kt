/*
 * Ties the account listener to the module's lifetime: it is added to the account service on create
 * and removed again on terminate.
 */
package com.vivo.newsreader.account

import com.vivo.newsreader.frameapi.application.BaseModuleApplication

class AccountApplication : BaseModuleApplication() {

    override fun onCreate() {
        super.onCreate()

        AccountManager.registerAccountsListener()
    }

    override fun onTerminate() {
        super.onTerminate()

        AccountManager.unregisterAccountsListener()
    }
}
