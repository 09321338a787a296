/*
 * Callback through which the upgrade check reports its result and asks for a tip to be shown.
 */
package com.vivo.newsreader.res

interface UpgradeCallback {
    fun onUpgradeStatus(isUpdate: Boolean, versionCode: Int)

    /**
     * 显示升级提示,如网络不佳等
     */
    fun showUpgradeTip(isShow: Boolean, isBackKeyCreator:Boolean, upgradeTip: String)
}
