/*
 * Shows a screen where the user picks a reason for reporting an article, optionally types up to
 * 100 characters of detail, and submits it through ReportArticleViewModel. initView hands the
 * launching intent to the view model and lets its reportList replace the adapter's items. initData
 * builds the reason list from ArticleConstants.reportReasons, wires the character limit and lays
 * out the views. Tapping a reason stores its text in articleNo, the submit button sends that text
 * with the detail, and the reportResult observer shows a toast and closes the screen.
 */
package com.vivo.newsreader.article.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding.ArticleReportBinding
import com.vivo.newsreader.article.flip.ArticleReportAdapter
import com.vivo.newsreader.article.manage.ArticleConstants
import com.vivo.newsreader.article.viewmodel.ReportArticleViewModel
import com.vivo.newsreader.common.base.view.activity.BaseActivity
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.log.NewsLog
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticleReportActivity : BaseActivity() {

    companion object {
        private const val TAG = "ArticleReportActivity"
        /**
         * Launches the screen with the article number and report type as string extras; initView
         * passes the whole intent to the view model.
         */
        fun start(context: Context, articleNo: String, reportType: String) {
            val intent = Intent(context, ArticleReportActivity::class.java)

            intent.putExtra("extra_article_no", articleNo)
            intent.putExtra("extra_article_type", reportType)
            context.startActivity(intent)
        }
    }

    /**
     * Holds the text of the reason last tapped, not an article number; it stays null until a tap,
     * and while null the submit button sends nothing.
     */
    private var articleNo: String? = null
    private val articleReportBinding: ArticleReportBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        ArticleReportBinding.bind(BindingUtils.binding2view(component))
    }

    private val reportViewModel by viewModel<ReportArticleViewModel>()

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * True from a submit tap until finish; onReportResult shows the success or server-error toast
     * only while it is set.
     */
    private var isSubmitting = false

    override val layoutId = ArticleResources.layout.article_report

    override fun onCreate(savedInstanceState: Bundle?) {
        setNeedDefaultConfig(false)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        reportViewModel.loadFromIntent(intent)
        // The observer is registered before loadReportList, so the list loaded next reaches
        // onArticleListChanged.
        reportViewModel.reportList.observe(this) { reportList ->
            onArticleListChanged(reportList)
        }
        reportViewModel.loadReportList()
    }

    private fun onArticleListChanged(reportList: List<String>?) {
        // Null or empty lists are ignored, leaving the reasons built in initReasonList on screen.
        if (!reportList.isNullOrEmpty()) {
            NewsLog.debug(TAG, "observe report artcle list is $reportList=")
            articleReportAdapter.updateData(reportList as MutableList<String>)
        }
    }

    /**
     * 初始化布局
     */
    override fun initData() {
        toolbar?.apply {
            title = resources.getString(ArticleResources.string.article_report)
        }
        articleReportBinding.contentCount.text = resources.getString(ArticleResources.string.article_report_count)
        articleReportBinding.detail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Caps the detail at 100 characters. Pasting 120 characters first shows "120/100",
            // then characters 100 to 120 are deleted, and setText runs this watcher again with 100
            // characters, so the counter ends at "100/100". setSelection(100) keeps the cursor at
            // the end.
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                articleReportBinding.contentCount.text = "${s.length}/100"
                if (s.length > 100) {
                    s.delete(100, s.length)
                    articleReportBinding.detail.setText(s)
                    articleReportBinding.detail.setSelection(100)
                }
            }
        })

        // initReasonList creates articleReportAdapter, so it must run before any reportList update
        // reaches onArticleListChanged.
        initReasonList()
        updateLayoutParams()
    }

    override fun onFoldStateChanged(isFolded: Boolean) {
        NewsLog.debug(TAG, "onFoldStateChangedForFoldable : $isFolded")
        updateLayoutParams()
    }

    override fun onOrientationChanged(isLandscape: Boolean) {
        NewsLog.debug(TAG, "onOrientationChangedForFoldable : $isLandscape")
        updateLayoutParams()
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Re-applies the free-form submit width after the window mode changes.
        updateSubmitWidth()
    }

    private fun updateSubmitWidth() {
        // Changes the width only in free-form windows; otherwise the width set by
        // updateLayoutParams stays. Reassigning layoutParams applies the new width.
        if (FreeFormUtils.isWindowModeFreeForm(this)) {
            val layoutParam = articleReportBinding.articleReportSubmit.layoutParams as LinearLayout.LayoutParams
            layoutParam.width =
                resources.getDimension(ArticleResources.DimenRes.article_report_submit_width_multi_window).toInt()
            articleReportBinding.articleReportSubmit.layoutParams = layoutParam
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the free-form width is in place whenever the screen returns.
        updateSubmitWidth()
    }

    /**
     * Called from initData and on fold and orientation changes. Each call reads the dimension
     * resources again and writes them into the views' existing params objects.
     */
    private fun updateLayoutParams() {
        val hintLayoutParams = articleReportBinding.debunk.layoutParams as LinearLayout.LayoutParams
        hintLayoutParams.height =
            resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_edit_des_height)
        hintLayoutParams.setMargins(
            0,
            resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_edit_des_margin_top),
            0,
            0
        )
        val editLayoutParams = articleReportBinding.detail.layoutParams as LinearLayout.LayoutParams
        editLayoutParams.height =
            resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_edit_height)
        editLayoutParams.setMargins(
            0,
            resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_edit_margin_top),
            0,
            0
        )
        val submitLayoutParams = articleReportBinding.articleReportSubmit.layoutParams as LinearLayout.LayoutParams
        // When folded, the submit button fills the row; when unfolded, it uses the fixed width
        // dimension.
        submitLayoutParams.width = if (isFolded) {
            LinearLayout.LayoutParams.MATCH_PARENT
        } else {
            resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_submit_width)
        }
        (articleReportBinding.articleReportSubmit.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin =
                resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_submit_top)
            bottomMargin =
                resources.getDimensionPixelOffset(ArticleResources.DimenRes.article_report_submit_bottom)
        }
    }

    lateinit var articleReportAdapter: ArticleReportAdapter

    private fun initReasonList() {
        val reasonList = mutableListOf<String>()
        // reportReasons holds string resource ids. Each id is resolved to its text, and that text
        // is what a click passes back as data.
        ArticleConstants.reportReasons.forEach { index ->
            reasonList.add(resources.getString(index))
        }
        linearLayoutManager = LinearLayoutManager(this)
        articleReportAdapter = ArticleReportAdapter(this)
        articleReportAdapter.setItemClickListener { data, _ ->
            NewsLog.debug(TAG, "check reason is : $data")
            articleNo = data
            // Full opacity marks the button as ready once a reason is chosen; the click handler
            // itself does not check alpha.
            articleReportBinding.articleReportSubmit.alpha = 1f
        }
        articleReportAdapter.updateData(reasonList)
        articleReportBinding.recyclerView.apply {
            layoutManager = linearLayoutManager
            this.adapter = articleReportAdapter
        }

        articleReportBinding.articleReportSubmit.setOnClickWithTrigger {
            isSubmitting = true

            val content = articleReportBinding.detail.text
            // Removing earlier observers first leaves a single observer however many times the
            // button is tapped, so each result is handled once.
            reportViewModel.reportResult.removeObservers(this)
            reportViewModel.reportResult.observe(this) { reportResult ->
                onReportResult(reportResult)
            }

            // With no reason tapped, articleNo is null and the tap does nothing beyond setting
            // isSubmitting.
            articleNo?.let {
                // The first reason in ArticleConstants.reportReasons requires non-blank detail
                // text. Without it, a toast is shown and nothing is sent.
                if (resources.getString(ArticleConstants.reportReasons.first()) == articleNo &&
                    content.isNullOrBlank()
                ) {

                    this@ArticleReportActivity.showToast(getString(ArticleResources.string.article_report_suggust_input))
                    return@setOnClickWithTrigger
                }

                // Sends the reason text and the detail text; the outcome arrives through the
                // reportResult observer registered above.
                reportViewModel.reportArticle(it, content.toString())
            }
        }
    }

    private fun onReportResult(reportResult: Boolean) {
        // Without a network connection, the generic error toast shows whatever the result. With a
        // connection, the success or server-error toast shows only while isSubmitting is set.
        // Every path ends in finish.
        if (NetworkManager.isNetworkConnected(this)) {
            if (reportResult) {
                if (isSubmitting) {
                    this.showToast(getString(ArticleResources.string.article_report_success))
                }
            } else {
                if (isSubmitting) {
                    this.showToast(getString(ArticleResources.string.article_report_server_exception))
                }
            }
        } else {
            this.showToast(getString(ArticleResources.string.article_footer_server_error_tip))
        }
        finish()
    }

    override fun finish() {
        // Clears the flag so no submit toast follows once the screen is closing.
        isSubmitting = false
        super.finish()
    }

    /**
     * This empty override means nothing extra runs here on a home key press.
     */
    override fun onHomeKeyPressed() {
    }
}
