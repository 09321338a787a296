/*
 * Bridges the article page running in a WebView and the native detail screen: page script calls
 * invokeLocal with a method name, a JSON parameter string and a callback name, and native code
 * answers by running that callback in the page. Most requests become a Runnable that runs at once
 * when an ArticleDetailActivity is attached, or waits in pendingTasks until attachActivity replays
 * them in arrival order. Replies go through callBackToJs, which needs an attached activity and
 * posts to the UI thread. Some replies come later from the activity through the public notify
 * methods, which find the page callback by method name in callbackIds. Other public methods push
 * screen, font, texture, network and mark state to fixed page functions.
 */
package com.vivo.newsreader.article.js

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.view.ArticleDetailActivity
import com.vivo.newsreader.article.manage.ArticleDataManager
import com.vivo.newsreader.article.voice.ArticleVoiceManager
import com.vivo.newsreader.common.R
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.getExceptionOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.NetworkManager
import com.vivo.newsreader.common.utils.isSupportAddNote
import com.vivo.newsreader.common.utils.showToast
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.stats.ErrorReporter
import com.vivo.newsreader.stats.ReportCategory
import com.vivo.newsreader.stats.ReportContext
import com.vivo.newsreader.frameapi.service.ISubscribeModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.preload.model.PreloadModel
import com.vivo.newsreader.preload.repo.ArticleLocalRepo
import com.vivo.newsreader.preload.repo.ArticleRemoteRepo
import com.vivo.v5.webkit.WebView
import com.vivo.webviewsdk.jsbridge.JsCallBackParam
import com.vivo.webviewsdk.util.WebViewUtils
import com.vivo.webviewsdk.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

/**
 * The webView passed in is the target of every reply, whether through WebViewUtils.loadUrl or
 * evaluateJavascript.
 */
class ArticleDetailJsInterface(private val webView: WebView) {

    /**
     * Null until attachActivity; it is only assigned there. While it is null, most requests are
     * queued and every callBackToJs reply is dropped.
     */
    private var activity: ArticleDetailActivity? = null

    /**
     * Requests that arrived before an activity was attached; drained and emptied by
     * attachActivity, so each queued Runnable runs at most once.
     */
    private val pendingTasks = mutableListOf<Runnable>()

    /**
     * Auto resume setting read through PreferenceDelegate with a default of true when nothing is
     * stored; reported to the page by isOpenAutoBreakContinue.
     */
    private val moreSettingAutoBreakContinueState : Boolean by PreferenceDelegate("more_setting_auto_break_continue", true)

    /**
     * Last state sent by notifyMarkEnabled; null means nothing has been sent yet, so the first
     * call always reaches the page.
     */
    private var lastMarkEnabled : Boolean? = null

    /**
     * Latest page callback name for each method name. A later request with the same name
     * overwrites the earlier one, so a delayed notify reply only reaches the most recent caller.
     */
    private val callbackIds = mutableMapOf<String,String?>()



    /**
     * Must be called before replies can reach the page. Queued tasks run here on the caller's
     * thread, in the order they were added, and the list is then cleared.
     */
    fun attachActivity(activity: ArticleDetailActivity) {
        this.activity = activity
        if(pendingTasks.size>0){
            pendingTasks.forEach {
                it.run()
            }
            pendingTasks.clear()
        }
    }

    /**
     * Single entry point the page calls through the JavaScript interface. Names not listed in the
     * when are ignored and get no reply.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    fun invokeLocal(name: String?, params: String?, callbackID: String?) {
        Logger.d(TAG, "invokeLocal :: name $name, params $params, callbackID $callbackID")
        if (name != null) {
            // The callback is stored before dispatch so notify methods can answer later; this
            // happens even for unknown names, and a null callbackID clears any earlier one stored
            // under that name.
            callbackIds[name]= callbackID
        }
        when (name) {
            "showToast" -> showToast(params, callbackID)
            "getDeviceInformation" -> getDeviceInformation(params, callbackID)
            "onAuthorAvatarClick",
            "onAuthorTitleClick" -> openAuthorHomePage(params, callbackID)
            "isLogin" -> isLogin(params, callbackID)
            "closeLoadingAnim" -> closeLoadingAnim(params, callbackID)
            "onPageStateChanged" -> onPageStateChanged(params, callbackID)
            "goBack" -> goBack()
            "showMask" -> showMask(params, callbackID)
            "pressPic" -> pressPic(params, callbackID)
            "clickMore" -> clickMore(params, callbackID)
            "onClickSubscribeBtn" -> onClickSubscribeBtn(params, callbackID)
            "queryMark" -> queryMark(params, callbackID)
            "uploadMark" -> uploadMark(params, callbackID)
            "deleteMark" -> deleteMark(params, callbackID)
            "readLocalData" -> readLocalData(params, callbackID)
            "writeLocalData" -> writeLocalData(params, callbackID)
            "reportJSBigData" -> reportJSBigData(params, callbackID)
            "hideToolBar" -> hideToolBar(params, callbackID)
            "addToNote" -> addToNote(params, callbackID)
            "showAddNote" -> showAddNote(params, callbackID)
            "isSubscribedArticleAuthor" -> isSubscribedArticleAuthor()
            "notifyFontSizeChange" -> notifyFontSizeChange()
            "notifyTextureChange" -> notifyTextureChange()
            "uploadBreak" -> uploadBreak(params, callbackID)
            "restoreBreakContinue" -> restoreBreakContinue(params, callbackID)
            "isOpenAutoBreakContinue" -> isOpenAutoBreakContinue(params, callbackID)
        }
    }

    /**
     * Forwards the raw params text to the activity; null or empty params are dropped, and nothing
     * is queued when no activity is attached.
     */
    private fun onPageStateChanged(params: String?, callbackID: String?) {
        if (params.isNullOrEmpty()){
            return
        }
        activity?.onPageStateChanged(params)
    }

