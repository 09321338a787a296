package com.vivo.newsreader.article.view

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.getTextureDrawable
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.article.setting.ArticleSettingManager
import com.vivo.newsreader.article.setting.IArticleDetailSetting
import com.vivo.newsreader.article.viewmodel.ArticleDetailViewModel
import com.vivo.newsreader.article.voice.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.CounterEvents
import com.vivo.newsreader.common.tracking.AppReporter
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.ui.trackActivityEvent
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.PermissionUtils
import com.vivo.newsreader.common.utils.TimeUtils
import com.vivo.newsreader.common.utils.animation.ArticleAnimHelper
import com.vivo.newsreader.common.utils.isEnterPageValid
import com.vivo.newsreader.common.utils.isSupportAddNote
import com.vivo.newsreader.frameapi.service.ISettingModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.imageloader.GlideImageLoader
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.share.VShare
import com.vivo.newsreader.share.image.ShareReport
import com.vivo.newsreader.widget.common.OriginTipsView
import com.vivo.newsreader.widget.mask.MaskLucencyView
import com.vivo.webviewsdk.network.NetworkObserver
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity
import java.util.Calendar

class ArticleDetailActivity :  BaseFragmentActivity(), NetworkObserver.Listener {

    private var fontSize: Int = 0
    private var lastTimeMillis: Long = 0
    private var animFinished: Boolean = false
    private lateinit var mWebViewLoadHelper: WebViewLoadHelper
    private var backgroundState: Int = 0
    private val handler: Handler = Handler(Looper.getMainLooper())

    private var alertDialog: AlertDialog? = null
    private var isFold = false
    private var startTimeMillis = 0L
    private var isLoaded: Boolean = false
    private var loadState: Int = 0
    private lateinit var morePopWindow: PopupWindow
    private var isComeOut = false
    private var configChanging: Boolean = false
    private var modeFlag: Boolean = false
    private lateinit var mIArticleDetailSetting: IArticleDetailSetting

