/*
 * A function object that builds the personal-info view binding by binding it to the root view that
 * BindingUtils finds for the given component.
 */
package com.vivo.newsreader.setting.view

import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.setting.databinding.SettingPersonalInfoBinding

class PersonalInfoComponentLookup : (Any) -> SettingPersonalInfoBinding {
    override fun invoke(component: Any): SettingPersonalInfoBinding {
        return SettingPersonalInfoBinding.bind(BindingUtils.findRootView(component))
    }
}