    /**
     * No reply is sent; when no activity is attached, the back press waits in pendingTasks until
     * attachActivity.
     */
    private fun goBack() {
        val backRunnable = Runnable { goBackOnUi() }
        if (activity!=null){
            backRunnable.run()
        }else{
            pendingTasks.add(backRunnable)
        }
    }

    private fun goBackOnUi() {
        activity?.onBackPressed()
    }

    /**
     * Asks the activity to register its font size callback; the page later gets the grade through
     * sendFontSizeGrade.
     */
    private fun notifyFontSizeChange() {
        val fontSizeChangeRunnable = Runnable { notifyFontSizeChangeOnUi()}
        if(activity!=null){
            fontSizeChangeRunnable.run()
        }else{
            pendingTasks.add(fontSizeChangeRunnable)
        }
    }

    private fun notifyFontSizeChangeOnUi() {
        activity?.registerFontSizeCallback()
    }

    /**
     * Asks the activity to register its texture callback; the page answer comes back through
     * requestTextureChange.
     */
    private fun notifyTextureChange() {
        val textureChangeRunnable = Runnable{notifyTextureChangeOnUi()}
        if(activity!=null){
            textureChangeRunnable.run()
        }else{
            pendingTasks.add(textureChangeRunnable)
        }
    }

    private fun notifyTextureChangeOnUi() {
        activity?.registerTextureCallback()
    }

    /**
     * Starts the view model's detail state load; the answer reaches the page later through
     * notifyIsAuthorSubscribed using the callback stored under this name.
     */
    private fun isSubscribedArticleAuthor() {
        val isSubscribeRunnable = Runnable { isSubscribedArticleAuthorOnUi() }
        if(activity!=null){
            isSubscribeRunnable.run()
        }else{
            pendingTasks.add(isSubscribeRunnable)
        }
    }

    private fun isSubscribedArticleAuthorOnUi() {
        activity?.viewModel?.loadArticleDetailState()
    }

    /**
     * Saves a reading break point and, when allowed, uploads it; only an actual upload sends a
     * reply to the page.
     */
    private fun uploadBreak(params: String?, callbackID: String?) {
        Logger.d(TAG, "uploadBreak:params=$params")
        val uploadRunable = Runnable { uploadBreakOnUi(params, callbackID) }
        if(activity!=null){
            uploadRunable.run()
        }else{
            pendingTasks.add(uploadRunable)
        }
    }

