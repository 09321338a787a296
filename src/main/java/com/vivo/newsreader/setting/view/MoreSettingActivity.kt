/*
 * Builds the "more settings" preference screen from an XML resource and wires each row to stored
 * boolean settings, reporting, other screens and an upgrade check. The break-continue switch
 * controls whether the auto-break-continue switch exists: turning it off removes that row, and
 * turning it on re-creates it just below its parent. The personal-recommend switch stores its
 * value and pushes an inverted "refuseRec" flag to the setting module service. The check-update
 * row starts a silent check each time it binds, until the first status callback, and a visible
 * check when tapped. Both checks report back through one shared callback.
 */
package com.vivo.newsreader.setting.view

import android.os.Bundle
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.vivo.newsreader.common.base.view.activity.BasePreferenceActivity
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.common.ui.startActivityOfClass
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.frameapi.service.ISettingModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.res.UpgradeCallback
import com.vivo.newsreader.res.UpgradeManager
import com.vivo.newsreader.setting.SettingResources
import com.vivo.newsreader.setting.d.SettingReportUtils

class MoreSettingActivity : BasePreferenceActivity() {
    companion object {
        private const val TAG = "MoreSettingActivity"

        /**
         * Sent as the "page" parameter of the trace event in onResume.
         */
        private const val PAGE_ID = "2"

        private const val KEY_MORE_SETTING_BREAK_CONTINUE = "more_setting_break_continue"

        private const val KEY_MORE_SETTING_AUTO_BREAK_CONTINUE = "more_setting_auto_break_continue"

        private const val KEY_MORE_SETTING_PERSONALIZED_RECOMMEND = "more_setting_personalized_recommend"

        private const val KEY_MORE_SETTING_CLEAR_CACHE = "more_setting_clear_cache"

        private const val KEY_MORE_SETTING_ABOUT = "more_setting_about"

        private const val KEY_MORE_SETTING_CHECK_UPGRADE = "more_setting_check_update"

        private const val KEY_MORE_SETTING_HELP_REPORT = "more_setting_help_report"
    }

    private lateinit var moreSettingBreakContinue: BoldTitleSwitchButtonPreference
    private var autoBreakContinuePreference: BoldTitleSwitchButtonPreference? = null
    private var personalRecommendPreference: BoldTitleSwitchButtonPreference? = null
    private lateinit var clearCachePreference: ClearCachePreference
    private lateinit var moreSettingAbout: BoldTitleArrowPreference
    private lateinit var moreSettingReport: ReportTitleArrowPreference
    private lateinit var moreSettingCheckUpdate: CheckUpdatePreference

    /**
     * Set only by a user tap on the check-update row, and never cleared here, so only checks after
     * a tap can show a toast.
     */
    private var updateRequested = false
    /**
     * Set on the first onUpgradeStatus callback and never reset here. After that, rebinding the
     * row no longer starts another silent check.
     */
    private var updateInProgress = false

    /**
     * Stored boolean preferences that default to true. The "_state" key keeps the user's own
     * auto-break-continue choice. The public auto state is forced to false whenever break-continue
     * is off, so the row can come back with its old value.
     */
    private var moreSettingBreakContinueState by PreferenceDelegate(KEY_MORE_SETTING_BREAK_CONTINUE, true)
    private var moreSettingAutoBreakContinueState by PreferenceDelegate(KEY_MORE_SETTING_AUTO_BREAK_CONTINUE, true)
    private var moreSettingPersonalRecommendState by PreferenceDelegate(KEY_MORE_SETTING_PERSONALIZED_RECOMMEND, true)
    private var moreSettingAutoBreakContinueLocalState by PreferenceDelegate(KEY_MORE_SETTING_AUTO_BREAK_CONTINUE + "_state", true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(SettingResources.xml.more_setting)
        initView()
    }

