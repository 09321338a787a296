/*
 * Tracks how long the user reads today and turns it into a progress ratio against a target
 * duration. Visibility flags arriving on the SettingsEvents switches bus decide whether reading is
 * active. Active spans are measured with elapsedRealtime into noUpLoadDuration, then folded into
 * allReadDuration by the ten-minute upload runnable, the one-minute article refresh runnable, or
 * refreshProgress. The total is sent to the server, which may replace it, and is kept as a JSON
 * preference along with its update time and account openId. initTtsConfig has to run first: it
 * restores that JSON and registers the bus observers, and reading state only changes through the
 * observer it registers.
 */
package com.vivo.newsreader.article.readTime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.events.SettingsEvents
import com.vivo.newsreader.common.events.ToggleEvents
import com.vivo.newsreader.common.mvvm.result.getDataOrNull
import com.vivo.newsreader.common.mvvm.result.getExceptionOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.utils.TimeUtils
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * @ClassName ReadTimeManager
 * @Description 阅读时长ui展示和上报管理类
 */
object ReadTimeManager {
    /**
     * Target reading duration in ms (default 1800000, i.e. 30 minutes). It is the divisor for
     * progress and can be replaced by server or settings values.
     */
    private var mSettingDuration by PreferenceDelegate("setting_reading_time", 1800000)
    /**
     * Persisted JSON holding the total, its update time and the openId. Only writeReadDurationJson
     * writes it and only processReadDurationJson reads it.
     */
    private var mReadDurationJson by PreferenceDelegate("real_read_duration_json", "")
    /**
     * Month-day string that isShowingTodayData compares with today's date; this object never
     * writes it.
     */
    private var mShowTime by PreferenceDelegate("article_last_recorded_time", "")
    /**
     * Read once when the object initialises. After that only onShowDateChanged updates it, so it
     * is the last shown date this object has seen.
     */
    private var lastShowTime: String = mShowTime//从sp中获取数据
    var allReadDuration = 0L //当天一共阅读时长，以sp最新的数据为准，单位毫秒
    /**
     * Every fold adds this value to allReadDuration and then resets it to 0.
     */
    private var noUpLoadDuration = 0L //记录没有被post到服务端的时长毫秒
    private var uploadScheduled = false//服务器上传周期运行标志

    /**
     * 更新内容指示时间戳,单位毫秒
     */
    private var durationUpdateTime = 0L
    /**
     * One flag per screen or player reported on the switches bus; reading counts as active while
     * any of them is true.
     */
    private var articleFragmentVisible = false
    private var articleDetailVisible = false
    private var voicePlayingVisible = false
    private var videoFragmentVisible = false
    private var labelDetailVisible = false
    private var videoDetailVisible = false
    /**
     * Holds the last combined state, which updateReadingState compares with the new one before it
     * is overwritten.
     */
    var readingActive = false
    /**
     * Both periodic runnables are posted here, so they run on the main looper.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * A value of 0 means no span is open; any non-zero value is an elapsedRealtime start that the
     * next fold will close.
     */
    private var resumeTime = 0L //记录开始计算时长时间戳
    private var openId: String = ""
    /**
     * Restores persisted totals without forcing a clear before subscribing, so the observers start
     * from the restored values.
     */
    fun initTtsConfig() {
        processReadDurationJson(false)
        registerLiveDataObservers()
        LiveDataBus.get().createApi(SettingsEvents::class.java)
            .switches.observeForever { map ->  onReadStateChanged(map)}
    }

    private fun onReadStateChanged(map: Map<String, Any?>) {
        // Only the first key of each map is read, so each event is expected to carry one switch.
        // An empty map throws, and a null value keeps the old flag. An unknown key changes no flag
        // but still recomputes the state.
        when(map.keys.elementAt(0)){
            "article_detail" -> articleDetailVisible =
                    map["article_detail"] as Boolean? ?: articleDetailVisible
            "article_fragment" -> {
                articleFragmentVisible =
                    map["article_fragment"] as Boolean? ?: articleFragmentVisible
                // Starts the one-minute refresh chain; the runnable stops rescheduling itself once
                // the fragment is hidden.
                mHandler.post(articleRefreshRunnable)
            }
            "video_fragment" -> {
                videoFragmentVisible =
                    map["video_fragment"] as Boolean? ?: videoFragmentVisible
            }
            "voice_playing" -> voicePlayingVisible =
                    map["voice_playing"] as Boolean? ?: voicePlayingVisible
            "label_detail" -> labelDetailVisible =
                    map["label_detail"] as Boolean? ?: labelDetailVisible
            "video_detail" -> videoDetailVisible =
                    map["video_detail"] as Boolean? ?: videoDetailVisible
        }
        val state = articleFragmentVisible || articleDetailVisible || voicePlayingVisible
                    || videoFragmentVisible || labelDetailVisible || videoDetailVisible
        NewsLog.debug("ReadTimeManager","readStateChanged observe:$map --state:$state  lastState:$readingActive")
        // Must run before readingActive is overwritten, because it detects transitions by
        // comparing the old value with the new one.
        updateReadingState(state)
        readingActive = state
    }

