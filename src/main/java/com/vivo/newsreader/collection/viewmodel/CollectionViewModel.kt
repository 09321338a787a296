/*
 * Loads the user's saved favorites page by page and adds or removes favorites on the server, then
 * reports each outcome through LiveData, LiveDataBus events and EventTracker. Server calls go
 * through the injected repository. When an add or delete fails, the request is kept as a row in a
 * local Room table, with collectState 0 for a pending add and 1 for a pending delete.
 * checkUnUploadData later replays these rows and deletes each one once its request succeeds. All
 * requests are parameter maps built by the build* helpers, and the callers and fallbacks rely on
 * the keys openId, favorTypes, articleNo, favorData, delArticleNos, delTypes, allDel and
 * markCount. The class also keeps the state for a mark detail page, which parseMarkIntent reads
 * from an Intent.
 */
package com.vivo.newsreader.collection.viewmodel

import android.app.Application
import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.collection.bean.ParentCollectionBean
import com.vivo.newsreader.collection.repository.CollectionLocalRepository
import com.vivo.newsreader.collection.repository.CollectionRepository
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.model.MarkInfoBean
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.mvvm.result.getDataWithToken
import com.vivo.newsreader.common.mvvm.result.getExceptionWithToken
import com.vivo.newsreader.common.mvvm.result.getRequestIdOrNull
import com.vivo.newsreader.common.mvvm.result.isSuccess
import com.vivo.newsreader.common.mvvm.result.isSuccessWithToken
import com.vivo.newsreader.common.tracking.EventTracker
import com.vivo.newsreader.common.ui.launchInViewModelScope
import com.vivo.newsreader.database.AppRoomDatabase
import com.vivo.newsreader.database.entity.CollectionEntity
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.preload.model.PreloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CollectionViewModel(private val repository: CollectionRepository, application: Application) :
    AndroidViewModel(application) {

    companion object {
        val tag: String = "CollectionViewModel"
    }

    /**
     * enterPage, markArticle, markInfo, markData, readList and childType are set only by
     * parseMarkIntent. Until it runs they keep these defaults.
     */
    var enterPage = 0

    var markArticle: OsArticle? = null

    var markInfo: MarkInfoBean? = null

    var markData: String? = ""

    var readList: ArrayList<CollectionBean>? = null

    var childType: String? = ""

    /**
     * Receives each successfully loaded page after processFavorBeans has dropped invalid entries,
     * with firstPage already set from the caller's flag.
     */
    val collectionLiveData = MutableLiveData<ParentCollectionBean>()

    /**
     * Set once for each result the list request emits: true on success, false on failure.
     */
    val loadResult = MutableLiveData<Boolean>()

    private val markDeleteResult = MutableLiveData<Boolean>()

    val markDeleteResultLiveData: LiveData<Boolean> = markDeleteResult

    /**
     * The database and the local repository are created on first use of collectionApi. That
     * happens in an offline fallback, in checkUnUploadData or in an upload completion.
     */
    private val databaseLazy = lazy { AppRoomDatabase.getInstance() }
    private val apiLazy = lazy { CollectionLocalRepository(database) }
    private val database: AppRoomDatabase
        get() = databaseLazy.value
    private val collectionApi: CollectionLocalRepository
        get() = apiLazy.value

    private fun preloadArticlePages(list: List<ArticleData>?) {
        // A null or empty list starts no preload.
        if (!list.isNullOrEmpty()) {
            NewsLog.debug(tag, "preload collection page list, size: ${list.size}")
            PreloadTask.preloadH5Pages(list, "collection-page")
        }
    }

    /**
     * The map is normally built by buildPageParams. Results arrive on the flow collected inside
     * the ViewModel scope.
     */
    fun getDataFromServer(map: HashMap<String, Any?>, isFirstPage: Boolean) {
        launchInViewModelScope {
            repository.requestCollectionList(map).collect {
                if (it.isSuccessWithToken) {
                    NewsLog.debug(tag, "getDataFromSever succeeded, size:${it.getDataWithToken()?.favors?.size}")
                    // firstPage is set on the bean before it is published, so observers can tell
                    // the first page apart from later pages.
                    it.getDataWithToken()?.firstPage = isFirstPage
                    // Filtering runs before the LiveData assignment, so observers never see
                    // entries whose title or mark content is blank.
                    processFavorBeans(it.getDataWithToken(), it.getRequestIdOrNull())
                    collectionLiveData.value = it.getDataWithToken()
                    loadResult.value = true

                    // Only article favors are preloaded. For example, a page of 15 favors with 10
                    // articles yields 10 ArticleData items, each with an empty first argument.
                    preloadArticlePages(it.getDataWithToken()?.favors?.filter { bean ->
                        bean.classification == "article"
                    }?.map { bean -> ArticleData("", bean.article) })
                } else {
                    val error = it.getExceptionWithToken()
                    NewsLog.debug(tag, "getDataFromSever error,${error?.message}")
                    loadResult.value = false
                }
            }
        }
    }

    /**
     * Adds one favorite. map["favorTypes"] must be an Array with at least one element, because it
     * is cast and indexed here and in the tracking code below.
     */
    fun addCollectionServer(map: HashMap<String, Any?>) {
        launchInViewModelScope {
            repository.addCollectionRemote(map).collect {
                if (it.isSuccess) {
                    val event = HashMap<String, Any>()
                    // The event is keyed video_id for every favorite type, and its value is the
                    // articleNo from the request.
                    event["video_id"] = map["articleNo"].toString()
                    event["collection_state"] = true
                    LiveDataBus.lazyInstance.createApi(CollectionEvents::class.java).collectionState.postValue(event)

                    if ((map["favorTypes"] as Array<*>)[0] == "article") {
                        NewsLog.debug(tag, "notify news collection state changed")
                        LiveDataBus.lazyInstance.createApi(CollectionEvents::class.java).articleCollectionChanged.postValue(true)
                    }
                    NewsLog.debug(tag, "addDataServer  succeeded.")
                } else {
                    NewsLog.debug(tag, "addDataServer  error, add db! reason:$it")
                    // Keep the collection locally so it can be uploaded later
                    launch(Dispatchers.IO) {
                        val favorData = map["favorData"]
                        val article = if (favorData == null) {
                            CollectionEntity(map["articleNo"].toString(), map["openId"].toString())
                        } else {
                            Gson().fromJson(favorData.toString(), CollectionEntity::class.java)
                        }
                        article.video = (map["favorTypes"] as Array<*>)[0] == "video"
                        article?.let { entity ->
                            entity.openId = map["openId"].toString()
                            // collectState 0 marks the row as a pending add for checkUnUploadData.
                            entity.collectState = 0
                            collectionApi.addCollection(entity)
                        }
                    }
                }
            }
        }
        // Tracking runs as soon as the request is launched, without waiting for its result, so
        // failed adds are reported too.
        val favorType = (map["favorTypes"] as Array<*>)[0]
        if (favorType == "video" || favorType == "article") {
            reportCollectionEvent("1", map)
        }
    }

    fun deleteCollectionServer(map: HashMap<String, Any?>) {
        launchInViewModelScope {
            repository.removeCollection(map).collect {
                // allDel counts only when it is stored as an Int. A missing value or any other
                // type is treated as 0, a normal delete.
                val allDelete = (map["allDel"] as? Int) ?: 0
                var clearJob: Job? = null
                // A clear-all posts collection_clear_all and wipes the local table whether or not
                // the server call succeeds.
                if (allDelete == 1) {
                    val event = HashMap<String, Any>()
                    event["collection_clear_all"] = true
                    LiveDataBus.lazyInstance.createApi(CollectionEvents::class.java).collectionState.postValue(event)
                    clearJob = launch(Dispatchers.IO) {
                        collectionApi.clearCollections()
                    }
                }
                if (!it.isSuccess) {
                    NewsLog.debug(tag, "deleteCollectionServer  error, add db!")
                    // Keep the removal locally so it can be uploaded later
                    launch(Dispatchers.IO) {
                        // Waiting for clearJob keeps clearCollections from wiping the pending
                        // clear-all row stored just below.
                        clearJob?.join()
                        val openId = map["openId"] as String
                        if (allDelete == 1) {
                            // The asked-for favorTypes are kept in articleNo, joined with ",".
                            val favorTypes = (map["favorTypes"] as? Array<*>)?.joinToString(",") ?: ""
                            // The favorTypes list is packed into articleNo. For example,
                            // ["article","video"] is stored as "article,video" and split again in
                            // checkUnUploadData.
                            val entity = CollectionEntity(favorTypes, openId, collectState = 1, allDel = allDelete)
                            collectionApi.addCollection(entity)
                        } else {
                            val list = ArrayList<CollectionEntity>()
                            val delArticleNos = (map["delArticleNos"] as? Array<*>)?.toList()
                            val delTypes = (map["delTypes"] as? Array<*>)?.toList()
                            delArticleNos?.forEachIndexed { index, id ->
                                val type = if (delTypes != null && index < delTypes.size) delTypes[index] as String else "article"
                                list.add(CollectionEntity((id as String), openId, video = type == "video", collectState = 1, allDel = allDelete))
                            }
                            collectionApi.addCollections(list)
                        }
                    }
                } else {
                    // After a successful delete, each removed id is broadcast with
                    // collection_state false.
                    val delArticleNos = (map["delArticleNos"] as? Array<*>)?.toList()
                    delArticleNos?.forEach {
                        val event = HashMap<String, Any>()
                        event["video_id"] = it.toString()
                        event["collection_state"] = false
                        LiveDataBus.lazyInstance.createApi(CollectionEvents::class.java).collectionState.postValue(event)

                        // This reads only the first delTypes entry. When that entry is article,
                        // the change notice is posted once for each deleted id.
                        if ((map["delTypes"] as Array<*>)[0] as String == "article") {
                            NewsLog.debug(tag, "notify news collection state changed")
                            LiveDataBus.lazyInstance.createApi(CollectionEvents::class.java).articleCollectionChanged.postValue(true)
                        }
                    }
                    NewsLog.debug(tag, "deleteCollectionServer  succeeded.")
                }
            }
        }

        // Only single deletions are tracked here; a clear-all reports nothing. A delTypes list
        // that contains mark is reported through reportDeleteMark, and any other list is reported
        // as a normal delete.
        val allDelete = (map["allDel"] as? Int) ?: 0
        if (allDelete != 1) {
            (map["delTypes"] as? Array<*>)?.toList()?.let {
                if (it.contains("mark")) {
                    reportDeleteMark(map)
                } else {
                    reportCollectionEvent("2", map)
                }
            } ?: reportCollectionEvent("2", map)
        }
    }

    /**
     * operation "1" reports an add from favorTypes and articleNo. Operation "2" joins the parallel
     * delete arrays with "|". For example, delArticleNos [a, b] with delTypes [article, video]
     * gives news_id "a|b" and tab "1|2".
     */
    private fun reportCollectionEvent(operation: String, map: HashMap<String, Any?>) {
        val params = HashMap<String, Any?>()
        if (operation == "1") {
            val favorType = (map["favorTypes"] as Array<*>)[0]
            params["tab"] = when (favorType) {
                "article" -> "1"
                "video" -> "2"
                else -> null
            }
            params["news_id"] = map["articleNo"].toString()
        } else if (operation == "2") {
            val articleNos = map["delArticleNos"] as Array<*>
            val articleTypes = map["delTypes"] as Array<*>
            val stringBuilderNos = StringBuilder()
            val stringBuilderTypes = StringBuilder()
            articleNos.forEachIndexed { index, it ->
                stringBuilderNos.append(it as String)
                if (index < articleTypes.size) {
                    val type = articleTypes[index]
                    stringBuilderTypes.append(
                        when (type) {
                            "article" -> "1"
                            "video" -> "2"
                            else -> null
                        }
                    )
                }
                if (index < articleNos.size - 1) {
                    stringBuilderNos.append("|")
                    stringBuilderTypes.append("|")
                }
            }
            params["tab"] = stringBuilderTypes.toString()
            params["news_id"] = stringBuilderNos.toString()
        }
        params["operation"] = operation
        // Entries with null values are dropped and the rest are sent as strings.
        EventTracker.trackSingleEvent("A670|10009", params.mapNotNull { (k, v) -> v?.let { k to it.toString() } }.toMap())
    }

    /**
     * Mark deletion has no local fallback. Its outcome is reported only through
     * markDeleteResultLiveData.
     */
    fun deleteMarkServer(map: HashMap<String, Any?>) {
        launchInViewModelScope {
            repository.removeCollection(map).collect {
                if (it.isSuccess) {
                    NewsLog.debug(tag, "deleteMarkServer succeeded")
                    markDeleteResult.value = true
                } else {
                    NewsLog.debug(tag, "deleteMarkServer  error.")
                    markDeleteResult.value = false
                }
            }
        }
    }

    /**
     * Runs in a new IO scope that is not tied to the ViewModel, and it returns early when the
     * table is empty. Each row is resent through upLoad* by its collectState, and rows with any
     * other state are skipped.
     */
    fun checkUnUploadData() {
        CoroutineScope(Dispatchers.IO).launch {
            val dataList = collectionApi.getAllCollections()
            if (dataList.isEmpty()) {
                NewsLog.debug(tag, "db no upload data, return!")
                return@launch
            }
            dataList.forEach {
                when (it.collectState) {
                    0 -> {
                        NewsLog.debug(tag, "checkUnUploadData add,title:${it.title}")
                        // The Gson round trip copies the entity fields into an OsArticle by
                        // matching names. The single image becomes the images list, which is empty
                        // when the image is null.
                        val bean = Gson().fromJson(Gson().toJson(it), OsArticle::class.java)
                        bean.images = listOfNotNull(it.image)
                        // articleNo is passed along so that the row can be removed once the upload
                        // succeeds.
                        upLoadDBAddDataDB(buildAddParams(it.openId, bean), it.articleNo)
                    }
                    1 -> {
                        NewsLog.debug(tag, "checkUnUploadData delete,title:${it.title}, allDel:${it.allDel}")
                        if (it.allDel == 1) {
                            // A pending clear-all keeps its favorTypes in articleNo, joined with
                            // ",". An empty articleNo is sent with delType 0 (article, video and
                            // mark). The row is removed afterwards by that same articleNo.
                            val params = buildDeleteAllParams(it.openId, 0)
                            if (it.articleNo.isNotEmpty()) params["favorTypes"] = it.articleNo.split(",").toTypedArray()
                            upLoadDBCancelCollection(params, it.articleNo)
                        } else {
                            // A single pending delete is resent with its stored video flag turned
                            // back into a delTypes entry.
                            upLoadDBCancelCollection(buildDeleteParams(arrayOf(it.articleNo), it.openId, arrayOf(if (it.video) "video" else "article")), it.articleNo)
                        }
                    }
                }
            }
        }
    }

    /**
     * The local row is removed only on success. After a failure it stays and is retried on the
     * next checkUnUploadData.
     */
    private fun upLoadDBCancelCollection(map: HashMap<String, Any?>, articleNo: String) {
        launchInViewModelScope {
            repository.removeCollection(map).collect {
                if (it.isSuccess) {
                    NewsLog.debug(tag, "upLoad delete succeeded, articleNo:$articleNo")
                    launch(Dispatchers.IO) {
                        collectionApi.deleteCollection(articleNo, map["openId"] as String)
                    }
                }
            }
        }
    }

    /**
     * On a successful upload the pending-add row is removed by articleNo and openId. After a
     * failure it stays for the next check.
     */
    private fun upLoadDBAddDataDB(map: HashMap<String, Any?>, articleNo: String) {
        launchInViewModelScope {
            repository.addCollectionRemote(map).collect {
                if (it.isSuccess) {
                    NewsLog.debug(tag, "upLoad add succeeded,articleNo:$articleNo")
                    launch(Dispatchers.IO) {
                        collectionApi.deleteCollection(articleNo, map["openId"] as String)
                    }
                }
            }
        }
    }

    /**
     * A video sends only its articleNo, while an article is serialized whole into favorData. This
     * is the same split the add fallback uses to rebuild the entity. A null openId is sent as an
     * empty string.
     */
    private fun buildAddParams(openId: String?, article: OsArticle): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["openId"] = openId ?: ""
        params["collectionTime"] = article.collectionTime
        if (article.video == true) {
            params["articleNo"] = article.articleNo
            params["favorTypes"] = arrayOf("video")
        } else {
            params["favorData"] = Gson().toJson(article).toString()
            params["favorTypes"] = arrayOf("article")
        }
        return params
    }

    /**
     * delArticleNos and delTypes are parallel arrays matched by index. markCount is needed when
     * delTypes contains mark, because reportDeleteMark reads it at the same indexes.
     */
    fun buildDeleteParams(delArticleNos: Array<String>, openId: String?, delTypes: Array<String>, markCount: Array<String>? = null) : HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["openId"] = openId ?: ""
        params["delArticleNos"] = delArticleNos
        params["delTypes"] = delTypes
        markCount?.let {
            params["markCount"] = it
        }
        return params
    }

    /**
     * delType 0 asks for all three types, and 1, 2 and 3 ask for one type each. Any other value
     * leaves favorTypes unset.
     */
    fun buildDeleteAllParams(openId: String?, delType: Int) : HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["openId"] = openId ?: ""
        params["allDel"] = 1
        when (delType) {
            0 -> params["favorTypes"] = arrayOf("article", "video", "mark")
            1 -> params["favorTypes"] = arrayOf("article")
            2 -> params["favorTypes"] = arrayOf("video")
            3 -> params["favorTypes"] = arrayOf("mark")
        }
        return params
    }

    /**
     * The paging cursor comes from the previous page. A null currentData gives lastCollectionTime
     * 0 and an empty lastId, which asks for the first page. Any type other than 1 to 3 sends an
     * empty favorTypes array.
     */
    fun buildPageParams(currentData: ParentCollectionBean?, collectionType: Int): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["openId"] = AccountManager.getOpenId()
        params["lastCollectionTime"] = currentData?.lastCollectionTime ?: 0L
        params["lastId"] = currentData?.lastId ?: ""
        params["pageSize"] = 15
        when (collectionType) {
            1 -> params["favorTypes"] = arrayOf("article")
            2 -> params["favorTypes"] = arrayOf("video")
            3 -> params["favorTypes"] = arrayOf("mark")
            else -> params["favorTypes"] = arrayOf<String>()
        }
        return params
    }

    private fun processFavorBeans(bean: ParentCollectionBean?, requestId: String?) {
        // A null or empty favors list is left unchanged.
        bean?.favors?.takeIf { it.size > 0 }?.let { favors ->
            val invalidList = ArrayList<CollectionBean>()
            favors.forEach { favorBean ->
                when (favorBean.classification) {
                    "video" -> {
                        // Videos are flagged as collected and receive the request id as their
                        // token, but only when the id is non-null. Articles get an empty token
                        // instead.
                        favorBean.video?.beCollect = true
                        requestId?.let { id ->
                            favorBean.video?.token = id
                        }

                        if (favorBean.video?.title.isNullOrBlank()) {
                            invalidList.add(favorBean)
                            NewsLog.debug(tag, "video:processBean, add to invalidList, articleNo:${favorBean.video?.articleNo}")
                        }

                        NewsLog.debug(tag, "video,title:${favorBean.video?.title}")
                    }
                    "article" -> {
                        favorBean.article?.token = (requestId ?: "")
                        favorBean.article?.isCollection = true

                        if (favorBean.article?.title.isNullOrBlank()) {
                            invalidList.add(favorBean)
                            NewsLog.debug(tag, "processBean, add to invalidList, articleNo:${favorBean.article?.articleNo}")
                        }

                        NewsLog.debug(tag, "article,title:${favorBean.article?.title}")
                    }
                    "mark" -> {
                        // Mark entries put the token on their article, and they are judged by the
                        // mark content rather than by a title.
                        favorBean.article?.token = (requestId ?: "")
                        if (favorBean.mark?.markInfoBean?.content.isNullOrEmpty()) {
                            invalidList.add(favorBean)
                        }
                        NewsLog.debug(tag, "mark,")
                    }
                    else -> invalidList.add(favorBean)
                }
            }
            // Entries are collected during the loop and removed afterwards, so the list is never
            // changed while forEach is walking it. For example, 5 favors with one blank title and
            // one unknown type leave 3.
            favors.removeAll(invalidList)
        }
    }

    /**
     * A null intent changes nothing. If an extra throws, the fields read before it keep their new
     * values and the rest keep their old ones.
     */
    fun parseMarkIntent(intent: Intent?) {
        if (intent != null) {
            try {
                markArticle = intent.getParcelableExtra<Parcelable>("extra_mark_article_info") as? OsArticle
                markInfo = intent.getParcelableExtra<Parcelable>("extra_mark_info") as? MarkInfoBean
                markData = intent.getStringExtra("extra_mark_data")
                enterPage = intent.getIntExtra("extra_enter_mark_detail_page", 0)
                readList = intent.getParcelableArrayListExtra("extra_read_list")
                childType = intent.getStringExtra("extra_child_type")
            } catch (e: Exception) {
                NewsLog.debug(tag, "getMarkIntent: e=$e")
            }
            NewsLog.debug(tag, "getMarkIntent: enterPage=$enterPage, readList.size=${readList?.size}, mChildType=$childType")
        }
    }

    /**
     * Each deleted id is paired with the markCount at the same index, so markCount must be at
     * least as long as delArticleNos. For example, ids [a, b] with counts [2, 1] give news_id
     * "a|b" and count "2|1".
     */
    private fun reportDeleteMark(map: HashMap<String, Any?>) {
        val params = HashMap<String, Any?>()
        val articleNos = map["delArticleNos"] as Array<*>
        val markCountArray = map["markCount"] as Array<*>
        val stringBuilderNos = StringBuilder()
        val stringBuilderCounts = StringBuilder()
        articleNos.forEachIndexed { index, it ->
            stringBuilderNos.append(it as String)
            stringBuilderCounts.append(markCountArray[index])
            if (index < articleNos.size - 1) {
                stringBuilderNos.append("|")
                stringBuilderCounts.append("|")
            }
        }
        params["news_id"] = stringBuilderNos.toString()
        params["count"] = stringBuilderCounts.toString()
        params["sign_way"] = "3"
        params["operation"] = "2"
        EventTracker.trackSingleEvent("A670|10015", params.mapNotNull { (k, v) -> v?.let { k to it.toString() } }.toMap())
    }
}
