/*
 * Backs the article report screen: it reads the article id and type from the launching intent,
 * loads the report options and submits a report, publishing each result through LiveData.
 * loadFromIntent should run before reportArticle, otherwise a null id and type are sent.
 */
package com.vivo.newsreader.article.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.repository.ArticleRepository
import com.vivo.newsreader.common.base.BaseViewModel
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class ReportArticleViewModel(private val articleRepository: ArticleRepository) : BaseViewModel() {

    /**
     * 文章id
     */
    var articleNo :String? = null

    /**
     * 文章资讯类型
     */
    private var articleType:String? = null

    /**
     * 内容渠道举报列表
     */
    val reportList = MutableLiveData<List<String>>()

    /**
     * 举报成功与否
     */
    val reportResult = MutableLiveData<Boolean>()

    /**
     * 获取页面跳转时附带的信息
     */
    fun loadFromIntent(intent: Intent) {
        articleNo = intent.getStringExtra("extra_article_no")
        articleType = intent.getStringExtra("extra_article_type")
    }

    /**
     * 请求内容渠道举报
     */
    fun loadReportList() {
        viewModelScope.launch {
            articleRepository.fetchChannelIds().collect {
                // Each emission replaces reportList with whatever getDataOrNull returns for it.
                reportList.value = it.getDataOrNull()
            }
        }
    }

    /**
     * 文章举报
     * @param reportContent 文章举报内容（预制选项内容）
     * @param writeContent 文章举报内容（手动编辑内容）
     */
    fun reportArticle(reportContent:String,writeContent: String?){
        viewModelScope.launch {
            articleRepository.reportArticle(articleNo,articleType,reportContent,writeContent).collect{
                // Each emission posts its success flag, and the level report below is sent for
                // every emission whatever the outcome.
                reportResult.value = it.isSuccess()
                // The analytics comment joins the preset and typed text with a pipe, e.g. "Spam"
                // and "wrong title" give "Spam|wrong title"; blank typed text is left out.
                var comment = reportContent
                if (!writeContent.isNullOrBlank()) {
                    comment+="|"+writeContent
                }
                ArticleDataReport.reportArticleLevel(articleNo,articleType,"2",comment)
            }
        }
    }
}