    /**
     * 修改状态信息，计时器启动，暂停计算
     *
     * @param updateState 最新的状态信息
     */
    private fun updateReadingState(updateState: Boolean) {
        // Going from inactive to active opens a span and starts the upload chain if none is
        // pending. Going from active to inactive closes the span: for example, a start at 100000
        // and a stop at 160000 add 60000 ms. Calls with an unchanged state do nothing.
        if (!readingActive && updateState) {//从停止状态修改为active
            resumeTime = SystemClock.elapsedRealtime()
            if (!uploadScheduled) {
                startUploadTimer()
            }
        } else if (readingActive && !updateState) {
            if (resumeTime != 0L) {
                noUpLoadDuration += (SystemClock.elapsedRealtime() - resumeTime)
                resumeTime = 0L
            }
        }
    }

    /**
     * 启动定时采样
     */
    private fun startUploadTimer() {
        // Set before posting so that later activations do not post a second chain; UploadRunnable
        // clears it when it finds reading inactive.
        uploadScheduled = true
        mHandler.post(uploadRunnable)
    }

    /**
     * 定时采集阅读时长并请求服务端数据的runnable
     */
    private class UploadRunnable : Runnable {
        override fun run() {
            // Closes the open span and folds the pending time into the total. If reading
            // continues, the span is reopened at now so no interval is counted twice.
            if (resumeTime != 0L) {
                noUpLoadDuration += (SystemClock.elapsedRealtime() - resumeTime)
            }
            NewsLog.debug("ReadTimeManager","upLoadRunnable,mNoUpLoadDuration" +
                    "$noUpLoadDuration  mAllDuration:$allReadDuration  mSetting:$mSettingDuration")
            allReadDuration += noUpLoadDuration
            durationUpdateTime = System.currentTimeMillis() //采集结束，更新最新更新的时间戳
            noUpLoadDuration = 0
            if (readingActive){
                resumeTime = SystemClock.elapsedRealtime()
                // 600000 ms, so the upload and fetch repeat every ten minutes while reading
                // continues.
                mHandler.postDelayed(this, 600000L) //按照上传时长 递归调用
            } else if (!readingActive){
                // Ends the chain; the next change from inactive to active starts a new one.
                uploadScheduled = false
                resumeTime = 0
            }
            //通过动态的计时时长去服务端获取最新的数据，更新阅读进度信息
            ReadTimeManager.fetchDataFromServer(allReadDuration)
        }
    }
    private val uploadRunnable = UploadRunnable()

    /**
     * Folds pending time the same way UploadRunnable does, then posts allReadDuration /
     * mSettingDuration as progress. For example, 900000 ms read against the 1800000 default gives
     * 0.5. Nothing here caps the ratio at 1.
     */
    private fun refreshProgress(type:String?){
        if (resumeTime != 0L) {
            noUpLoadDuration += (SystemClock.elapsedRealtime() - resumeTime)
        }
        // The span is reopened only while reading, so an inactive state leaves no span open.
        resumeTime = if (readingActive) SystemClock.elapsedRealtime() else 0L
        NewsLog.debug("ReadTimeManager","refreshProgress, type:$type" +
                "  mNoUpLoadDuration$noUpLoadDuration  mAllDuration:$allReadDuration  mSetting:$mSettingDuration")
        allReadDuration += noUpLoadDuration
        durationUpdateTime = System.currentTimeMillis() //界面刷新，更新最新更新的时间戳
        noUpLoadDuration = 0L
        val progress = allReadDuration.toFloat() / mSettingDuration
        LiveDataBus.get()
            .createApi(SettingsEvents::class.java)
            .readingProgress.postValue(progress)
        NewsLog.debug("ReadTimeManager","refreshProgress, progress:$progress")
    }

