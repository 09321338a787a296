/*
 * Pushes each collected account into the settings screen through static SettingActivity helpers
 * and marks the user as logged in, using the default nickname or avatar when that field is null.
 */
package com.vivo.newsreader.setting.view

import com.vivo.newsreader.account.AccountInfo
import kotlinx.coroutines.flow.FlowCollector

/**
 * 用户信息Flow的收集者
 */
class AccountInfoCollector(private val activity: SettingActivity): FlowCollector<AccountInfo?> {

    /**
     * 收集到新的账号信息
     * 更新登录状态和用户信息
     */
    override suspend fun emit(value: AccountInfo?) {
        // A null value is ignored, so the shown name, avatar and login flag stay as they were.
        value?.let {
            SettingActivity.updateNickName(activity, it.nickName ?: SettingActivity.getDefaultNickName(activity))
            SettingActivity.updateSmallAvatar(activity, it.smallAvatar ?: SettingActivity.getDefaultAvatar(activity))
            SettingActivity.setLoggedIn(activity, true)
        }
    }
}
