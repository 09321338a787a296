package com.vivo.newsreader.setting.view

import androidx.viewbinding.ViewBinding
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.setting.databinding.ActivitySettingBinding

/**
 * 将组件转换成View并绑定为ActivitySettingBinding
 */
class ComponentLookup : (Any) -> ViewBinding {
    override fun invoke(component: Any): ViewBinding {
        // The result is typed ViewBinding, but the binding built is always an ActivitySettingBinding.
        return ActivitySettingBinding.bind(BindingUtils.toView(component))
    }
}
