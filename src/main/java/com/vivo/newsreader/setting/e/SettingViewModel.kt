/*
 * Exposes setting data and update outcomes to the UI: each call starts a coroutine that runs a use
 * case and copies every emitted result into LiveData.
 */
package com.vivo.newsreader.setting.e

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.ui.launchInViewModelScope
import com.vivo.newsreader.setting.c.GetSettingDataUseCase
import com.vivo.newsreader.setting.c.UpdateSettingDataUseCase
import com.vivo.newsreader.setting.model.SettingBean
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map

class SettingViewModel(val getSettingDataUseCase: GetSettingDataUseCase,
val updateSettingDataUseCase:UpdateSettingDataUseCase) : ViewModel() {

    private val mutableSettingLiveData = MutableLiveData<SettingBean>()
    /**
     * Only this view model writes the value; observers get the read-only view.
     */
    val settingLiveData: LiveData<SettingBean> = mutableSettingLiveData

    private val mutableUpdateStatus = MutableLiveData<Boolean>()
    val updateStatus: LiveData<Boolean> = mutableUpdateStatus

    fun getSetting() {
        launchInViewModelScope {
            getSettingDataUseCase(null)
                    .map {
                        // Results that carry no data turn into null, and that null is still posted
                        // to observers.
                        it.getDataOrNull()
                    }
                    .collect {
                        mutableSettingLiveData.value = it
                    }
        }
    }

    fun updateSetting(param: String) {
        launchInViewModelScope {
            updateSettingDataUseCase(param).collect {
                // Only a success flag is kept; each emission overwrites it, so observers see the
                // latest outcome.
                mutableUpdateStatus.value = it.isSuccess()
            }
        }
    }
}
