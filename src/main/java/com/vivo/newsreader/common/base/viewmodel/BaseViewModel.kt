package com.vivo.newsreader.common.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Shared ViewModel parent that view models in the app can extend.
 */
open class BaseViewModel : ViewModel()