    private var shareClient : VShare? = null
    private fun showPermissionDialog() {
        alertDialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.permission_apply_title))
                .setMessage(Html.fromHtml(getString(R.string.permission_guide_desc)))
                .setNegativeButton(getString(R.string.dialog_cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
                .setPositiveButton(getString(R.string.permission_apply_go_setting)) { dialogInterface, _ ->
                    var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // The settings screen opens in a fresh task, clearing any existing task for
                    // it.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                    dialogInterface.dismiss()
                }
                .create()
        // Back and outside taps cannot close the dialog, so the user must choose cancel or go to
        // settings.
        alertDialog?.setCancelable(false)
        alertDialog?.let { showSupportOs20Style(it) }
    }
    fun showMorePopWindow(btnPos: IntArray) {
        // The array must hold x at index 0 and y at index 1. Shorter input is logged and ignored.
        if (btnPos.size < 2) {
            NewsLog.error(TAG, "btnPos size = ${btnPos.size}, error")
            return
        }
        NewsLog.debug(TAG, "posX: ${btnPos[0]}, posY: ${btnPos[1]}")
        if (this.isFinishing) {
            NewsLog.debug(TAG, "activity is finish, return")
            return
        }
        runOnUiThread {
            // Calling this again while the popup is showing closes it, so the button toggles the
            // popup.
            if (morePopWindow.isShowing) {
                morePopWindow.dismiss()
            } else {
                morePopWindow.contentView.findViewById<TextView>(R.id.tv_article_more_pop_addnote)?.visibility =
                    if (isSupportAddNote()) View.VISIBLE else View.GONE
                // 弹窗位置在按钮位置基础上偏移 40dp
                morePopWindow.showAtLocation(
                    window.decorView,
                    Gravity.END or Gravity.TOP,
                    dpToPx(this, btnPos[0] - 40),
                    dpToPx(this, btnPos[1] - 40)
                )
            }
        }
    }

    fun showMarkMask(posArray: IntArray, i: Int) {
        runOnUiThread {
            val pos = IntArray(2)
            pos[0] = dpToPx(this, posArray[0])
            pos[1] = dpToPx(this, posArray[1])

            val decorView = window.decorView as ViewGroup
            //防止连续点击添加多个minimask
            val maskLucencyView = MaskLucencyView(this)
            // A mask is added only when more than 300 ms have passed since the previous one was
            // removed. The fontSize field holds the elapsedRealtime of that removal, set in
            // onRemove below, so repeated taps cannot stack masks.
            if (decorView.indexOfChild(maskLucencyView) == -1 && SystemClock.elapsedRealtime().toInt() - fontSize > 300) {
                decorView.addView(maskLucencyView)
                maskLucencyView.show(pos, dpToPx(this, i), DeviceDisplayUtils.getScreenShortSide(this), object: MaskLucencyView.RemoveListener {
                    override fun onRemove() {
                        fontSize = SystemClock.elapsedRealtime().toInt()
                    }
                })
            } else {
                NewsLog.debug(TAG, "showMarkMask return")
            }
        }
    }

    fun hideLoading() {
        runOnUiThread {
            articleDetailActivityBinding.toolbar.visibility = View.GONE
            updateLayoutState(2)
        }
    }

    fun syncWebViewState() {
        // A missing network status value is treated as offline.
        val isOnline = viewModel.getNetworkStatus().value ?: false
        mWebViewLoadHelper.getJsInterface()?.onNetWorkConnectStatusChange(isOnline)
    }

    private fun openMoreSettings() {
        val intent = Intent(this, MoreSettingPanel::class.java)
        intent.putExtra("fontSizeGrade", viewModel.getFontSizeGrade())
        // The panel receives grades, so the current texture is converted back to a grade first.
        intent.putExtra("textureGrade", ArticleDetailViewModel.textureToGrade(viewModel.getTexture()))
        startActivity(intent)
        // The listener is built once per activity but registered on every call, so reopening the
        // panel reuses the same instance.
        if (!::mIArticleDetailSetting.isInitialized) {
            mIArticleDetailSetting = object : IArticleDetailSetting {
                override fun onTextSizeChanged(textSize: Int) {
                    NewsLog.info(TAG, "listener detect fontsize chage: $textSize")
                    // The panel reports a grade, which is converted to a font size. That size is
                    // then broadcast, persisted under "font" and reported.
                    val size = ArticleDetailViewModel.gradeToFontSize(textSize)
                    viewModel.updateFontSize(size)
                    LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java).total
                            .post(size)

                    val service = ModuleServiceManager.getInstance()?.getService("setting_service") as ISettingModuleService?
                    service?.updateSetting(mapOf("font" to "$size"))
                    ArticleDataReport.reportSettingChange("3", size.toString())
                }

                override fun onThemeChanged(theme: Int) {
                    applyTheme(theme)
                }

                override fun onLineSpacingChanged(lineSpace: Int) {
                    NewsLog.info(TAG, "listener detect texture change: $lineSpace")
                    // The grade is converted to a texture, which is broadcast on the unread
                    // channel and persisted under "bg".
                    val texture = ArticleDetailViewModel.gradeToTexture(lineSpace)
                    viewModel.updateTexture(texture)
                    LiveDataBus.getLazyInstance().createApi(CounterEvents::class.java).unread.post(texture)
                    val service = ModuleServiceManager.getInstance()?.getService("setting_service") as ISettingModuleService?
                    service?.updateSetting(mapOf("bg" to "$texture"))
                    ArticleDataReport.reportSettingChange("4", lineSpace.toString())
                    onFontSizeChanged(texture)

                }

                override fun onParagraphSpacingChanged(paragraphSpace: Int) {
                    NewsLog.info(TAG, "onSizeChange onTextPreview: $paragraphSpace")
                    val texture = ArticleDetailViewModel.gradeToTexture(paragraphSpace)
                    onBackgroundToForeground(texture)
                }

            }
        }
        ArticleSettingManager.getInstance().setArticleDetailSetting(mIArticleDetailSetting)
    }

    private fun applyTheme(theme: Int) {
        window.setBackgroundDrawable(getTextureDrawable(this, theme))
        articleDetailActivityBinding.root.background = getTextureDrawable(this, theme)
        articleDetailActivityBinding.toolbar.setBackgroundColor(getTextureColor(
                this, theme,
                R.array.article_detail_toolbar_bg_array,
                R.color.article_detail_toolbar_bg_color_texture00))
        articleDetailActivityBinding.contentLayout.background = getTextureDrawable(this, theme)
        // 3 为夜间纹理
        if (theme == 3) {
            // On the night texture the bars are inverted: the status bar is white and the
            // navigation bar is black.
            changeStatusBarColor(Color.WHITE)
            changeNavigationBarColor(Color.BLACK)
            articleDetailActivityBinding.toolbarDivider.visibility = View.GONE
            articleDetailActivityBinding.bottomBar.setDarkMode(true)
            articleDetailActivityBinding.bottomBar.background = getTextureDrawable(this, theme)
            articleDetailActivityBinding.cbCollection.buttonDrawable = loadTextureDrawable(this, bgSetting,
                    R.array.collection_button_selector_array,
                    R.drawable.collection_button_selector_texture03)
            articleDetailActivityBinding.ivShare.setImageResource(R.drawable.share_texture03)
            // The playing icon appears only when playback is active and the playing article's
            // audioUrl matches this article's. A null playing state counts as not playing.
            if (ArticleVoiceManager.getInstance().getPlayingState() == true) {
                if (viewModel.getArticle()?.audioUrl == ArticleDataManager.getCurrentOsArticle()?.audioUrl) {
                    articleDetailActivityBinding.ivRead.setImageResource(R.drawable.ic_article_read_playing_texture03)
                } else {
                    articleDetailActivityBinding.ivRead.setImageResource(R.drawable.ic_article_read_init_texture03)
                }
            } else {
                articleDetailActivityBinding.ivRead.setImageResource(R.drawable.ic_article_read_init_texture03)
            }
        } else {
            changeStatusBarColor(Color.BLACK)
            changeNavigationBarColor(Color.WHITE)
            articleDetailActivityBinding.toolbarDivider.visibility = View.VISIBLE
            articleDetailActivityBinding.bottomBar.setDarkMode(false)
            articleDetailActivityBinding.bottomBar.background = getTextureDrawable(this, theme)
        }
        articleDetailActivityBinding.bottomBar.background = getTextureDrawable(this, theme)

        isFold = false
        // updateSystemUi runs only on API 28 (P) and above. isFold is still reset on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            updateSystemUi(isLoaded, false)
        }
        // The web page is refreshed so its content picks up the new theme.
        mWebViewLoadHelper.getPageController().refresh()

    }

    fun showOriginTips() {
        //显示原文按钮
        runOnUiThread {
             getOriginTipsView(isLoaded)
                     .apply {
                         // Showing the tips is deferred 50 ms through the view's own message
                         // queue.
                         postDelayed({ showOriginTipsOnce(this) }, 50)
                     }
        }
    }

    private fun showOriginTipsOnce(tipsView: OriginTipsView) {
        if (!isEnterPageValid("1")) {
            AppReporter.reportOriginTips("1", false)
        }
        tipsView.show("1")
        if (!isEnterPageValid("1")) {
            AppReporter.reportOriginTips("1", false)
        }
    }

    private fun showLoadingAnim() {
        articleDetailActivityBinding.ivLoading.setBackground(getTextureDrawable(this, bgSetting))
        articleDetailActivityBinding.ivLoading.visibility = View.VISIBLE
        GlideImageLoader(this)
                .loadGif(R.drawable.article_detail_loading)
                .into(articleDetailActivityBinding.ivLoading)
    }

    /**
     * 关闭loading 动画
     * @param from 0.js回调
     * @param updateBgSetting true 时加载耗时减去动画偏移时间
     */
    fun closeLoadingAnim(from:Int, updateBgSetting: Boolean = false) {
        NewsLog.debug(TAG, "close anim from $from, time: ${System.currentTimeMillis()}")
        // This can run before the helper's lateinit is assigned, so it is checked to avoid an
        // uninitialized-property exception.
        if (::mWebViewLoadHelper.isInitialized) {
            mWebViewLoadHelper.stopLoadingAnim()
        }
        (articleDetailActivityBinding.ivLoading.getDrawable() as? GifDrawable)?.let {
            if (it.isRunning()) {
                it.stop()
                NewsLog.debug("RomDevTest_NewsReader", "end_time= " + TimeUtils.formatDateTime(Calendar.getInstance().timeInMillis))
                // Load time is logged only when a start time was recorded and the close came from
                // source 0 or 1. With updateBgSetting, the animation offset is subtracted: 160 ms
                // for source 0, 80 ms otherwise. For example, 1000 ms elapsed from source 0 logs
                // 840.
                if (lastTimeMillis != 0L && (from == 0 || from == 1))
                    NewsLog.debug("RomDevTest_NewsReader", "load_time= ${if (updateBgSetting) {
                        SystemClock.elapsedRealtime() - lastTimeMillis - if (from == 0) { 160 } else { 80 }
                    } else {
                        SystemClock.elapsedRealtime() - lastTimeMillis
                    }}")
            }
        }


        // Whether the enter animation finished is checked 1000 ms after loading closes, not at
        // once.
        handler.postDelayed({
            animFinished = ArticleAnimHelper.checkAnimFinished(viewModel.getAnimTarget())
        }, 1000)
        // The loading view is hidden even when no GIF was running.
        articleDetailActivityBinding.ivLoading.visibility = View.GONE
    }

    fun onJsCloseLoading() {
        NewsLog.debug(TAG, "js call close loading aim, time: ${System.currentTimeMillis()}, mShowBgSetting=$bgSetting")
        // The close is posted to the main-thread handler, so the view changes happen on the UI
        // thread whatever thread the JS callback uses.
        handler.post { closeLoadingAnim(0) }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        NewsLog.debug(TAG, "onRequestPermissionsResult:$requestCode")
        // Only request code 99 is handled here. super is always called afterwards.
        if (requestCode == 99) {
            // Each result is tracked on its own: button "0" for denied, "1" for granted.
            for (index in grantResults.indices) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    NewsLog.debug(TAG, "onRequestPermissionsResult:false")
                    trackActivityEvent(this, "A670|3|2|10",
                            hashMapOf("pop" to "1",  "content" to "存储", "button" to "0"))
                    // A denial that arrives within 200 ms of the request, with no rationale to
                    // show, is treated as the system refusing without asking the user. In that
                    // case the user is sent to the settings dialog. startTimeMillis is set just
                    // before requestPermissions in onSavePicOptionClick.
                    if (System.currentTimeMillis() - startTimeMillis < 200) {
                        if (!PermissionUtils.shouldShowRationale(this,
                                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            showPermissionDialog()
                        }

                    }
                } else {
                    trackActivityEvent(this, "A670|3|2|10",
                        hashMapOf("pop" to "1",  "content" to "存储", "button" to "1"))
                    NewsLog.debug(TAG, "onRequestPermissionsResult:true")
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {

        private const val TAG = "NewsReader.ArticleDetailActivity"

        private fun onDismissClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        /**
         * The option index i is 0 to save and 1 to share. pos must be a valid index into urls, or
         * reading url throws.
         */
        private fun onSavePicOptionClick(urls: Array<String>, pos: Int, activity: ArticleDetailActivity, dialogInterface: DialogInterface, i: Int) {
            val url = urls[pos]
            when (i) {
                0 -> {
                    run {
                        if (PermissionUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Saving is given the application context, not the activity.
                            activity.viewModel.savePicture(BaseApplication.instance, pos, urls)

                            val article = activity.viewModel.getArticle()
                            ShareReport.reportPicShare(article?.articleNo, url, "2")
                        } else {
                            // This timestamp feeds the 200 ms check in onRequestPermissionsResult.
                            activity.startTimeMillis = System.currentTimeMillis()
                            PermissionUtils.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            trackActivityEvent(activity, "A670|3|1|7",
                                    hashMapOf("pop" to "1", "content" to "存储"))
                        }
                    }
                }
                1 -> {
                    //分享图片
                    activity.viewModel.sharePicture(activity, activity.shareClient, activity.articleDetailActivityBinding.root, pos, urls)
                }
            }
        }
    }
}
