/*
 * Runs a suspend block in the ViewModel's viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
package com.vivo.newsreader.common.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ViewModel.launchInViewModelScope(block: suspend CoroutineScope.() -> Unit) {
    viewModelScope.launch {
        block()
    }
}
