package com.vivo.newsreader.article.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.PointF
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import androidx.lifecycle.lifecycleScope
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.preload.WebViewLoadHelper
import com.vivo.newsreader.article.preload.WebViewPreloadManager
import com.vivo.newsreader.article.report.ArticleDataReport
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.StatusEvents
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.articleToJson
import com.vivo.newsreader.common.utils.FreeFormUtils
import com.vivo.newsreader.common.utils.animation.ArticleDetailAnimHelper
import com.vivo.newsreader.common.utils.animation.BezierInterpolator
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.notes.sdk.INotesConvertService
import com.vivo.webviewsdk.core.WebViewHelper
import com.vivo.webviewsdk.ui.activity.BaseFragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

// Note conversion, the break label, pull-to-close scaling and the status and navigation bar
// colours of ArticleDetailActivity. The view binding (articleDetailActivityBinding), the view
// model (registerNetworkReceiver()) and the other members are declared elsewhere in the class.
class ArticleDetailActivity : BaseFragmentActivity(), WebViewHelper.WebCallback {

    /**
     * Pull-to-close gestures are ignored until this is true.
     */
    private var animFinished = false

    private var isPullingDown: Boolean = false

    private var articleId: String? = null

    private lateinit var mWebViewLoadHelper: WebViewLoadHelper

    private var mIsRequestBreaking = false

    /** link of the article, passed to the notes app as its source **/
    private var articleLink: String? = null

    /**
     * Y of the last ACTION_DOWN. Pull distance is measured from here, negative upward.
     */
    private var startYPos = 0f

    /**
     * Set once a thumbnail is captured for the current press, and cleared on UP and CANCEL.
     */
    private var configChanging = false

    /**
     * Timer restarted each time the break label is shown.
     */
    private val breakLabelProcessor: CountDownTimer

    private var isFold = false
    private var addToNoteData : String ? = null
    private var addToNoteType : String = ""


