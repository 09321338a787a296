/*
 * A function object that binds the privacy screen's view binding to the root view that
 * BindingUtils finds for a component.
 */
package com.vivo.newsreader.setting.view

import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.setting.databinding.SettingPrivacyBinding

class PrivacyComponentLookup : (Any) -> SettingPrivacyBinding {
    override fun invoke(component: Any): SettingPrivacyBinding {
        return SettingPrivacyBinding.bind(BindingUtils.findRootView(component))
    }
}
