/*
 * Wraps the upgrade library in a lazily created singleton. getInstance builds the manager and an
 * UpgradeHelper from the same context. checkVersionUpgrade first initializes the library once with
 * a custom identifier, then hands the caller's callback to the helper. When online, it asks the
 * helper to check with a library flag mapped from the caller's value. When offline, it reports no
 * update and a network tip instead. clearCallback detaches the listener.
 */
package com.vivo.newsreader.res

import android.app.Application
import android.content.Context
import com.vivo.identifier.IdentifierManager
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.version.R
import com.vivo.newsreader.f.upgrade.UpgradeHelper
import com.vivo.upgradelibrary.UpgrageModleHelper
import com.vivo.upgradelibrary.common.bean.Identifier

class UpgradeManager(val context: Context) {
    private var initialized = false
    /**
     * Starts at the value that updateFlag 0 maps to.
     */
    private var updateFlags = 67108864

    companion object{
        private var instance: UpgradeManager? = null
        private var holder: UpgradeHelper? = null

        /**
         * Only the first call creates the instance and helper; later calls ignore their context
         * argument.
         */
        fun getInstance(context: Context) = instance
                ?: run{
                    instance = UpgradeManager(context)
                    holder = UpgradeHelper(context)
                    instance
                }
    }

    /**
     * 自定义身份标识
     */
    private val identifier = object : Identifier(){
        override fun getGuid(): String = super.getGuid()

        override fun getGaid(): String = super.getGaid()

        override fun getGaidLimited() = super.getGaidLimited()

        // Falls back to an empty string when no VAID is available.
        override fun getVaid() = IdentifierManager.getVAID(context) ?: ""
    }

    /**
     * 初始化
     */
    fun initUpgrade() {
        if (!initialized){
            try {
                UpgrageModleHelper
                    .getInstance()
                    .initialize(context as Application?,identifier)
                initialized = true
            }catch (e:Exception){
                NewsLog.debug("UpgradeManager", "init upgrade fail,exception mag is : ${e.message} ")
            }
        }

    }

    /**
     * 检查升级
     */
    fun checkVersionUpgrade(updateFlag: Int, callBack: UpgradeCallback) {
        if (!initialized){
            NewsLog.debug("UpgradeManager", "checkVersionUpgrade: not initialize")
            initUpgrade()
        }
        if (!initialized){
            NewsLog.debug("UpgradeManager", "checkVersionUpgrade: initialize error")
            return
        }
        // Each check replaces the listener, so only the latest caller gets results.
        holder?.listener = callBack
        if (NetworkManager.isNetworkConnected(context)) {
            // map the caller's upgrade type to the upgrade library's flag
            when (updateFlag) {
                -1 -> updateFlags = -1
                // Values outside -1, 0, 1 and 3 keep the previous flag, e.g. passing 2 after 1
                // checks again with 8.
                0 -> updateFlags = 67108864
                1 -> updateFlags = 8
                3 -> updateFlags = 33554432
            }
            holder?.checkUpdate(updateFlags)
        } else {
            // Offline, the caller gets no update with version -1, then a no-network tip.
            holder?.listener?.onUpgradeStatus(false, -1)
            holder?.listener?.showUpgradeTip(false, true, context.resources.getString(R.string.not_connected_to_network_to_try))

        }
    }

    fun clearCallback() {
        holder?.listener = null
    }

}