    private var noteService : INotesConvertService ? = null
    private var isServiceBound : Boolean = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            NewsLog.debug(TAG, "onServiceConnected")
            noteService = INotesConvertService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            NewsLog.debug(TAG, "onServiceDisconnected")
            noteService = null
            isServiceBound = false
        }
    }

    private var firstInterpolator: BezierInterpolator? = null

    private var hideAnimation: BezierInterpolator? = null

    public fun setNoteData(data : String ?, type : String) {
        // Null is stored as an empty string, but buildUrl still receives the original value.
        addToNoteData = data ?: ""
        addToNoteType = type
        // isServiceBound turns true before onServiceConnected runs. Until then noteService is
        // null, and convertToNote does nothing.
        if (isServiceBound) {
            convertToNote(buildUrl(data), type)
        } else {
            StringBuilder().apply {
                append("reason : service is not bound")
            }.let { msg ->
                ErrorReporter.report(
                    12,
                    ReportCategory.NetworkErrorCategory(),
                    1,
                    ReportContext.ReportSourceDefault(),
                    msg.toString()
                )
            }

            // This call only binds. The data just stored is not converted by this path.
            bindNotesService()
        }
    }


    private fun convertToNote(data : String ?, type: String) {
        try {
            // A null payload skips the call. An exception from the notes service is reported and
            // logged, not rethrown.
            data?.let{
                noteService?.convertNote("com.vivo.newsreader", type, data)
            }
        } catch (e : Exception) {
            StringBuilder().apply {
                append("value : " + data).append(" \n")
                append("type : " + type)
            }.let { msg ->
                ErrorReporter.report(
                    12,
                    ReportCategory.NetworkErrorCategory(),
                    2,
                    ReportContext.ReportSourceDefault(),
                    msg.toString(),
                    throwable = e
                )
            }

            NewsLog.error("NewsReader.ArticleDetailActivity", "convertToNote:e=" + e)
        }
    }

    companion object {
        private const val TAG = "NewsReader.ArticleDetailActivity"
    }

    private fun buildUrl(data : String ?) : String {
        var newData = ""
        try {
            // JSONObject(null) or malformed data throws, and the result is then an empty string.
            var jsonObject = JSONObject(data)
            var contentArray = jsonObject.optJSONArray("content")
            var contentType = contentArray?.optJSONObject(0)?.optString("contentType")
            var location = contentArray?.optJSONObject(0)?.optString("location")
            // Only the text before the first comma is kept, e.g. "a,b" becomes "a".
            location = if (location != null && location.isNotEmpty() && location.contains(",")) {
                location.split(",")[0]
            } else {
                location ?: ""
            }
            NewsLog.debug(TAG, "createNoteData:contentType=" + contentType + ",noteLocation=" + location)
            val convertStr = articleToJson(registerNetworkReceiver().getArticle(), contentType, location)
            val convertByteArray = convertStr.toByteArray(Charsets.UTF_8)
            // URL-safe Base64 without padding or line breaks keeps '+', '/', '=' and newlines out
            // of osArticle.
            val base64Str = Base64.encodeToString(convertByteArray, Base64.NO_WRAP or Base64.NO_PADDING or Base64.URL_SAFE)
            jsonObject.put("osArticle", base64Str)
            jsonObject.put("sourceId", registerNetworkReceiver().getArticle()?.articleNo)
            jsonObject.put("sourceType", 1)
            jsonObject.put("sourceType_desc", "1")
            // A missing or non-string title throws here, and the method then returns an empty
            // string.
            val title = jsonObject.opt("title") as String
            if (title.isEmpty()) {
                jsonObject.put("title", registerNetworkReceiver().getArticle()?.title)
            }
            jsonObject.put("publishTime", registerNetworkReceiver().getArticle()?.postTime)
            jsonObject.put("publisher", registerNetworkReceiver().getArticle()?.from)
            jsonObject.put("sourceLink", articleLink)
            newData = jsonObject.toString()
        } catch (e: Exception) {
            NewsLog.error(TAG, "createNoteData:e=" + e)
        }
        // The payload embeds a Base64 article, so it is logged in chunks.
        NewsLog.debugChunked(TAG, "createNoteData:data=$newData")
        return newData
    }

    private fun bindNotesService() {
        NewsLog.debug(TAG, "bindService")
        val intent = Intent().apply {
            setPackage("com.android.notes")
            action = "com.android.notes.convert"
        }
        try {
            // isServiceBound is set as soon as bindService returns without throwing.
            // onServiceDisconnected clears it and noteService.
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            isServiceBound = true
        } catch (e: Exception) {
            NewsLog.error(TAG, "bindService:e=" + e)
        }
    }

    /**
     * screen touch handler.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startYPos = ev.y
                // Pull-to-close is only armed when articleId is "2".
                isPullingDown = articleId == "2"
                if (animFinished && isPullingDown) {
                    firstInterpolator = BezierInterpolator(0.0f, 0.0f, 0.22f, 0.74f)
                    hideAnimation = BezierInterpolator(0.29f, 0.62f, 0.62f, 1.0f)
                    // configChanging records that a thumbnail was already taken on this press. If
                    // the capture returned null, the flag stays false and UP captures again.
                    if (!configChanging) {
                        val bitmap = registerNetworkReceiver().captureScreen(this)
                        if (bitmap != null) {
                            ArticleDetailAnimHelper.setThumbnailBitmap(bitmap)
                            configChanging = true
                        }
                    }
                }
                NewsLog.debug(TAG, "controlState:$animFinished,$isPullingDown")
            }
            MotionEvent.ACTION_UP -> {
                if (animFinished && isPullingDown) {
                    val y = ev.y - startYPos
                    // A release at or beyond the fixed height closes the page. A shorter pull
                    // springs both scales back to 1.0 over 500 ms.
                    if (y <= -ArticleDetailAnimHelper.getFixedHeight()) {
                        // This capture happens only when DOWN got no bitmap, and its result is
                        // passed on even if null.
                        if (!configChanging) {
                            NewsLog.debug(TAG, "get cached shot")
                            val cachedBitmap = registerNetworkReceiver().captureScreen(this)
                            ArticleDetailAnimHelper.setThumbnailBitmap(cachedBitmap)
                        }

                        configChanging = false
                        val view = articleDetailActivityBinding.root
                        ArticleDetailAnimHelper.updateDetailLocOnScreen(view)
                        // Enter page 1 leaves with the close animation. Any other entry first
                        // posts "main" as the title, then finishes with no transition.
                        if (registerNetworkReceiver().getEnterPage() == 1) {
                            finish()
                            overridePendingTransition(0, R.anim.break_activity_close_exit)

                        } else {
                            LiveDataBus.getLazyInstance().createApi(StatusEvents::class.java).title.setValue("main")
                            finish()
                            overridePendingTransition(0, 0)
                        }
                    } else {
                        val scaleAnimatorX = ObjectAnimator.ofFloat(articleDetailActivityBinding.root, "scaleX", articleDetailActivityBinding.root.scaleX, 1.0f)
                        val scaleAnimatorY = ObjectAnimator.ofFloat(articleDetailActivityBinding.root, "scaleY", articleDetailActivityBinding.root.scaleY, 1.0f)
                        scaleAnimatorX.duration = 500
                        scaleAnimatorY.duration = 500
                        val p1 = PointF(0.39f, 0.21f)
                        val p2 = PointF(0.20f, 1f)
                        val animPath = BezierPath.createPath(p1, p2)
                        val pathInterpolator = PathInterpolator(animPath)
                        scaleAnimatorX.interpolator = pathInterpolator
                        scaleAnimatorY.interpolator = pathInterpolator
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(scaleAnimatorX, scaleAnimatorY)
                        animatorSet.start()
                    }
                }
                // These resets run on every UP, whether the page closed, sprang back or was never
                // pulled.
                isPullingDown = false
                mWebViewLoadHelper.getPreloadedWebView().setPullEnabled(false)
                mWebViewLoadHelper.getNewsReaderBridge()?.notifyMarkEnabled(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val y = (ev.y - startYPos)
                if (animFinished && isPullingDown) {
                    if (y < 0) {
                        // Recreated if null, because the !! calls below require both
                        // interpolators.
                        if (firstInterpolator == null) {
                            firstInterpolator = BezierInterpolator(0.0f, 0.0f, 0.22f, 0.74f)
                        }
                        if (hideAnimation == null) {
                            hideAnimation = BezierInterpolator(0.29f, 0.62f, 0.62f, 1.0f)
                        }
                        // Marking is disabled and the web view's pull enabled only while the
                        // finger is above its start point.
                        mWebViewLoadHelper.getNewsReaderBridge()?.notifyMarkEnabled(false)
                        mWebViewLoadHelper.getPreloadedWebView().setPullEnabled(true)
                        mWebViewLoadHelper.getPreloadedWebView()
                        //边界拉伸缩放动画
                        if (y >= -ArticleDetailAnimHelper.getFixedHeight()) {
                            //固定高度把拉伸动画实现一半
                            val foldXScale =
                                1.0f - firstInterpolator!!.getInterpolation(-y / ArticleDetailAnimHelper.getFixedHeight()) * 0.100000024f
                            // -y / getFixedHeight() lies in [0, 1] in this branch, so the scale
                            // falls from 1.0 by at most 0.1 times the interpolated value. If the
                            // interpolator returns 1 at the end, the scale reaches 0.9, where the
                            // second stage starts.
                            articleDetailActivityBinding.root.scaleX = foldXScale
                            articleDetailActivityBinding.root.scaleY = foldXScale
                        } else if (y < -ArticleDetailAnimHelper.getFixedHeight()) {
                            //再剩下的一半用全屏宽度来上滑
                            val hideXScale =
                                0.9f - hideAnimation!!.getInterpolation((-y - ArticleDetailAnimHelper.getFixedHeight()) / DeviceDisplayUtils.getScreenLongSide(
                                    BaseApplication.getContext()
                                )) * 0.01999998f
                            // Past the fixed height the extra distance is divided by the screen's
                            // long side, and the scale drops at most a further 0.02 from 0.9. A
                            // 1000 px overshoot on a 2000 px screen feeds 0.5 to the interpolator.
                            articleDetailActivityBinding.root.scaleX = hideXScale
                            articleDetailActivityBinding.root.scaleY = hideXScale
                        }
                    }
                }
            }
            // A cancelled gesture restores full scale and re-enables marking without closing.
            MotionEvent.ACTION_CANCEL -> {
                mWebViewLoadHelper.getNewsReaderBridge()?.notifyMarkEnabled(true)
                mWebViewLoadHelper.getPreloadedWebView().setPullEnabled(false)
                articleDetailActivityBinding.root.scaleX = 1f
                articleDetailActivityBinding.root.scaleY = 1f
                configChanging = false
            }
        }

        // The event always reaches super, so the page below still gets every touch.
        return super.dispatchTouchEvent(ev)
    }

    private fun changeStatusBarColor(newColorHasAlpha: Int) {
        NewsLog.debug("BaseActivity_TAG", "changeStatusBarColor, color: $newColorHasAlpha")
        try {
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            // Only exactly Color.BLACK sets the light status bar flag. Every other value clears
            // it.
            systemUiVisibility = if (newColorHasAlpha == Color.BLACK) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        } catch (ex: Exception) {
            NewsLog.error("BaseActivity_TAG", "changeStatusBarColor fail", ex)
        }
    }

    private fun changeNavigationBarColor(newColor: Int) {
        try {
            window.navigationBarColor = newColor
            val decorView = window.decorView
            var systemUiVisibility = decorView.systemUiVisibility
            // Only exactly Color.WHITE sets the light navigation bar flag. Every other value
            // clears it.
            systemUiVisibility = if (newColor == Color.WHITE) {
                systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            } else {
                systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
            }
            decorView.systemUiVisibility = systemUiVisibility
        } catch (e: Exception) {
            NewsLog.debug("BaseActivity_TAG", "changeNavigationBarColor: e1 = $e")
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        NewsLog.debug(TAG, "onMultiWindowModeChanged: $isInMultiWindowMode")
        // Free-form is checked first, so it wins over the multi-window flag: 1 free-form, 2
        // multi-window, 0 neither.
        val freeFormMode = if (FreeFormUtils.isWindowModeFreeForm(this)) {
            1
        } else {
            if (isInMultiWindowMode) 2 else 0
        }
        LiveDataBus.getLazyInstance().createApi(ArticleEvents::class.java).run {
            scrollPosition.setValue(freeFormMode)
        }
    }

    private fun bindBreakLabel(breakPointData: BreakPointData?) {
        articleDetailActivityBinding.detailContinueReadingLableView.updateData(breakPointData, isFold)
    }

    private fun showBreakLabel(from: Int) {
        NewsLog.debug(TAG, "showBreakLable:isFold=$isFold,type=$from")
        val params = articleDetailActivityBinding.detailContinueReadingLableView.layoutParams
        // The label is 350 dp wide when folded and 434 dp otherwise.
        if (isFold) {
            params.width = articleDetailActivityBinding.detailContinueReadingLableView.viewDpToPx(350)
        } else {
            params.width = articleDetailActivityBinding.detailContinueReadingLableView.viewDpToPx(434)
        }
        articleDetailActivityBinding.detailContinueReadingLableView.show()
        articleDetailActivityBinding.detailContinueReadingLableView.visibility = View.VISIBLE

        ArticleDataReport.reportBreakLabelShow(
            ArticleLocalRepo.getBreakPointOverride()?.article?.osArticle?.articleNo, ArticleLocalRepo.getBreakPointOverride()?.reqToken
            , 1)

        // Cancelling before start restarts the countdown from the beginning on every show.
        breakLabelProcessor.cancel()
        breakLabelProcessor.start()
    }

    private fun hideBreakLabel(from:Int) {
        NewsLog.debug(TAG, "hideBreakLable:type=$from")
        breakLabelProcessor.cancel()
        articleDetailActivityBinding.detailContinueReadingLableView.hide()

        var hideType = "2"
        // A hide from source 1 is reported as "1", and every other source as "2".
        if (from == 1) {
            hideType = "1"
        }
        ArticleDataReport.reportBreakLabelHide(
            ArticleLocalRepo.getBreakPointOverride()?.article?.osArticle?.articleNo,
            ArticleLocalRepo.getBreakPointOverride()?.reqToken, hideType, 1)
        // The view stays laid out for 250 ms after hide() is called, then becomes GONE.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(250L)
            articleDetailActivityBinding.detailContinueReadingLableView.visibility = View.GONE
        }
    }

    private fun setBackgroundState(type: Int) {
        NewsLog.debug(TAG, "updateBreakLable:from=$type")
        // Nothing loads when restore is off. When upload is off, only type 0 proceeds.
        if (!PreloadModel.shouldRestoreBreakData() ||
            (!PreloadModel.shouldUploadBreakData() && type != 0)) {
            NewsLog.debug(TAG, "break switch close")
            return
        } else {
            // While the flag is set, further calls return without starting another local load.
            if (mIsRequestBreaking) {
                NewsLog.debug(TAG, "updateBreakLable:mIsRequestBreaking")
                return
            } else {
                mIsRequestBreaking = true
                registerNetworkReceiver().loadBreakPointFromLocal(type)
            }
        }
    }

    private fun gotoArticleDetail(breakPointData: BreakPointData?) {
        NewsLog.debug(TAG, "gotoArticleDetail")
        try {
            // A preload failure is only logged, and navigation still happens, even with a null
            // article.
            val article = breakPointData?.article?.osArticle
            article?.also {
                WebViewPreloadManager.startPreload(
                    it, "news_detail_break_restore"
                )
            }
        } catch (e: Exception) {
            NewsLog.error(TAG, "error:$e")
        }
        IntentUtils.goArticleDetailActivity(
            this,
            breakPointData?.article?.osArticle,
            11,
            "",
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
    }

    override fun onHomeKeyPressed() {
    }
}
