/*
 * Asks the upgrade library whether a newer app version exists and reports the outcome to an
 * optional callback. checkUpdate starts the query with a query listener and an exit callback. The
 * query listener passes the returned AppUpdateInfo to handleUpdateInfo. That method starts a
 * download when an update is needed, then calls listener with a status and a tip message. Set
 * listener before results arrive; while it is null, the download still starts but nothing is
 * notified.
 */
package com.vivo.newsreader.f.upgrade

import android.content.Context
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.version.R
import com.vivo.newsreader.res.UpgradeCallback
import com.vivo.upgradelibrary.UpgradeConfigure
import com.vivo.upgradelibrary.UpgrageModleHelper
import com.vivo.upgradelibrary.common.interfaces.OnExitApplicationCallback
import com.vivo.upgradelibrary.common.interfaces.OnUpgradeQueryListener
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo

private const val TAG: String = "UpgradeHelper"

class UpgradeHelper(context: Context) {

    var listener: UpgradeCallback? = null
    /**
     * Captures this helper and the constructor's context, so results go to whichever listener is
     * set when the query answers.
     */
    private val queryListener: OnUpgradeQueryListener = OnUpgradeQueryListener { updateInfo ->
        handleUpdateInfo(this, context, updateInfo)
    }
    private val exitCallback: OnExitApplicationCallback =
        OnExitApplicationCallback { onExitApplication() }

    /**
     * A type of -1 passes a null configure; any other value goes through
     * UpgradeConfigure.getConfigure. If getInstance returns null, the safe call skips the query
     * entirely.
     */
    fun checkUpdate(type: Int) {
        UpgrageModleHelper.getInstance()?.doQueryProgress(
            if (-1 == type) null else UpgradeConfigure.getConfigure(type),
            queryListener, exitCallback
        )
    }

    companion object {
        private fun onExitApplication() {
            NewsLog.debug(TAG, "exit application")
        }

        private fun handleUpdateInfo(
            mObserver: UpgradeHelper,
            context: Context,
            updateInfo: AppUpdateInfo?
        ) {
            if (updateInfo != null) {
                NewsLog.debug(TAG, "userUpdate,check update " +
                        "needUpdate: " + updateInfo.needUpdate + " size: " + updateInfo.size)

                // Both conditions must hold: size 0 with needUpdate true still takes the no-update
                // branch and reports onUpgradeStatus(false, level).
                if (updateInfo.size > 0 && updateInfo.needUpdate) {
                    NewsLog.debug(TAG, "userUpdate,check update info : $updateInfo")
                    UpgrageModleHelper.getInstance().doDownloadProgress(updateInfo)
                    mObserver.listener?.onUpgradeStatus(
                        true,
                        updateInfo.level
                    )
                    // The update branch shows the same latest-version string as the no-update
                    // branch. The second argument is true only in the null-info branch below.
                    mObserver.listener?.showUpgradeTip(
                        true,
                        false,
                        context.resources.getString(R.string.msg_latest_version)
                    )
                } else {
                    mObserver.listener?.onUpgradeStatus(
                        false,
                        updateInfo.level
                    )
                    mObserver.listener?.showUpgradeTip(
                        false,
                        false,
                        context.resources.getString(R.string.msg_latest_version)
                    )
                }

            } else {
                // A null updateInfo counts as a failed check: the level is -1 and the tip carries
                // the retry message.
                mObserver.listener?.onUpgradeStatus(false, -1)
                mObserver.listener?.showUpgradeTip(
                    false, true,
                    context.resources.getString(R.string.check_version_failed_try_again)
                )
            }
        }
    }
}
