/*
 * Holds one Koin module that registers AppConfig as a view model, and returns that same module on
 * every call.
 */
package com.vivo.newsreader.di

import com.vivo.newsreader.config.AppConfig
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * des:依赖注入模块
 */
object DiModules {
    private val module = module {
        viewModel { AppConfig() }
    }

    /**
     * JvmStatic lets Java call DiModules.getModule() directly.
     */
    @JvmStatic
    fun getModule(): Module {
        return module
    }
}