    private fun initView() {
        toolbar?.setTitle(resources.getString(SettingResources.string.setting_more))

        // These hard casts throw if the XML lacks the key or uses another row type. The auto row
        // uses a safe cast, so it may be null.
        moreSettingBreakContinue = preferenceScreen.findPreference(
            KEY_MORE_SETTING_BREAK_CONTINUE
        ) as BoldTitleSwitchButtonPreference
        autoBreakContinuePreference =
            preferenceScreen.findPreference(KEY_MORE_SETTING_AUTO_BREAK_CONTINUE) as? BoldTitleSwitchButtonPreference
        personalRecommendPreference = preferenceScreen.findPreference(
            KEY_MORE_SETTING_PERSONALIZED_RECOMMEND
        ) as BoldTitleSwitchButtonPreference
        clearCachePreference =
            preferenceScreen.findPreference(KEY_MORE_SETTING_CLEAR_CACHE) as ClearCachePreference
        moreSettingCheckUpdate =
            preferenceScreen.findPreference(KEY_MORE_SETTING_CHECK_UPGRADE) as CheckUpdatePreference
        // Each bind runs a silent check with -1 until updateInProgress turns true. The
        // check-update row binds again on rebinds, so this guard stops repeated checks.
        moreSettingCheckUpdate.setOnBindViewFinishedListener(object :
            CheckUpdatePreference.OnBindViewFinishedListener {
            override fun onBindViewFinished() {
                if (!updateInProgress) {
                    NewsLog.i(TAG, "CheckUpdatePreference onbindview finish")
                    moreSettingCheckUpdate.run {
                        UpgradeManager.getInstance(this@MoreSettingActivity)
                            ?.checkVersionUpgrade(-1, updateCallback)
                    }
                }
            }
        })
        // The tap marks the check as user-requested, so showUpgradeTip may toast its message. It
        // also shows the loading state, which the callback later clears.
        moreSettingCheckUpdate.onClickListener = {
            updateRequested = true
            moreSettingCheckUpdate.setLoading(true)
            UpgradeManager.getInstance(this@MoreSettingActivity)
                ?.checkVersionUpgrade(0, updateCallback)
        }
        moreSettingAbout = preferenceScreen.findPreference(KEY_MORE_SETTING_ABOUT) as BoldTitleArrowPreference
        moreSettingReport =
            preferenceScreen.findPreference(KEY_MORE_SETTING_HELP_REPORT) as ReportTitleArrowPreference

        moreSettingBreakContinue.isChecked = moreSettingBreakContinueState
        moreSettingBreakContinue.onCheckedChangeListener = (object :
            BoldTitleSwitchButtonPreference.OnCheckedChangeListener {
            override fun onCheckedChanged(switch: VLoadingMoveBoolButton, isChecked: Boolean) {
                NewsLog.d(
                    TAG,
                    "moreSettingBreakContinue::isChecked $isChecked "
                )
                moreSettingBreakContinue.isChecked = isChecked
                moreSettingBreakContinueState = isChecked
                // Turning the switch off removes the child row and forces its public state to
                // false. The local "_state" value stays untouched, so turning it back on restores
                // the user's last choice.
                if (!isChecked) {
                    preferenceScreen.removePreference(autoBreakContinuePreference)
                    moreSettingAutoBreakContinueState = false
                } else {
                    // The count only triggers a log here and changes nothing.
                    if (preferenceScreen.rootAdapter.count >= 7) {
                        NewsLog.d(
                            TAG,
                            "moreSettingBreakContinue:: exceed range : " +
                                preferenceScreen.rootAdapter.count
                        )
                    }
                    // If the child row is still on screen, this returns early. That also skips the
                    // personal-recommend resync and the "6" report at the end of this listener.
                    if (null != preferenceScreen.findPreference(KEY_MORE_SETTING_AUTO_BREAK_CONTINUE)) {
                        NewsLog.d(TAG, "moreSettingBreakContinue:: exist preference ")
                        return
                    }
                    // The adapter slot just after the parent is checked as a second guard against
                    // a duplicate. A switch row whose title contains the auto-break text also ends
                    // the listener early.
                    val item = preferenceScreen.rootAdapter.getItem(moreSettingBreakContinue.order + 1)

                    (item as? BoldTitleSwitchButtonPreference)
                        ?.run {
                            if (title.orEmpty().contains(getString(SettingResources.string.more_setting_auto_break_continue))) {
                                NewsLog.d(TAG, "moreSettingBreakContinue:: exist same title")
                                return
                            }
                        }
                    NewsLog.d(TAG, "moreSettingBreakContinue:: create ")
                    // The new instance replaces the field, so a later turn-off removes this row
                    // rather than the one from the XML. Setting its order to the parent's order
                    // plus one places it directly below the parent.
                    autoBreakContinuePreference = BoldTitleSwitchButtonPreference(this@MoreSettingActivity)
                    autoBreakContinuePreference?.run {
                        title = (getString(SettingResources.string.more_setting_auto_break_continue))
                        summary = (getString(SettingResources.string.more_setting_auto_break_continue_ext))
                        order = moreSettingBreakContinue.order + 1
                        preferenceScreen.addPreference(this)
                        // The restored value is copied back into the public state, so both keys
                        // agree again after re-enabling.
                        this.isChecked = moreSettingAutoBreakContinueLocalState
                        moreSettingAutoBreakContinueState = this.isChecked
                        this.onCheckedChangeListener = (object : BoldTitleSwitchButtonPreference.OnCheckedChangeListener {
                            override fun onCheckedChanged(
                                switch: VLoadingMoveBoolButton,
                                isChecked: Boolean
                            ) {
                                moreSettingAutoBreakContinueState = isChecked
                                moreSettingAutoBreakContinueLocalState = isChecked
                                // Reports item "7" as "1" or "0". The listener at 172 does the
                                // same for the row from the XML.
                                SettingReportUtils.reportSettingItemClick(
                                    "7", if (isChecked) {
                                    "1"
                                } else {
                                    "0"
                                }
                                )
                            }
                        })
                    }
                }
                // Re-applies the stored personal-recommend value to its switch after a
                // break-continue change.
                personalRecommendPreference?.isChecked = moreSettingPersonalRecommendState
                SettingReportUtils.reportSettingItemClick(
                    "6", if (isChecked) {
                    "1"
                } else {
                    "0"
                }
                )
            }
        })
        // At startup, the stored break-continue value decides whether the XML auto row is kept and
        // wired, or removed with its public state forced off.
        if (moreSettingBreakContinueState) {
            autoBreakContinuePreference?.run {
                this.onCheckedChangeListener = (object : BoldTitleSwitchButtonPreference.OnCheckedChangeListener {
                    override fun onCheckedChanged(switch: VLoadingMoveBoolButton, isChecked: Boolean) {
                        moreSettingAutoBreakContinueState = isChecked
                        moreSettingAutoBreakContinueLocalState = isChecked
                        SettingReportUtils.reportSettingItemClick(
                            "7", if (isChecked) {
                            "1"
                        } else {
                            "0"
                        }
                        )
                    }
                })
                isChecked = moreSettingAutoBreakContinueLocalState
            }
        } else {
            // removePreference runs even when the safe cast above left the field null.
            preferenceScreen.removePreference(autoBreakContinuePreference)
            moreSettingAutoBreakContinueState = false
        }
        personalRecommendPreference?.run {
            isChecked = moreSettingPersonalRecommendState
            onCheckedChangeListener = (object :
                BoldTitleSwitchButtonPreference.OnCheckedChangeListener {
                override fun onCheckedChanged(switch: VLoadingMoveBoolButton, isChecked: Boolean) {
                    moreSettingPersonalRecommendState = isChecked
                    // The value is inverted for the service: checked sends refuseRec "0",
                    // unchecked sends "1". Nothing is sent if the manager or the service lookup
                    // returns null.
                    ModuleServiceManager.getInstance()?.let {
                        (it.getService("setting_service") as ISettingModuleService?)
                            ?.updateSetting(mapOf("refuseRec" to if (isChecked) "0" else "1"))
                    }
                }
            })
        }

        // The About and help rows only open their screens, launched from the view the listener
        // receives.
        moreSettingAbout.clickListener = {
            it.startActivityOfClass(AboutActivity::class.java)
        }

        moreSettingReport.titleClickListener = {
            it.startActivityOfClass(FaqWbActivity::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // The map is typed with nullable values and then cast to Map<String, String>. That works
        // because only the non-null page id is ever put in it.
        val params = hashMapOf<String, String?>()
        params["page"] = PAGE_ID
        EventTracker.trackTraceEvent("A670|4|1|7", params as Map<String, String>)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the callback held by the manager from the application-context instance, while
        // checks were started with the activity as context.
        UpgradeManager.getInstance(applicationContext)?.clearCallback()
    }

    override fun onHomeKeyPressed() {}

    override fun onFoldStateChanged(isFolded: Boolean) {
        NewsLog.d("AboutActivity", "onFoldStateChangedForFoldable : $isFolded")
    }

    override fun onOrientationChanged(isPortrait: Boolean) {
        NewsLog.d("AboutActivity", "onOrientationChangedForFoldable : $isPortrait")
    }

    private val updateCallback: UpgradeCallback = object : UpgradeCallback {

        // The red dot follows hasNewVersion and the loading state always ends. The message is
        // toasted only after a user tap and only when enable is true. So a silent bind-time check
        // never shows a toast.
        override fun showUpgradeTip(
            hasNewVersion: Boolean,
            enable: Boolean,
            msg: String
        ) {
            moreSettingCheckUpdate.setRedDotVisible(hasNewVersion)
            moreSettingCheckUpdate.setLoading(false)
            if (updateRequested && enable) {
                this@MoreSettingActivity.showToast(msg)
            }
        }

        // Any status callback marks the check as under way. When checkUpgradeState is false, state
        // 1 shows the red dot and leaves the loading state as it is, and any other state hides the
        // dot and stops loading. When checkUpgradeState is true, only the flag changes.
        override fun onUpgradeStatus(checkUpgradeState: Boolean, state: Int) {
            updateInProgress = true
            if (!checkUpgradeState) {
                if (state == 1) {
                    moreSettingCheckUpdate.setRedDotVisible(true)
                } else {
                    moreSettingCheckUpdate.setRedDotVisible(false)
                    moreSettingCheckUpdate.setLoading(false)
                }
            }
        }
    }
}
