package com.vivo.newsreader.article.view

import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.addLocationParam
import com.vivo.newsreader.common.utils.buildArticleUrl
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.VShare
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.common.utils.NavBarManager
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity

/**
 * 文章内容详情页
 */
class ArticleDetailActivity : BaseFragmentActivity(), NavBarManager.WebViewListener {

    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
    }

    // webView对象加载装饰者类
    private lateinit var mWebViewLoadHelper: WebViewLoadHelper

    private var loadState: Int = 0

    /**
     * 用户是否离开当前页面
     */
    private var isInBackground = false

    private var morePopWindow: PopupWindow? = null

    private var dialog: AlertDialog? = null

    // 文章是否读取完毕
    private var isVoiceReady = false

    private var isFold = false

    // 文章上次横竖屏设置
    private var lastOrientation = 0

    // 分享客户端
    private lateinit var shareClient: VShare

    private var isFirstLaunch = false

    /**
     * Fold mode gives a full-width bottom toolbar. The webview, error and loading views get a
     * bottom margin of the same height so the toolbar does not cover them. Unfold mode uses a
     * fixed-width toolbar and clears those margins.
     */
    private fun applyToolBarLayout(isFold: Boolean, hasNavBar: Boolean) {
        val toolBarParams = articleDetailActivityBinding.toolBarContainer.layoutParams as RelativeLayout.LayoutParams

        val webViewContainerParams = articleDetailActivityBinding.articleDetailWebviewContainer.layoutParams as RelativeLayout.LayoutParams

        val errorParams = articleDetailActivityBinding.errorLayout.layoutParams as RelativeLayout.LayoutParams

        val readParams = articleDetailActivityBinding.articleRead.layoutParams as RelativeLayout.LayoutParams

        val collectParams = articleDetailActivityBinding.collect.layoutParams as RelativeLayout.LayoutParams

        val shareParams = articleDetailActivityBinding.share.layoutParams as RelativeLayout.LayoutParams

        val loadingParams = articleDetailActivityBinding.ivLoading.layoutParams as RelativeLayout.LayoutParams
        if (isFold) {
            articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.VISIBLE
            toolBarParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            toolBarParams.height = resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt()
            webViewContainerParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt())
            errorParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt())
            // 工具栏图标的左右边距
            readParams.setMargins(resources.getDimension(R.dimen.article_share_margin_start_fold).toInt(), 0, 0, 0)
            collectParams.setMargins(resources.getDimension(R.dimen.article_share_margin_start_fold).toInt(), 0, 0, 0)
            shareParams.setMargins(resources.getDimension(R.dimen.article_share_margin_start_fold).toInt(),
                    0, resources.getDimension(R.dimen.article_share_margin_end_fold).toInt(), 0)
            loadingParams.setMargins(0, 0, 0, resources.getDimension(R.dimen.article_detail_tool_bar_height_fold).toInt())
            articleDetailActivityBinding.toolBarContainer.background = null
            articleDetailActivityBinding.toolBarContainer.setBackgroundColor(
                    getTextureColor(this, getBgSetting(),
                            R.array.article_detail_toolbar_bg_array,
                            R.color.article_detail_toolbar_bg_color_texture00)
            )
            // 根据是否有虚拟键盘调整root的padding
            // 该方法内部会根据是否是底部导航栏更改导航栏颜色
            adjustLayoutPadding()
            if (getBgSetting() == 3) {
                changeStatusBarColor(Color.WHITE)
                // Must follow adjustLayoutPadding, which sets the navigation bar to white when a
                // bottom bar is shown; texture 3 then overrides it to black and also hides the
                // split line that was just made visible.
                changeNavigationBarColor(Color.BLACK)
                articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.GONE
                articleDetailActivityBinding.errorLayout.setDarkMode(true)
                articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, getBgSetting())
                articleDetailActivityBinding.collect.setButtonDrawable(loadTextureDrawable(this, getBgSetting(),
                        R.array.collection_button_selector_array,
                        R.drawable.collection_button_selector_texture03))
                articleDetailActivityBinding.share.setImageResource(R.drawable.share_texture03)
                // The read icon shows "playing" only while voice playback is running and the
                // playing article has the same audioUrl as this one.
                if (ArticleVoiceManager.instance.getPlayingState() == true && viewModel.getArticle()?.audioUrl == ArticleDataManager.getCurrentOsArticle()?.audioUrl) {
                    articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_playing_texture03)
                } else {
                    articleDetailActivityBinding.articleRead.setImageResource(R.drawable.ic_article_read_init_texture03)
                }
            } else {
                articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.VISIBLE
                articleDetailActivityBinding.errorLayout.setDarkMode(false)
                articleDetailActivityBinding.errorLayout.background = getTextureDrawable(this, getBgSetting())
            }
        } else {
            articleDetailActivityBinding.toolBarContainerSplitLine.visibility = View.GONE
            toolBarParams.width = resources.getDimension(R.dimen.article_detail_tool_bar_width_unfold).toInt()
            toolBarParams.height = resources.getDimension(R.dimen.article_detail_tool_bar_height_unfold).toInt()
            // 该padding的单位是 dp
            val toolBarContainer = articleDetailActivityBinding.toolBarContainer
            // The 35 dp end padding is converted to pixels for the current screen density. Only
            // this branch sets it.
            toolBarContainer.setPadding(
                    0, 0,
                    viewDpToPx(toolBarContainer, 35), 0
            )
            webViewContainerParams.setMargins(0, 0, 0, 0)
            errorParams.setMargins(0, 0, 0, 0)
            readParams.setMargins(resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(), 0, 0, 0)
            collectParams.setMargins(resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(), 0, 0, 0)
            shareParams.setMargins(resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(),
                    0, resources.getDimension(R.dimen.article_tool_bar_margin_unfold).toInt(), 0)
            loadingParams.setMargins(0, 0, 0, 0)
        }
        // The edited params are assigned back so each view lays out again with its new size and
        // margins.
        articleDetailActivityBinding.toolBarContainer.layoutParams = toolBarParams
        articleDetailActivityBinding.articleDetailWebviewContainer.layoutParams = webViewContainerParams
        articleDetailActivityBinding.errorLayout.layoutParams = errorParams
        articleDetailActivityBinding.articleRead.layoutParams = readParams
        articleDetailActivityBinding.collect.layoutParams = collectParams
        articleDetailActivityBinding.share.layoutParams = shareParams
        articleDetailActivityBinding.ivLoading.layoutParams = loadingParams
        // The theme is applied after the layout so the toolbar icons and colours match night mode.
        applyTheme(NightModeManager.isNightMode(this, true))
        // Showing a window on a finishing or destroyed activity fails, so the share dialog is
        // re-shown with lastOrientation only while the activity is alive.
        if (!isFinishing && !isDestroyed) {
            shareClient.showDialog(articleDetailActivityBinding.root, lastOrientation)
        }
    }

    /**
     * Only the bottom padding changes; left, top and right keep their current values.
     */
    private fun adjustLayoutPadding() {
        if (NavBarManager.getInstance(this).isNavBarShown) {
            val realNavBarHeight = NavBarManager.getInstance(this).getNavBarHeight()

            // On the inner screen the bottom padding stays 0 even when the navigation bar is
            // shown.
            if (FoldableUtils.isInnerScreenOverride()) {
                articleDetailActivityBinding.root.setPadding(articleDetailActivityBinding.root.paddingLeft, articleDetailActivityBinding.root.paddingTop, articleDetailActivityBinding.root.paddingRight, 0)
            } else {
                articleDetailActivityBinding.root.setPadding(articleDetailActivityBinding.root.paddingLeft, articleDetailActivityBinding.root.paddingTop, articleDetailActivityBinding.root.paddingRight, realNavBarHeight)
            }

            // 底部导航栏，导航栏颜色为白色
            changeNavigationBarColor(Color.WHITE)
        } else {
            // 非底部导航栏，根布局padding设为0
            articleDetailActivityBinding.root.setPadding(articleDetailActivityBinding.root.paddingLeft, articleDetailActivityBinding.root.paddingTop, articleDetailActivityBinding.root.paddingRight, 0)
        }
    }

    private fun refreshWebView() {
        NewsLog.debug(TAG, "refreshWebView,sourceUrl:" + viewModel.getArticle()?.originalUrl + ", preloaded:" + mWebViewLoadHelper.isPreloaded)
        // A reload discards the earlier text, so voice reading must wait for the new page.
        isVoiceReady = false
        // Offline loading is allowed only when the page was preloaded. Otherwise it fails at once
        // and skips the URL build.
        if (!NetworkManager.isNetworkConnected(this) && !mWebViewLoadHelper.isPreloaded) {
            onLoadFailed()
            return
        }
        // Both the article and its originalUrl must be non-null. Otherwise nothing loads and no
        // error layout is shown.
        viewModel.getArticle()?.originalUrl?.let { url ->
            viewModel.getArticle()?.let { article ->
                showWebView()
                // The texture and font grade go into the URL so the page opens already styled. The
                // location parameter is appended to the built URL.
                val loadUrl = buildArticleUrl(
                        url,
                        viewModel.getShowTexture3(),
                        viewModel.getFontSizeGrade3(),
                        article
                ).run {
                    addLocationParam(this, article, viewModel.getEnterPage())
                }
                mWebViewLoadHelper.preloadedWebView.loadUrl(loadUrl)
                NewsLog.debug("LOAD_TIME_MONITOR", "refreshWebView:start load url: $loadUrl")
                NewsLog.debug("RomDevTest_NewsReader", "load_url: $loadUrl")
                NewsLog.debug("RomDevTest_NewsReader", "source: ${viewModel.getArticle()?.source}")
            }
        }
    }

    fun onLoadFailed() {
        closeLoadingAnim(2)
        if (NightModeManager.isNightMode(this)) {
            articleDetailActivityBinding.errorLayout.setDarkMode(true)
        }
        articleDetailActivityBinding.titleLayout.visibility = View.VISIBLE
        hideLoading()
        // If the error layout is already showing, nothing is shown or reported again. The loading
        // and title changes above still run on every call.
        if (articleDetailActivityBinding.errorLayout.visibility == View.VISIBLE) {
            return
        }
        // Report codes versus layout types: offline reports 1 and shows layout 0; connected with a
        // nonzero state reports 2 and shows layout 1; connected with state 0 reports 3 and shows
        // layout 2.
        var errorType = 2
        if (NetworkManager.isNetworkConnected(this)) {
            val state = NetworkManager.getNetStateFromPem()
            if (state != 0) {
                showErrorLayout(1)
            } else {
                showErrorLayout(2)
                errorType = 3
            }
        } else {
            showErrorLayout(0)
            errorType = 1
        }
        ErrorReporter.report(
                6, ReportCategory.SlowRequestCategory(),
                errorType, ReportContext.ReportSourceDefault(), StringBuilder().also { sb ->
            sb.append("articleNo : ${viewModel.getArticle()?.articleNo}")
            sb.append("title : ${viewModel.getArticle()?.title}")
            sb.append("url : ${viewModel.getArticle()?.originalUrl}")
        }.toString()
        )
    }

    fun showWebView() {
        // This undoes showErrorLayout: the webview is shown and the error and title views are
        // hidden.
        mWebViewLoadHelper.preloadedWebView.visibility = View.VISIBLE
        articleDetailActivityBinding.errorLayout.visibility = View.GONE
        articleDetailActivityBinding.titleLayout.visibility = View.GONE
        articleDetailActivityBinding.toolBarContainer.visibility = View.VISIBLE
        initMoreWindow(1)
    }

    private fun showErrorLayout(type: Int) {
        val buildError = articleDetailActivityBinding
        mWebViewLoadHelper.preloadedWebView.visibility = View.GONE
        val errorLayout = buildError.errorLayout
        errorLayout.visibility = View.VISIBLE
        // Each call replaces the retry listener. A retry reloads only when the network is
        // connected and the state is 0; otherwise the click does nothing.
        errorLayout.tryAgain.setOnClickWithTrigger {
            NewsLog.debug(TAG, "try again")
            if (NetworkManager.isNetworkConnected(this) && NetworkManager.getNetStateFromPem() == 0) {
                refreshWebView()
            }
        }
        errorLayout.showErrorType(type)
    }

    override fun onConfigChanged() {
        // View changes must run on the main thread. runOnUiThread runs at once if already there
        // and otherwise posts.
        runOnUiThread { relayoutOnUiThread(this) }
    }

    private fun relayoutOnUiThread(activity: ArticleDetailActivity) {
        // Only the padding and the share dialog are refreshed here, not the full toolbar layout.
        activity.adjustLayoutPadding()
        activity.shareClient.showDialog(activity.articleDetailActivityBinding.root, activity.lastOrientation)
    }

    fun registerFontSizeCallback() {
        NewsLog.debug(TAG, "js register fontsize change callback")
        // Called when the page's script registers. It sends the current grade so the page matches
        // the setting. A null bridge makes this a no-op.
        mWebViewLoadHelper.newsReaderBridge?.sendFontSizeGrade(viewModel.getFontSizeGrade3())
    }

    fun registerTextureCallback() {
        NewsLog.debug(TAG, "js register teture change callback")
        mWebViewLoadHelper.newsReaderBridge?.requestTextureChange(viewModel.getShowTexture3()) {
            // The background is set on the main thread whichever thread runs the callback.
            this.runOnUiThread {
                this.articleDetailActivityBinding.root.background = getTextureDrawable(this, this.viewModel.getShowTexture3())
            }
        }
    }

    private fun notifyFontSizeChanged(fontSizeGrade: Int) {
        NewsLog.info(TAG, "onFontSizeChange: fontSizeGrade=$fontSizeGrade")
        mWebViewLoadHelper.newsReaderBridge?.sendFontSizeGrade(fontSizeGrade)
    }

    private fun notifyTextureChanged(textureGrade: Int) {
        NewsLog.info(TAG, "onTextureChange: textureGrade=$textureGrade")
        mWebViewLoadHelper.newsReaderBridge?.requestTextureChange(textureGrade) {
            // The root background follows the same texture grade sent to the page.
            runOnUiThread {
                articleDetailActivityBinding.root.background = getTextureDrawable(this, textureGrade)
            }
        }
    }

    fun showPicDialog(startIndex: Int, picUrls: Array<String>) {
        // A second call while the dialog is showing closes it and returns without opening a new
        // one.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            return
        }
        // Both a negative index and an empty picUrls array end here with only a log line.
        if (startIndex < 0 || startIndex >= picUrls.size) {
            NewsLog.error(TAG, "onPressPic, index out of bounds, startIndex: $startIndex, picUrls size: ${picUrls.size}")
            return
        }
        dialog = AlertDialog.Builder(this).setItems(arrayOf(getString(R.string.article_picdialog_save_pic),
                getString(R.string.article_picdialog_share_pic))) { dialog, index ->
            onSavePicOptionClick(picUrls, startIndex, this, dialog, index)
        }.setCancelable(true).setNegativeButton(getString(R.string.dialog_cancel)) { dialog, _ ->
            onDismissClick(dialog)
        }.create()

        dialog?.setCanceledOnTouchOutside(true)
        if (!isFinishing && !isDestroyed) {
            dialog?.show()
        }
        // Buttons are looked up after show(). If the activity was finishing and the dialog never
        // showed, getButton can return null and the colour step is skipped.
        dialog?.getButton(AlertDialog.BUTTON_NEGATIVE)?.apply {
            setTextColor(resources.getColor(R.color.theme_red, null))
        }
    }
}
