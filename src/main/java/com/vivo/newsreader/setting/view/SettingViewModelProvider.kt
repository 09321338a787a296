/*
 * Supplies the settings view model as a no-argument function. Each call asks Koin, through the
 * given store owner, for a SettingViewModel with the stored qualifier and parameters, and returns
 * it typed as ViewModel.
 */
package com.vivo.newsreader.setting.view

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.vivo.newsreader.setting.e.SettingViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * 获取SettingViewModel
 * @param owner 持有ViewModel的ViewModelStoreOwner对象
 */
class SettingViewModelProvider(private val owner: ViewModelStoreOwner, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?): Function0<ViewModel> {

    override fun invoke(): ViewModel {
        return owner.getViewModel(qualifier, SettingViewModel::class, parameters)
    }
}
