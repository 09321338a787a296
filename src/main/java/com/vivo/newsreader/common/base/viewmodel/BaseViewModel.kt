package com.vivo.newsreader.common.base.viewmodel

import androidx.lifecycle.aj

/**
 * Shared base for the app's view models; adds no members.
 */
open class BaseViewModel : aj()