    private class ArticleRefreshRunnable : Runnable {
        override fun run() {
            // While the article fragment stays visible, this refreshes and persists the total
            // every 60000 ms. Once the fragment is hidden, it removes its pending posts and does
            // not reschedule.
            if (articleFragmentVisible){
                ReadTimeManager.refreshProgress("articleRefreshRunnable")
                writeReadDurationJson()
                mHandler.postDelayed(this, 60000L) //按照刷新间隔 递归调用
            } else {
                mHandler.removeCallbacks(this)
            }
        }
    }
    private val articleRefreshRunnable = ArticleRefreshRunnable()


    /**
     * 读取服务端最新的数据
     *
     * @param requestDuration  当前应用计时的时长
     */
    private fun fetchDataFromServer(requestDuration: Long) {
        // Skipped when the user is logged out or when the shown date is not today, so no request
        // is made for another day's data.
        if (!AccountManager.isLoggedIn()) return
        NewsLog.debug("ReadTimeManager","getDataFromServer, isShowTodayData:${isShowingTodayData()}  ")
        if (!isShowingTodayData()) return
        // Each call launches a new coroutine on the Main dispatcher, so results are applied on the
        // main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val flow = ReadTimeRepository.fetchReadTime(requestDuration.toString())
            flow.collect { result ->
                if (result.isSuccess) {
                    result.getDataOrNull()?.let {
                        NewsLog.debug("ReadTimeManager","getDataFromServer succeeded:$it" +
                                " ,todayTimeInMillis:${TimeUtils.getMillisSinceMidnight()}" +
                                "，  requestDuration:$requestDuration")
                        // A zero target from the server falls back to the 1800000 ms default.
                        mSettingDuration = if (it.setReadDuration.toInt() == 0) 1800000 else it.setReadDuration.toInt()
                        //服务端时长小于今日已过时长时才更新本地数据
                        if (TimeUtils.getMillisSinceMidnight() > it.realReadDuration){
                            allReadDuration = it.realReadDuration
                            durationUpdateTime = System.currentTimeMillis()
                            if(articleFragmentVisible)  refreshProgress("getDataFromServer")
                        }
                    }
                } else {
                    NewsLog.debug("ReadTimeManager","getDataFromServer error,," + result.getExceptionOrNull()?.message)
                }
                // Runs for every emission, success or failure, so the stored JSON reflects the
                // current total.
                writeReadDurationJson()
            }
        }
    }

    /**
     * Resets the day's counters only when the broadcast arrives at exactly 00:00:00 local time; it
     * ignores the broadcast at any other time.
     */
    private val timeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val calendar = Calendar.getInstance()
            val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
            val minute: Int = calendar[Calendar.MINUTE]
            val second: Int = calendar[Calendar.SECOND]
            if (hour == 0 && minute == 0 && second == 0) {
                NewsLog.debug("ReadTimeManager","mTimeReceiver 00:00")
                allReadDuration = 0
                durationUpdateTime = System.currentTimeMillis() //更新最新更新的时间戳
                noUpLoadDuration = 0
                resumeTime = if (readingActive) SystemClock.elapsedRealtime() else 0L
                writeReadDurationJson()
                if (articleFragmentVisible) refreshProgress("mTimeReceiver")
            }
        }
    }

    /**
     * 注册liveData关注账号登录变化，展示日期变化，设置阅读时长变化
     */
    private fun registerLiveDataObservers() {
        //注册观察登录
        val accountEvents = LiveDataBus.get().createApi(ToggleEvents::class.java)
        // Observers added with observeForever stay attached until removed, and none are removed
        // here.
        accountEvents.loggedInRelayed.observeForever { aBoolean -> onAccountLoginChanged(aBoolean)}
        // 注册观察阅读时长变化
        val settingStore = LiveDataBus.get().createApi(SettingsEvents::class.java)
        settingStore.readingTime.observeForever { integer -> onSettingDurationChanged(integer)}
        // 展示日期变化
        settingStore.shownDate.observeForever { onShowDateChanged(it)}
    }

    /**
     * Logout resets the counters only if an account was recorded (openId not empty), then records
     * the current openId, which is empty when AccountManager returns null. Login records the new
     * openId and sends the current total to the server.
     */
    private fun onAccountLoginChanged(isLogin: Boolean) {
        NewsLog.debug("ReadTimeManager","registerAccount isLogin" + AccountManager.isLoggedIn())
        //退出登录了，清空账号数据，不更新服务数据
        if (!isLogin && !TextUtils.isEmpty(openId)) {
            //退出登录了
            allReadDuration = 0
            durationUpdateTime = System.currentTimeMillis()
            noUpLoadDuration = 0
            resumeTime = if (readingActive) SystemClock.elapsedRealtime() else 0L
            openId = AccountManager.getOpenId()?:""
            writeReadDurationJson()
        } else if (isLogin) {
            //登录，成功登录后更新sp中的数据，
            openId = AccountManager.getOpenId()?:""
            fetchDataFromServer(allReadDuration)
        }
    }

    /**
     * When the article list is visible, the new target changes the progress at once; otherwise it
     * takes effect at the next refresh.
     */
    private fun onSettingDurationChanged(integerProgress: Int) {
        mSettingDuration = integerProgress
        if(articleFragmentVisible)  refreshProgress("ReadDurationChanged")
    }

    private fun onShowDateChanged(it: String) {
        NewsLog.debug("ReadTimeManager","showDateChanged message receive, mLastShowTime:$lastShowTime  it:$it")
        // A date change is acted on only when a previous date is known, so the first value only
        // sets lastShowTime; any later different date forces a clear.
        if (lastShowTime.isNotEmpty() && lastShowTime != it) {
            processReadDurationJson(true)
        }
        lastShowTime = it
    }

    /**
     * 读取sp的json信息，跨天、账号变化或需要清空时重置阅读时长数据
     */
    private fun processReadDurationJson(isNLChanged: Boolean) {
        // When no JSON is stored, nothing is restored, cleared or written.
        if (TextUtils.isEmpty(mReadDurationJson)){
            return
        }
        // A parse failure is logged and the in-memory values stay as they were; the clear check
        // below still runs.
        try {
            val json = JSONObject(mReadDurationJson)
            allReadDuration = json.optLong("real_read_duration", 0L)
            durationUpdateTime =json.optLong("real_read_duration_update_time", 0L)
            openId = json.optString("real_read_duration_open_id", "")
            NewsLog.debug("ReadTimeManager","processSpReadDurationJson  mAllReadDuration:$allReadDuration  " +
                    "mDurationUpdateTime:${Date(durationUpdateTime)}  isClear:$isNLChanged")
        } catch (e: Exception) {
            NewsLog.error("ReadTimeManager","processReadDurationJson error", e)
        }
        //需要清空、展示今日数据但更新时间不是今日，或者和当前openId不统一时，清空数据
        if (isNLChanged || isShowingTodayData() && !TimeUtils.isSameDay(System.currentTimeMillis(), durationUpdateTime)
            || !TextUtils.isEmpty(openId) && !TextUtils.equals(openId, AccountManager.getOpenId())
        ) {
            // Reached when a clear is forced, when today's data is shown but the last update was
            // on another day, or when the stored openId is not empty and differs from the current
            // account (&& binds tighter than ||).
            NewsLog.debug("ReadTimeManager","processSpReadDurationJson, clear sp, isClear:$isNLChanged")
            allReadDuration = 0L
            durationUpdateTime = System.currentTimeMillis()
            openId = AccountManager.getOpenId()?:""
            noUpLoadDuration = 0L
            // The span restarts at now and fresh progress is posted, so observers see the zeroed
            // total.
            resumeTime = SystemClock.elapsedRealtime()
            refreshProgress("clear sp")
        } else if(!TextUtils.equals(openId, AccountManager.getOpenId())){
            openId = AccountManager.getOpenId()?:""
        }
        writeReadDurationJson()
    }

    /**
     * 写入阅读时长json
     */
    private fun writeReadDurationJson(){
        NewsLog.debug("ReadTimeManager","writeReadDurationJson,mAllReadDuration:$allReadDuration" +
                "  mDurationUpdateTime:$durationUpdateTime  mNoUpLoadDuration:$noUpLoadDuration")
        // The keys must match the ones read in processReadDurationJson. noUpLoadDuration is not
        // part of the saved state, so only folded time is persisted.
        val json = JSONObject()
        json.put("real_read_duration", allReadDuration)
        json.put("real_read_duration_update_time", durationUpdateTime)
        json.put("real_read_duration_open_id", AccountManager.getOpenId()?:"")
        mReadDurationJson = json.toString()
    }

    /**
     * 是否展示当凌晨之后的数据
     *
     * @return 是展示当前系统时间对应的数据，否则该数据不存在展示和上报了
     */
    private fun isShowingTodayData() : Boolean{
        // Returns true only when today's date, formatted as MM-dd in the default locale, equals
        // the stored mShowTime.
        val currentTimeMillis = System.currentTimeMillis()
        val simpleTime = SimpleDateFormat("MM-dd")
        return simpleTime.format(currentTimeMillis) == mShowTime
    }
}
