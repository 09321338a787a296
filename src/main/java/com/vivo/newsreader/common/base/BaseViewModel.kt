package com.vivo.newsreader.common.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Both state fields are private, so subclasses cannot reach them.
 */
open class BaseViewModel : ViewModel() {

    //loading live data
    private val loadingLiveData = MutableLiveData<Boolean>()

    //error live data
    private val errorLiveData = MutableLiveData<Throwable>()
}
