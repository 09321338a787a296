package com.vivo.newsreader.setting.view

import androidx.l.a_2
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.setting.binding.SettingBinding

/**
 * 将组件转换成View并绑定为SettingBinding
 */
class ComponentLookup : (Any) -> a_2 {
    override fun invoke(component: Any): a_2 {
        // The result is typed a_2, but the binding built is always a SettingBinding.
        return SettingBinding.bind(BindingUtils.toView(component))
    }
}