    private fun uploadBreakOnUi(params: String?, callbackID: String?) {
        // With no params the current article is turned into JSON and used as the break message;
        // otherwise the page text is used as given.
        val breakDataMsg = if (params.isNullOrEmpty()){
            PreloadModel.toArticleJson(activity?.viewModel?.currentArticle)
        } else {
            params
        }
        // Work runs on a Default-dispatcher coroutine that no lifecycle owns, and the activity is
        // read again from that thread.
        CoroutineScope(Dispatchers.Default).launch {
            val articleData = ArticleData()
            articleData.osArticle = activity?.viewModel?.currentArticle
            val channelTag = ArticleDataManager.channelTag
            val breakPointData =  PreloadModel.buildBreakPointData(
                articleData,1,breakDataMsg,channelTag,
                ArticleVoiceManager.buildBreakVoiceData((activity?.viewModel?.currentArticle))
            )
            // 更新本地后台预取的数据
            CoroutineScope(Dispatchers.IO).launch {
                // The local save runs in its own IO coroutine, so it neither waits for nor blocks
                // the upload below.
                ArticleLocalRepo.saveBreakData(breakPointData, 0)
            }
            // Upload needs three things in order: the upload switch is on, the user is logged in
            // and the network is connected. If any is missing, the break point stays local and no
            // callback is sent.
            if (PreloadModel.shouldUploadBreakData()) {
                if (AccountManager.isLoggedIn()) {
                    // 开关打开&已经登录 需要上传到服务端
                    if (NetworkManager.isNetworkConnected(activity)) {
                        // 已连接网络，上传断点
                        val remoteRepository = ArticleRemoteRepo()
                        // Each result the flow emits produces one callback; both success and
                        // failure use code 1 and differ only in the message text.
                        remoteRepository.uploadBreakPointData(breakPointData).collect { result ->
                            Logger.d(TAG, "uploadBreak:succeeded = ${result?.isSuccess}," +
                                    "data=${result?.getDataOrNull()?.toString()}")
                            val callbackStr = if (result.isSuccess) {
                                JsCallBackParam(1, 1, null, "params:: $params, result ${result.getDataOrNull()}").toJsonString()
                            } else {
                                JsCallBackParam(1, 1, null, result.getExceptionOrNull()?.message).toJsonString()
                            }
                            callBackToJs(callbackID, callbackStr)
                            // Failed uploads are also reported with the article number, title, URL
                            // and the page params so the failure can be traced.
                            if(!result.isSuccess){
                                val eMsg = StringBuilder()
                                    .append("src: article detail \n")
                                    .append("articleNo : ${activity?.viewModel?.currentArticle?.articleNo} \n")
                                    .append("title : ${activity?.viewModel?.currentArticle?.title} \n")
                                    .append("url : ${activity?.viewModel?.currentArticle?.originalUrl}")
                                    .append("detailMsg : $params")
                                ErrorReporter.report(8, ReportCategory.NetworkErrorCategory(), context = ReportContext.ReportSourceDefault()
                                    , extraMsg = eMsg.toString(), throwable = result.getExceptionOrNull())
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The params text is not read; the reply describes the device, orientation and refresh rate.
     */
    private fun getDeviceInformation(params: String?, callbackID: String?) {
        val getDeviceInformationRunnable = Runnable{getDeviceInformationOnUi(callbackID)}
        if (activity!=null){
            getDeviceInformationRunnable.run()
        }else{
            pendingTasks.add(getDeviceInformationRunnable)
        }
    }

    private fun getDeviceInformationOnUi(callbackID: String?) {
        try {
            val jsonData = JSONObject()
            // Foldable devices of the Nex kind report "nex", every other device reports "phone".
            val device = if (FoldableUtils.isNexDevice()) "nex" else "phone"
            jsonData.put("device", device)
            // screenType
            jsonData.put("screenType", activity?.resources?.configuration?.orientation)
            var refreshRate: Int? = null
            // On API 30 and up, the display's rate is rounded, so 90.0 becomes 90 and 59.94
            // becomes 60. Below API 30 it is fixed at 60.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.display?.let {
                    refreshRate = it.refreshRate.roundToInt()
                }
            } else {
                refreshRate = 60
            }
            // If no activity or display was available on API 30 and up, refreshRate stays null and
            // JSONObject.put with null leaves the key out of the reply.
            jsonData.put("refreshRate", refreshRate)
            val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
            callBackToJs(callbackID, jsCallBackParam.toJsonString())
        } catch (e: Exception) {
            Logger.d(TAG, "getDeviceInformation exception: " + e.message)
        }
    }

    private fun closeLoadingAnim(params: String?, callbackID: String?) {
        val closeLoadingRunnable = Runnable { closeLoadingAnimOnUi(callbackID) }
        if (activity!=null){
            closeLoadingRunnable.run()
        }else{
            pendingTasks.add(closeLoadingRunnable)
        }
    }

    /**
     * Tells the activity the page finished loading, then replies with code 1 and no data.
     */
    private fun closeLoadingAnimOnUi(callbackID: String?) {
        Logger.d("LOAD_TIME_MONITOR", "closeLoadingAnim callback from js, load end")
        activity?.onJsCloseLoading()
        val jsCallBackParam = JsCallBackParam(1, 1, null, "")
        callBackToJs(callbackID, jsCallBackParam.toJsonString())
    }

    /**
     * Answers at once on the calling thread without queueing; code stays 0 only if putOpt throws.
     */
    private fun isOpenAutoBreakContinue(params: String?, callbackID: String?) {
        var code = 0
        val result = JSONObject()
        try {
            result.putOpt("isAutoBreakContinue",moreSettingAutoBreakContinueState)
            code=1
        }catch (e: JSONException) {
            Logger.d(TAG, "isOpenAutoBreakContinue exception ${e.message}")
        }
        val jsCallBackParam = JsCallBackParam(code, 1, result, "")
        callBackToJs(callbackID, jsCallBackParam.toJsonString())
    }

    /**
     * Unlike most requests, this one is posted to the UI thread when an activity is attached.
     */
    private fun restoreBreakContinue(params: String?, callbackID: String?) {
        Logger.d(TAG, "restoreBreakContinue:params=$params")
        val restoreBreakContinueRunnable = Runnable { restoreBreakContinueOnUi(callbackID) }
        if (activity==null){
            pendingTasks.add(restoreBreakContinueRunnable)
        }else{
            activity?.runOnUiThread { restoreBreakContinueRunnable.run() }
        }
    }

    private fun restoreBreakContinueOnUi(callbackID: String?) {
        // Break data is only loaded when PreloadModel allows restoring; otherwise the page is told
        // there is nothing to restore.
        val breakPointData = if (PreloadModel.shouldRestoreBreakData()){
            ArticleLocalRepo.loadBreakData()
        }else{
            null
        }
        Logger.d(TAG, "restoreBreakContinue,breakData = ${breakPointData?.toString()}")

        var code = 0
        var msg = ""
        val result = JSONObject()
        val callbackStr = try {
            if (breakPointData == null){
                code = 0
                msg = "no break data"
            }else{
                code = 1
                msg = ""
            }

            // With no break data, the fallback empty text makes JSONObject throw, so that case
            // always ends in the catch branch with code 0 and the parser's message.
            val careJson = JSONObject(breakPointData?.detailMsg ?: "")
            val targetArticleNo = careJson.optString("articleNo")
            Logger.d(TAG, "restoreBreakContinue,targetArticleNo:$targetArticleNo," +
                    "currentArticle:${activity?.viewModel?.currentArticle?.articleNo}")
            //当前文章和断点上次文章一致，才去做断点续读
            if (TextUtils.equals(targetArticleNo, activity?.viewModel?.currentArticle?.articleNo)) {
                result.putOpt("newsDetailBreakContinue", careJson)
            }
            JsCallBackParam(code, 1, result, msg).toJsonString()
        } catch (e: JSONException) {
            val errorStr = JsCallBackParam(0, 1, null, e.message.toString()).toJsonString()
            Logger.d(TAG, "restoreBreakContinue exception ${e.message}")
            errorStr
        }
        callBackToJs(callbackID, callbackStr)
    }

    private fun clickMore(params: String?, callbackID: String?) {
        val clickMoreRunnable = Runnable{clickMoreOnUi(params, callbackID)}
        if (activity!=null){
            clickMoreRunnable.run()
        }else{
            pendingTasks.add(clickMoreRunnable)
        }
    }

    /**
     * Expects params such as {"btnPos":[320,88]}, which opens the more menu anchored at x 320 and
     * y 88. A missing btnPos sends no reply, and an array with fewer than two ints throws into the
     * catch.
     */
    private fun clickMoreOnUi(params: String?, callbackID: String?) {
        if (params != null) {
            var jsCallBackParam: JsCallBackParam
            try {
                val jsonObject = JSONObject(params)
                val jsonArray = jsonObject.optJSONArray("btnPos")
                val location = IntArray(2)
                if (jsonArray != null) {
                    location[0] = jsonArray.getInt(0)
                    location[1] = jsonArray.getInt(1)
                    activity?.showMorePopWindow(location)
                    jsCallBackParam = JsCallBackParam(1, 1, null, "")
                    callBackToJs(callbackID, jsCallBackParam.toJsonString())
                }
            } catch (e: Exception) {
                Logger.e(TAG, "click more btn error: " + e.message)
            }
        }
    }

    /**
     * Runs on the calling thread and is not queued: with no activity attached, the toast request
     * is dropped.
     */
    private fun showToast(params: String?, callbackID: String?) {
        if (activity == null) {
            return
        }
        if (params != null) {
            var jsCallBackParam: JsCallBackParam
            try {
                val jsonObject = JSONObject(params)
                val message = jsonObject.optString("toastMsg")
                val toastType = jsonObject.optInt("toastType")
                Logger.d(TAG, "showToast:type=$toastType,msg=$message")
                // The reply is sent right after posting the toast, so the page can hear back
                // before the toast is shown; toastType is only logged.
                if (message != null) {
                    activity?.runOnUiThread {
                        showToastOnUi(
                            message
                        )
                    }
                    jsCallBackParam = JsCallBackParam(1, 1, null, "")
                    callBackToJs(callbackID, jsCallBackParam.toJsonString())
                }
            } catch (e: Exception) {
                Logger.e(TAG, "showToast error: " + e.message)
            }
        }
    }

    private fun showToastOnUi( message:String) {
        activity?.let {
            it.showToast(
                message
            )
        }
    }

    private fun pressPic(params: String?, callbackID: String?) {
        val pressPicRunnable = Runnable{pressPicOnUi(params, callbackID)}
        if (activity!=null){
            pressPicRunnable.run()
        }else{
            pendingTasks.add(pressPicRunnable)
        }
    }

    /**
     * Expects params such as {"startIndex":2,"picUrls":["a","b","c"]}, which opens the preview on
     * the third picture; a missing startIndex means 0. Without picUrls, nothing is shown and no
     * reply is sent.
     */
    private fun pressPicOnUi(params: String?, callbackID: String?) {
        if (params != null) {
            var jsCallBackParam: JsCallBackParam
            try {
                val jsonObject = JSONObject(params)
                val startIndex = jsonObject.optInt("startIndex", 0)
                val picUrlJsonArray = jsonObject.optJSONArray("picUrls")
                if (picUrlJsonArray != null) {
                    val length = picUrlJsonArray.length()
                    val picUrlArray = arrayOfNulls<String>(length)
                    for (i in 0 until length) {
                        picUrlArray[i] = picUrlJsonArray.getString(i)
                    }
                    // Only the preview is posted to the UI thread; the reply below is sent without
                    // waiting for it.
                    activity?.runOnUiThread { showPicPreview(startIndex, picUrlArray) }
                    jsCallBackParam = JsCallBackParam(1, 1, null, "")
                    callBackToJs(callbackID, jsCallBackParam.toJsonString())
                }
            } catch (e: Exception) {
                Logger.e(TAG, "press pic error: " + e.message)
            }
        }
    }

    /**
     * Null entries become empty strings because showPicDialog takes non-null Strings.
     */
    private fun showPicPreview(startIndex: Int, picUrlArray: Array<String?>) {
        activity?.showPicDialog(startIndex, picUrlArray.map { it ?: "" }.toTypedArray())
    }

    private fun onClickSubscribeBtn(params: String?, callbackID: String?) {
        val clickSubscribeRunnable = Runnable{onClickSubscribeBtnOnUi(params, callbackID)}
        if (activity!=null){
            clickSubscribeRunnable.run()
        }else{
            pendingTasks.add(clickSubscribeRunnable)
        }
    }

    /**
     * isToSubscribe defaults to true. A logged-out user is sent to login and the page gets no
     * reply. If the subscribe service is missing, nothing happens.
     */
    private fun onClickSubscribeBtnOnUi(params: String?, callbackID: String?) {
        if(params != null) {
            var jsCallBackParam: JsCallBackParam
            try {
                val jsonObject = JSONObject(params)
                val isToSubscribe = jsonObject.optBoolean("isToSubscribe", true)
                val authorId = activity?.viewModel?.currentArticle?.authorId
                val articleNo = activity?.viewModel?.currentArticle?.articleNo
                Logger.d(TAG, "authorId: $authorId")
                if(!AccountManager.isLoggedIn()) {
                    Logger.d(TAG, "add or cancel subscribe, but not login, go to login")
                    activity?.let { AccountManager.login(it) }
                    return
                }
                Logger.d(TAG, "authorId: " + activity?.viewModel?.currentArticle?.authorId)
                val service = ModuleServiceManager.getInstance()?.getService("subscribe_service") as ISubscribeModuleService?
                service?.let {
                    // Without an author id, neither subscribe nor unsubscribe can be requested, so
                    // the page gets code 0.
                    if(TextUtils.isEmpty(authorId)) {
                        jsCallBackParam = JsCallBackParam(0, 1, null, "")
                        callBackToJs(callbackID, jsCallBackParam.toJsonString())
                        return
                    }
                    // The same jsonData object is used by both dialog buttons; operation 0 means
                    // the user cancelled, 1 means an unsubscribe was sent and 2 means a subscribe
                    // was sent.
                    val jsonData = JSONObject()
                    // Unsubscribe waits for the user's choice in a dialog, so its reply comes only
                    // after a button is tapped.
                    if (!isToSubscribe) { // 取消订阅，弹窗确认
                        val builder = android.app.AlertDialog.Builder(activity)
                        val dialog = builder
                            .setTitle(activity?.getString(R.string.subscribe_cancel))
                            .setNegativeButton(R.string.dialog_cancel) { dialog, which ->
                                dialog.dismiss()
                                jsonData.putOpt("operation", 0)
                                val cancelCallbackStr = JsCallBackParam(0, 1, jsonData, "unsubscribe cancel").toJsonString()
                                callBackToJs(callbackID, cancelCallbackStr)
                                Logger.d(TAG, "unsubscribe, but user click cancel")
                            }
                            .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                                val openId = AccountManager.getOpenId() ?: ""
                                it.requestAddOrCancelSubscribe(
                                    openId, authorId!!, articleNo!!, isToSubscribe,
                                    3
                                )
                                jsonData.putOpt("operation", 1)
                                val confirmCallbackStr = JsCallBackParam(1, 1, jsonData, "unsubscribe confirm").toJsonString()
                                callBackToJs(callbackID, confirmCallbackStr)
                                Logger.d(TAG, "unsubscribe, user click confirm")
                            }
                            .create()
                        dialog.showSupportOs20Style()
                    } else { // 订阅，直接请求
                        // Subscribing sends the request and replies at once, then marks the view
                        // model as subscribed without waiting for the request's result.
                        val openId = AccountManager.getOpenId() ?: ""
                        it.requestAddOrCancelSubscribe(
                            openId, authorId!!, articleNo!!, isToSubscribe,
                            3
                        )
                        jsonData.putOpt("operation", 2)
                        jsCallBackParam = JsCallBackParam(1, 1, jsonData, "subscribe")
                        callBackToJs(callbackID, jsCallBackParam.toJsonString())
                        activity?.viewModel?.hasSubscribeState?.postValue(true)
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "on click subscribe error: " + e.message)
            }
        }
    }

    /**
     * Pushes the new device, orientation, refresh rate, fold, multi-window and night mode state to
     * the page's onConfigurationChanged function.
     */
    fun notifyConfigurationChanged(configuration: Configuration){
        val device = if (FoldableUtils.isNexDevice()) "nex" else "phone"
        // refresh rate
        var refreshRate: Int? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.display?.let {
                refreshRate = it.refreshRate.roundToInt()
            }
        } else {
            refreshRate = 60
        }
        // Keys and values are not quoted; Android's org.json parser accepts that, so nex becomes
        // the string "nex" and null becomes JSON null.
        val params= """
            {
                device: $device,
                screenType: ${configuration.orientation},
                refreshRate: $refreshRate,
                foldState: ${FoldableUtils.isFoldedByConfig(configuration)},
                multiState: ${FoldableUtils.getMultiWindowState()},
                nightModeState: ${NightModeManager.nightModeState}
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        callBackToJs("onConfigurationChanged" , jsCallBackParam.toJsonString())
    }

    /**
     * Sends the grade to notifyFontSizeChangeCb; grade 3 becomes {"fontSizeGrade":3}.
     */
    fun sendFontSizeGrade(grade:Int){
        val params = """
            {
                fontSizeGrade: $grade
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        callBackToJs("notifyFontSizeChangeCb" , jsCallBackParam.toJsonString())
    }

    /**
     * Calls notifyTextureChangeCb through evaluateJavascript instead of callBackToJs, so the
     * page's return value comes back to textureCallback. The call is queued until an activity is
     * attached.
     */
    fun requestTextureChange(index: Int,  textureCallback:(String)->Unit){
        val textureChangeRunnable = Runnable{
            val params = """
            {
                texture: $index
            }
            """.trimIndent()
            val jsonData = JSONObject(params)
            val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "").toJsonString()
            activity?.runOnUiThread {
                webView.evaluateJavascript("javascript:notifyTextureChangeCb('$jsCallBackParam')") { str ->
                    textureCallback(str)
                }
            }
        }
        if(activity!=null){
            textureChangeRunnable.run()
        }else{
            pendingTasks.add(textureChangeRunnable)
        }
    }

    /**
     * densityDpi is inserted as raw text, so it has to be a value the JSON parser can read, such
     * as "480".
     */
    fun notifyDisplaySizeChange(densityDpi:String){
        val params = """
            {
                device: ${if (FoldableUtils.isNexDevice()) "nex" else "phone"},
                densityDpi: $densityDpi
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        Logger.d(TAG,"notifyDisplaySizeChange :: notifyDisplaySizeChangeCb")
        callBackToJs("notifyDisplaySizeChangeCb" , jsCallBackParam.toJsonString())
    }

    /**
     * Sends the bottom button type to the page's closeMarkBtnTipsCb function.
     */
    fun notifyClickBottomBtn(type:Int){
        Logger.d(TAG,"notifyClickBottomBtn ::btnType = $type")
        val params = """
            {
                type: $type
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        callBackToJs("closeMarkBtnTipsCb" , jsCallBackParam.toJsonString())
    }

    /**
     * Answers at once without queueing: code 1 when logged in and 0 otherwise. A missing openId is
     * sent as the text "null", not JSON null.
     */
    private fun isLogin(params: String?, callbackID: String?) {
        Logger.d(TAG, "getIsLogin:params=$params,callbackID=$callbackID")
        val result = if(AccountManager.isLoggedIn()){
            Logger.d(TAG,"getIsLogin: ")
            1
        }else{
            0
        }
        Logger.d(TAG, "getIsLogin: result=$result")
        val jsonData = JSONObject()
        try {
            val openid = AccountManager.getOpenId()
            jsonData.putOpt("openId", openid ?: "null")
        } catch (e: JSONException) {
            Logger.d(TAG, "getIsLogin exception " + e.message)
        }
        val jsCallBackParam = JsCallBackParam(result, 1, jsonData, "")
        callBackToJs(callbackID, jsCallBackParam.toJsonString())
    }

    /**
     * Ignores params and callbackID; the answer always goes to the page's showAddNoteCb function.
     */
    private fun showAddNote(params: String?, callbackID: String?) {
        val showAddNoteRunnable = Runnable{showAddNoteOnUi()}
        if(activity!=null){
            showAddNoteRunnable.run()
        }else{
            pendingTasks.add(showAddNoteRunnable)
        }
    }

    private fun showAddNoteOnUi() {
        val params: String?
        var postTime=0L
        var source="null"
        val isSupportAddNote = isSupportAddNote()
        activity?.let{
            val curArticle= it.viewModel.currentArticle
            // Without an activity or article, postTime stays 0 and source stays the text "null".
            postTime= curArticle?.postTime?.toLong()?: 0L
            source = curArticle?.from?:"null"
        }
        Logger.d(TAG, "isShowAddNote:isSupportAddNote=$isSupportAddNote,postTime=$postTime,from=$source")
        params = """
            {
                showAddNote: $isSupportAddNote,
                postTime:    $postTime,
                source:      $source
            }
        """.trimIndent()
        // If the built text cannot be parsed, for example because source holds characters the
        // lenient parser rejects, an empty object is sent instead.
        val jsonData = try {
            JSONObject(params)
        } catch (e: Exception) {
            JSONObject()
        }
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        callBackToJs("showAddNoteCb" , jsCallBackParam.toJsonString())
    }

    private fun queryMark(params: String?, callbackID: String?){
        val queryMarkRunnable = Runnable{queryMarkOnUi(params, callbackID)}
        if(activity!=null){
            queryMarkRunnable.run()
        }else{
            pendingTasks.add(queryMarkRunnable)
        }
    }

    /**
     * The answer comes back later through notifyJsQueryMarkResult using the callback stored under
     * "queryMark".
     */
    private fun queryMarkOnUi(params: String?, callbackID: String?) {
        Logger.d(TAG, "queryMark:params=$params,callbackID=$callbackID")
        activity?.queryMark(params)
    }

    private fun addToNote(params: String?, callbackID: String?) {
        val addToNoteRunnable = Runnable{addToNoteOnUi(params, callbackID)}
        if(activity!=null){
            addToNoteRunnable.run()
        }else{
            pendingTasks.add(addToNoteRunnable)
        }
    }

    /**
     * Hands the params to the activity as note data with type "2"; the result returns through
     * notifyJsAddNoteResult.
     */
    private fun addToNoteOnUi(params: String?, callbackID: String?) {
        Logger.d(TAG, "addToNote:params=$params,callbackID=$callbackID")
        activity?.setNoteData(params, "2")
    }

    /**
     * The type is sent as the reply code, to the callback last stored under "addToNote", which
     * getUrlAllDataToNote may have set to addToNoteCb.
     */
    fun notifyJsAddNoteResult(type: Int) {
        Logger.d(TAG, "notifyJsAddNoteResult: type=$type")
        val jsCallBackParam = JsCallBackParam(type, 1, null, "")
        callBackToJs(callbackIds["addToNote"], jsCallBackParam.toJsonString())
    }

    /**
     * An empty markData becomes JSON null; any other value is inserted as raw JSON, so invalid
     * text makes JSONObject throw to the caller.
     */
    fun notifyJsQueryMarkResult(markData: String) {
        Logger.d(TAG, "notifyJsQueryMarkResult: markData=$markData")
        val params = """
            {
                mark: ${if (markData.isEmpty()) "null" else markData}
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        callBackToJs(callbackIds["queryMark"], jsCallBackParam.toJsonString())
    }

    private fun uploadMark(params: String?, callbackID: String?) {
        val uploadMarkRunnable = Runnable{uploadMarkOnUi(params, callbackID)}
        if(activity!=null){
            uploadMarkRunnable.run()
        }else{
            pendingTasks.add(uploadMarkRunnable)
        }
    }

    /**
     * The result comes back later through notifyJsAddMarkDataResult.
     */
    private fun uploadMarkOnUi(params: String?, callbackID: String?) {
        Logger.d(TAG, "uploadMark:params=$params,callbackID=$callbackID")
        activity?.onMarkPage(params)
    }

    fun notifyJsAddMarkDataResult(isSuccess: Boolean?) {
        Logger.d(TAG, "notifyJsAddMarkDataResult: boolean=$isSuccess")
        // Null and false both become code 0; only true becomes 1.
        val result = if (isSuccess == true) 1 else 0
        val jsCallBackParam = JsCallBackParam(result, 1, null, "")
        callBackToJs(callbackIds["uploadMark"], jsCallBackParam.toJsonString())
    }

    private fun deleteMark(params: String?, callbackID: String?) {
        val deleteMarkRunnable = Runnable{deleteMarkOnUi(params, callbackID)}
        if(activity!=null){
            deleteMarkRunnable.run()
        }else{
            pendingTasks.add(deleteMarkRunnable)
        }
    }

    /**
     * The result comes back later through notifyJsDeleteMarkDataResult.
     */
    private fun deleteMarkOnUi(params: String?, callbackID: String?) {
        Logger.d(TAG, "deleteMark:params=$params,callbackID=$callbackID")
        activity?.onUnmarkPage(params)
    }

    fun notifyJsDeleteMarkDataResult(isSuccess: Boolean?) {
        Logger.d(TAG, "notifyJsDeleteMarkDataResult: boolean=$isSuccess")
        val result = if (isSuccess == true) 1 else 0
        val jsCallBackParam = JsCallBackParam(result, 1, null, "")
        callBackToJs(callbackIds["deleteMark"], jsCallBackParam.toJsonString())
    }

    /**
     * The reply text is built at once, but delivery waits in pendingTasks if no activity is
     * attached yet.
     */
    fun notifyIsAuthorSubscribed(isSubscribed: Boolean) {
        Logger.d(TAG, "isAuthorSubscribed: $isSubscribed")
        val params = """
            {
                isSubscribed: $isSubscribed
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "").toJsonString()
        val isSubscribeRunnable: Runnable = Runnable{notifyIsAuthorSubscribedOnUi(jsCallBackParam)}
        if(activity!=null){
            isSubscribeRunnable.run()
        }else{
            pendingTasks.add(isSubscribeRunnable)
        }
    }

    /**
     * Answers the isSubscribedArticleAuthor request using the callback last stored under that
     * name.
     */
    private fun notifyIsAuthorSubscribedOnUi(retStr: String) {
        callBackToJs(callbackIds["isSubscribedArticleAuthor"], retStr)
    }

    private fun openAuthorHomePage(params: String?, callbackID: String?) {
        val openAuthorHomePageRunnable = Runnable { openAuthorHomePageOnUi() }
        if (activity!=null){
            openAuthorHomePageRunnable.run()
        }else{
            pendingTasks.add(openAuthorHomePageRunnable)
        }
    }

    /**
     * Needs a current article with a non-empty author id. It opens the author page by class name
     * with the author number and a source extra. A failed start is only logged, and the page gets
     * no reply.
     */
    private fun openAuthorHomePageOnUi() {
        val articleBean = activity?.viewModel?.currentArticle
        if (articleBean == null || TextUtils.isEmpty(activity?.viewModel?.currentArticle?.authorId)) {
            Logger.d(TAG, "articleBean is null or authorid is empty")
            return
        }
        val intent = Intent()
        intent.putExtra(
            "extra_author_no",
            activity?.viewModel?.currentArticle!!.authorId
        )
        intent.putExtra("source", "8")
        intent.setClassName(
            activity!!,
            "com.vivo.newsreader.subscribe.view.AuthorHomePageActivity"
        )
        try {
            activity?.startActivity(intent)
        } catch (e: Exception) {
            Logger.e(TAG, "jump to author home page error")
        }
    }

    /**
     * Only a change from the last sent state reaches the page, so true, true, false sends two
     * messages.
     */
    fun notifyMarkEnabled(enabled: Boolean) {
        if(enabled == lastMarkEnabled){
            lastMarkEnabled = enabled
            return
        }
        lastMarkEnabled = enabled
        Logger.d(TAG, "notifyJsEnableMark: $enabled")
        val params = """
            {
                enableMark: $enabled
            }
        """.trimIndent()
        val jsonData = JSONObject(params)
        val jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
        callBackToJs("enableMark", jsCallBackParam.toJsonString())
    }

    /**
     * Pushes the online state to the page's netWorkConnectStatus function.
     */
    fun onNetWorkConnectStatusChange(isOnline: Boolean) {
        Logger.d(TAG, "notifyNetWorkConnectStatus: $isOnline")
        val jsonData = JSONObject().put("isOnline", isOnline)
        callBackToJs("netWorkConnectStatus", JsCallBackParam(1, 1, jsonData, "").toJsonString())
    }

    /**
     * JSONObject(params) is outside the try, so null or malformed params throw JSONException out
     * through invokeLocal.
     */
    @Throws(JSONException::class)
    private fun reportJSBigData(params: String?, callbackID: String?) {
        Logger.d(TAG, "reportJSBigData: params=$params")
        val jsonObject = JSONObject(params)
        val reportType = jsonObject.optInt("reportType", -1)
        val eventId = jsonObject.optString("eventId", "")
        val jsReportParam = jsonObject.optString("params", "")
        Logger.d(
            TAG, "reportJSBigData: reportType=" + reportType
                    + ",eventId=" + eventId + ",jsReportParam=" + jsReportParam
        )
        // A missing reportType, eventId or params returns without a reply.
        if (reportType == -1 || TextUtils.isEmpty(eventId) || TextUtils.isEmpty(
                jsReportParam
            )
        ) {
            return
        }
        var jsCallBackParam: JsCallBackParam
        try {
            // The params field must hold a JSON object of string values, which Gson reads into a
            // map. A parse failure sends code 0.
            val reportParams: HashMap<String, String> = GsonBuilder().create().fromJson(
                jsReportParam, object : TypeToken<HashMap<String, String>>() {}.type
            )
            // reportType 1 is tracked as a trace event; every other value except -1 is tracked as
            // a single event.
            if (reportType == 1) {
                EventTracker.trackTraceEvent(eventId, reportParams)
            } else {
                EventTracker.trackSingleEvent(eventId, reportParams)
            }
            jsCallBackParam = JsCallBackParam(1, 1, null, "")
            callBackToJs(callbackID, jsCallBackParam.toJsonString())
        } catch (e: Exception) {
            Logger.e(TAG, "report js big data error: " + e.message)
            jsCallBackParam = JsCallBackParam(0, 1, null, "")
            callBackToJs(callbackID, jsCallBackParam.toJsonString())
        }
    }

    private fun showMask(params: String?, callbackID: String?) {
        val showMaskRunnable = Runnable{showMaskOnUi(params, callbackID)}
        if (activity!=null){
            showMaskRunnable.run()
        } else{
            pendingTasks.add(showMaskRunnable)
        }
    }

    private fun showMaskOnUi(params: String?, callbackID: String?) {
        if (params != null) {
            var jsCallBackParam: JsCallBackParam
            try {
                val jsonObject = JSONObject(params)
                val jsonArray = jsonObject.optJSONArray("btnPos")
                val width = jsonObject.optInt("width")
                val location = IntArray(2)
                if (jsonArray != null) {
                    location[0] = jsonArray.getInt(0)
                    location[1] = jsonArray.getInt(1)
                    activity?.showMarkMask(location, width)
                    jsCallBackParam = JsCallBackParam(1, 1, null, "")
                    callBackToJs(callbackID, jsCallBackParam.toJsonString())
                }
            } catch (e: Exception) {
                Logger.e(TAG, "show mask error: " + e.message)
            }
        }
    }

    private fun hideToolBar(params: String?, callbackID: String?) {
        val hideToolBarRunnable = Runnable{hideToolBarOnUi(params, callbackID)}
        if(activity!=null){
            hideToolBarRunnable.run()
        }else{
            pendingTasks.add(hideToolBarRunnable)
        }
    }

    /**
     * Params must be non-null but are not read. The method reports an event with the article's
     * number, title and URL, hides the loading view and replies with the night mode state.
     */
    private fun hideToolBarOnUi(params: String?, callbackID: String?) {
        if (params != null) {
            var jsCallBackParam: JsCallBackParam
            try {
                val msg = StringBuilder()
                msg.append("articleNo : " + activity?.viewModel?.currentArticle?.articleNo)
                msg.append("title : " + activity?.viewModel?.currentArticle?.title)
                msg.append("url : " + activity?.viewModel?.currentArticle?.originalUrl)
                ErrorReporter.report(
                    6, ReportCategory.ErrorCategory(),
                    4
                    , ReportContext.ReportSourceDefault(), msg.toString()
                )
                activity?.hideLoading()
                val params= """
              {
                "nightModeState":${NightModeManager.nightModeState}
                }
              """.trimIndent()
                val jsonData = JSONObject(params)
                jsCallBackParam = JsCallBackParam(1, 1, jsonData, "")
                callBackToJs(callbackID, jsCallBackParam.toJsonString())
            } catch (e: Exception) {
                Logger.e(TAG, "hideToolBar error: " + e.message)
            }
        }
    }

    /**
     * Runs evaluateJavascript on the calling thread and passes the page's return value to
     * valueCallback.
     */
    fun getReadProgress(valueCallback: ValueCallback<String>) {
        webView.evaluateJavascript("javascript:getReadProgress()", valueCallback)
    }

    fun getMaxReadProgress(valueCallback: ValueCallback<String>) {
        webView.evaluateJavascript("javascript:getMaxReadProgress()", valueCallback)
    }

    /**
     * Posted to the UI thread, so nothing runs and the callback is never called when no activity
     * is attached.
     */
    fun getVideoSize(valueCallback: ValueCallback<String>) {
        activity?.runOnUiThread {
            webView.evaluateJavascript("javascript:getVideoSize()", valueCallback)
        }

    }

    /**
     * Sets the stored "addToNote" callback to addToNoteCb, so the next notifyJsAddNoteResult reply
     * goes to that function.
     */
    fun getUrlAllDataToNote(valueCallback: ValueCallback<String>) {
        callbackIds["addToNote"]="addToNoteCb"
        activity?.runOnUiThread {
            webView.evaluateJavascript("javascript:getUrlAllDataToNote()", valueCallback)
        }
    }

    private fun writeLocalData(params: String?,callbackId: String?) {
        val writeLocalDataRunnable = Runnable{writeLocalDataOnUi(params, callbackId)}
        if (activity==null){
            pendingTasks.add(writeLocalDataRunnable)
        }else{
            activity?.runOnUiThread {
                writeLocalDataRunnable.run()
            }
        }
    }

    /**
     * Both key and value must be non-empty. The value is saved under the page's key through
     * PreferenceDelegate by assigning the delegated local.
     */
    private fun writeLocalDataOnUi(params: String?, callbackId: String?) {
        var result = ""
        try {
            val jsonObject = JSONObject(params)
            val key = jsonObject.optString("key")
            val value = jsonObject.optString("value")
            if (key.isNotEmpty() && value.isNotEmpty()) {
                var localData by PreferenceDelegate(key,"")
                localData = value
                result = JsCallBackParam(1, 1, null, "").toJsonString()
            } else {
                result = JsCallBackParam(0,1,null,"invalide key or value,params=$params").toJsonString()
            }
        } catch (e:java.lang.Exception){
            // Any exception while parsing or saving is caught and sent back as code 0 with the
            // exception text.
            result = JsCallBackParam(0,1,null,"json error,$e").toJsonString()
            Logger.e(TAG,"writeLocalData error:$e")
        }
        callBackToJs(callbackId, result)
    }


    private fun readLocalData(params: String?,callbackId: String?) {
        val readLocalDataRunnable = Runnable{readLocalDataOnUi(params, callbackId)}
        if (activity==null){
            pendingTasks.add(readLocalDataRunnable)
        }else{
            activity?.runOnUiThread {
                readLocalDataRunnable.run()
            }
        }
    }

    /**
     * The page's default is used when the key has no stored value; a missing default reads as an
     * empty string.
     */
    private fun readLocalDataOnUi(params: String?, callbackId: String?) {
        val result:String
        try {
            val jsonObject = JSONObject(params)
            val key = jsonObject.optString("key")
            val default = jsonObject.optString("default")
            if (key.isNotEmpty()) {
                val localValue by PreferenceDelegate(key,default)
                // Key and value are inserted without quotes and read by the lenient parser, so a
                // stored value such as 12 or true comes back as a number or a boolean, not as
                // text.
                val jsonValue = """
              {
                "key": $key,
                "value":$localValue
                }
              """.trimIndent()
                val jsonData = JSONObject(jsonValue)
                result = JsCallBackParam(1, 1, jsonData, "").toJsonString()
            } else {
                result = JsCallBackParam(0,1,null,"invalide key or value,params=$params").toJsonString()
            }
        } catch (e:java.lang.Exception){
            val jsonResult = JsCallBackParam(0,1,null,"json error,$e").toJsonString()
            Logger.e(TAG,"readLocalData error:$e")
            callBackToJs(callbackId, jsonResult)
            return
        }
        callBackToJs(callbackId, result)
    }

    /**
     * Empty callback names or payloads are dropped, and so is any reply made while no activity is
     * attached; otherwise the call is posted to the UI thread.
     */
    private fun callBackToJs(callbackId: String?, callbackStr: String?) {
        if (!TextUtils.isEmpty(callbackId) && !TextUtils.isEmpty(callbackStr)) {
            activity?.let {
                it.runOnUiThread { loadCallback(callbackId!!, callbackStr!!) }
            }
        }
    }

    private fun loadCallback(callbackId: String, callbackStr: String) {
        Logger.d(TAG, "callBackToJs :: callbackID $callbackId, callbackStr $callbackStr")
        // Runs the named page function with the payload placed inside single quotes as given, for
        // example callbackId('{"code":1}').
        WebViewUtils.loadUrl(webView, "javascript:$callbackId('$callbackStr')")
    }

    companion object{
        private const val TAG = "ArticleDetailJsInterface"
    }
}
