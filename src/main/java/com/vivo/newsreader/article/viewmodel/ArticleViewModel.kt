/*
 * Keeps the breakpoint layout configuration for the article page from two sources.
 * queryLocalBreakPoint publishes the stored configuration on localBreakLiveData.
 * requestRemoteBreakPoint collects the server flow through a nested collector, which publishes to
 * remoteBreakLiveData. The collector caches and publishes only successful results whose saveType
 * is 1, and sends a default BreakPointData otherwise. saveBreakPoint writes a configuration
 * through ArticleLocalRepo.
 */
package com.vivo.newsreader.article.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vivo.newsreader.common.base.BaseViewModel
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.mvvm.result.UCResult
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.preload.repo.ArticleRemoteRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * 资讯详情页viemodel，用于数据请求等
 */
class ArticleViewModel : BaseViewModel() {
    companion object {
        private const val TAG = "article_ArticleViewModel"
    }
    /**
     * Private backing field for localBreakLiveData.
     */
    private val breakPointData= MutableLiveData<BreakPointData>()
    //本地保存的断点布局配置
    val localBreakLiveData: LiveData<BreakPointData> = breakPointData
    /**
     * Despite its name, this field backs remoteBreakLiveData and is written only by
     * BreakPointServerResultCollector.
     */
    private val localBreakPointData=MutableLiveData<BreakPointData>()
    //服务器下发的断点布局配置
    val remoteBreakLiveData: LiveData<BreakPointData> =localBreakPointData
    /**
     * 从服务器获取断刷布局配置
     */
    @OptIn(InternalCoroutinesApi::class)
    fun requestRemoteBreakPoint(from: Int?) {
        NewsLog.debug(TAG, "getBreakPointDataFromServer:from=$from")
        viewModelScope.launch {
            val requestFlow=ArticleRemoteRepo().fetchBreakPointData()
            // Every value the flow emits goes to the collector's emit, which runs in this
            // coroutine.
            requestFlow.collect (BreakPointServerResultCollector(this@ArticleViewModel))
        }

    }

    /**
     * 从本地获取断刷布局配置
     */
    fun queryLocalBreakPoint(from: Int?) {
        NewsLog.debug(TAG, "getBreakPointDataFromLocal:from=$from")
        viewModelScope.launch(Dispatchers.Main) {
            // A null from the local store is replaced by an empty BreakPointData, so observers
            // never receive null.
            breakPointData.value= ArticleLocalRepo.loadBreakData() ?: BreakPointData()
        }
    }

    /**
     * 保存断点数据
     */
    fun saveBreakPoint(breakData: BreakPointData) {
        NewsLog.debug(TAG, "setBreakPointData:")
        viewModelScope.launch (Dispatchers.Main){
            ArticleLocalRepo.saveBreakData(breakData, 5)
        }
    }
    private class BreakPointServerResultCollector(
            private val viewModel: ArticleViewModel
    ):FlowCollector<UCResult<BreakPointData>?> {
        override suspend fun emit(value: UCResult<BreakPointData>?) {
            val data=value?.getDataOrNull()
            NewsLog.debug(TAG, "getBreakPointDataFromServer:succeeded = ${value?.isSuccess()},data=$data")
            // Needs both a successful result and saveType equal to 1; a null result, a failure or
            // any other saveType takes the default branch.
            if (value?.isSuccess() == true && data?.saveType == 1) {
                // Caches the accepted server configuration in the repository before it is
                // published.
                ArticleLocalRepo.lastBreakData = data
                viewModel.localBreakPointData.value = data
            } else {
                viewModel.localBreakPointData.value = BreakPointData()
            }
        }

    }
}
