/*
 * Registers the setting feature with Koin: a shared repository, two use cases handed the IO
 * dispatcher, and the view model built from them.
 */
package com.vivo.newsreader.setting.b

import com.vivo.newsreader.setting.c.GetSettingDataUseCase
import com.vivo.newsreader.setting.c.UpdateSettingDataUseCase
import com.vivo.newsreader.setting.e.SettingViewModel
import com.vivo.newsreader.setting.model.SettingRepositoryImpl
import kotlinx.coroutines.Dispatchers
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val settingModule: Module = module {
    single { SettingRepositoryImpl() }
    single { GetSettingDataUseCase(get(), Dispatchers.IO) }
    single { UpdateSettingDataUseCase(get(), Dispatchers.IO) }
    // Each get() resolves by constructor parameter type, giving the read and update use cases in
    // order.
    viewModel { SettingViewModel(get(), get()) }
}
