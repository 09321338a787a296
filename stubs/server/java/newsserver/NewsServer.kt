/*
 * Stand-in for the news backend (the "articlecore" API and the account-info endpoint) that the app
 * talks to through common/network/NetworkClient. It runs on this machine on okhttp3's MockWebServer;
 * a Dispatcher computes every answer from news-server-data.json (channels, authors, articles, topics,
 * videos, accounts; an article's audio is a WAV tone of its audioMillis and its picture a PNG in its
 * author's colour, made here) and from what earlier calls stored (collections, subscriptions, settings,
 * reading time, the break point).
 *
 * NewsServer.start() starts it once and points the app's base-URL setting (the system property
 * newsreader.server.url) at it.
 */
package newsserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.vivo.newsreader.common.network.NetworkClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder

object NewsServer {
    private var server: MockWebServer? = null

    /** Starts the server on a free local port (once) and returns its base URL. */
    @Synchronized
    fun start(): String {
        val running = server ?: MockWebServer().also {
            it.dispatcher = NewsDispatcher(load())
            it.start(InetAddress.getLoopbackAddress(), 0)
            server = it
        }
        val baseUrl = running.url("/").toString()
        System.setProperty(NetworkClient.BASE_URL_SETTING, baseUrl)
        return baseUrl
    }

    private fun load(): JsonObject {
        val stream = NewsServer::class.java.classLoader!!.getResourceAsStream("news-server-data.json")
        return stream.reader().use { JsonParser.parseReader(it).asJsonObject }
    }
}

private class ApiError(val code: Int, message: String) : Exception(message)

/** Answers the app's endpoints; state lives in memory for as long as the server runs. */
private class NewsDispatcher(private val data: JsonObject) : Dispatcher() {
    private var requestCount = 0

    // stored by earlier calls, keyed by openId (or vaid where the app may be signed out)
    private val favors = mutableMapOf<String, MutableList<JsonObject>>()
    private val subscriptions = mutableMapOf<String, MutableSet<String>>()
    private val configs = mutableMapOf<String, JsonObject>()
    private val readingTimes = mutableMapOf<String, Long>()
    private val breakPoints = mutableMapOf<String, JsonObject>()
    private val reports = mutableListOf<JsonObject>()
    private val sentArticles = mutableMapOf<String, MutableSet<String>>()

    private val authors get() = data.getAsJsonArray("authors").map { it.asJsonObject }
    private val articles get() = data.getAsJsonArray("articles").map { it.asJsonObject }
    private val topics get() = data.getAsJsonArray("topics").map { it.asJsonObject }
    private val videos get() = data.getAsJsonArray("videos").map { it.asJsonObject }
    private lateinit var baseUrl: String

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        baseUrl = request.requestUrl!!.newBuilder().encodedPath("/").query(null).build().toString()
        val path = request.requestUrl!!.encodedPath.trimEnd('/')
        if (request.method == "GET" && path.startsWith("/article/")) {
            val article = articles.find { it.str("articleNo") == path.substringAfterLast('/') }
                ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody(page(article))
        }
        if (request.method == "GET" && path.startsWith("/audio/")) {
            val article = articles.find { it.str("articleNo") == path.substringAfterLast('/').removeSuffix(".mp3") }
            val millis = article?.get("audioMillis")?.asInt ?: return MockResponse().setResponseCode(404)
            // streamed at twice the audio's own byte rate, as a network would hand it on
            return MockResponse().setHeader("Content-Type", "audio/wav").setBody(okio.Buffer().write(wav(millis)))
                .throttleBody(32000, 1, java.util.concurrent.TimeUnit.SECONDS)
        }
        if (request.method == "GET" && path.startsWith("/video/")) {
            val video = videos.find { it.str("articleNo") == path.substringAfterLast('/').removeSuffix(".mp4") }
                ?: return MockResponse().setResponseCode(404)
            // the clip is the same tone as an article's audio, lasting the video's videoDuration seconds
            return MockResponse().setHeader("Content-Type", "audio/wav")
                .setBody(okio.Buffer().write(wav(video.get("videoDuration").asInt * 1000)))
        }
        if (request.method == "GET" && path.startsWith("/image/")) {
            val article = (articles + topics).find { it.str("articleNo") == path.substringAfterLast('/').removeSuffix(".png") }
                ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "image/png").setBody(okio.Buffer().write(png(article)))
        }
        val body = parseBody(request)
        return try {
            val answer = answer(path, body) ?: return MockResponse().setResponseCode(404)
            envelope(0, "success", answer)
        } catch (e: ApiError) {
            envelope(e.code, e.message, null)
        }
    }

    private fun envelope(code: Int, msg: String?, payload: JsonElement?): MockResponse {
        val json = JsonObject()
        json.addProperty("requestId", "req-${++requestCount}")
        json.addProperty("code", code)
        json.addProperty("msg", msg)
        json.add("data", payload)
        return MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(json.toString())
    }

    private fun parseBody(request: RecordedRequest): JsonObject {
        val text = request.body.readUtf8()
        if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) {
            val form = JsonObject()
            text.split('&').filter { it.contains('=') }.forEach {
                form.addProperty(URLDecoder.decode(it.substringBefore('='), "UTF-8"),
                    URLDecoder.decode(it.substringAfter('='), "UTF-8"))
            }
            return form
        }
        return if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let {
            if (it.isJsonObject) it.asJsonObject else JsonObject()
        }
    }

    private fun answer(path: String, body: JsonObject): JsonElement? = when (path) {
        "/articlecore/recommend/os/main" -> feed(body)
        "/articlecore/manual/second" -> JsonArray().also { list ->
            articles.filter { it.str("manualId") == body.str("manualId") }
                .forEach { list.add(osArticle(it, body.str("openId"))) }
        }
        "/articlecore/article/status" -> JsonObject().also {
            val openId = body.str("openId")
            it.addProperty("requestTime", System.currentTimeMillis())
            it.addProperty("hasSubscribe", if (isSubscribed(openId, body.str("authorId"))) 1 else 0)
            it.addProperty("beCollect", isFavored(openId, body.str("articleNo")))
        }
        "/articlecore/favor/add" -> addFavor(body)
        "/articlecore/favor/del" -> delFavor(body)
        "/articlecore/favor/list" -> listFavors(body)
        "/articlecore/subscribe/add" -> { subscriptionsOf(body).add(knownAuthor(body.str("authorId")).str("authorId")!!); JsonObject() }
        "/articlecore/subscribe/cancel" -> { subscriptionsOf(body).remove(body.str("authorId")); JsonObject() }
        "/articlecore/subscribe/mySubscribe" -> authorPage(subscriptionsOf(body).map { knownAuthor(it) }, body.str("openId"))
        "/articlecore/subscribe/recommend/authors" -> authorPage(authors.filter {
            val channel = body.str("channel")
            channel.isNullOrEmpty() || channel == "main" || it.str("category") == channel
        }, body.str("openId"))
        "/articlecore/subscribe/author/main" -> authorHome(body)
        "/articlecore/user/config/save" -> {
            val config = configs.getOrPut(userKey(body)) { JsonObject() }
            JsonParser.parseString(body.str("configOperate") ?: "{}").asJsonObject.entrySet()
                .forEach { (k, v) -> config.add(k, v) }
            JsonObject()
        }
        "/articlecore/user/config/read" -> configs[userKey(body)]?.deepCopy() ?: JsonObject()
        "/articlecore/user/continued/save" -> { breakPoints[userKey(body)] = body; JsonObject() }
        "/articlecore/user/continued/read" -> readBreakPoint(body)
        "/articlecore/user/readingTime/get" -> JsonObject().also {
            val openId = requireOpenId(body)
            val total = maxOf(readingTimes[openId] ?: 0L, body.str("readingTime")?.toLongOrNull() ?: 0L)
            readingTimes[openId] = total
            it.addProperty("realReadDuration", total)
            it.addProperty("setReadDuration", configs[openId]?.str("readDuration")?.toLongOrNull() ?: 0L)
        }
        "/articlecore/report/list" -> data.getAsJsonArray("reportReasons").deepCopy()
        "/articlecore/report/article" -> {
            videos.find { it.str("articleNo") == body.str("articleNo") } ?: knownArticle(body.str("articleNo"))
            reports.add(body); JsonObject()
        }
        "/articlecore/recommend/os/video" -> JsonArray().also { list ->
            videos.take(body.int("limit") ?: videos.size).forEach { list.add(videoItem(it, body.str("openId"))) }
        }
        "/articlecore/recommend/os/videoAddress" -> JsonObject().also {
            val video = videos.find { v -> v.str("articleNo") == body.str("vid") } ?: throw ApiError(404, "no such video")
            it.addProperty("size", video.get("size").asLong)
            it.add("videoPlayUrl", JsonArray().apply { add(playUrl(video)) })
        }
        "/articlecore/os/component/hotNews" -> JsonObject().also {
            it.addProperty("refreshTime", System.currentTimeMillis())
            it.addProperty("requestTime", System.currentTimeMillis())
            it.addProperty("verticalScene", body.str("verticalScene"))
            it.addProperty("locationKey", body.str("locationKey"))
            it.add("hotNews", JsonArray().apply {
                articles.sortedByDescending { a -> a.get("postTime").asLong }
                    .forEach { a -> add(osArticle(a, body.str("openId"))) }
            })
        }
        "/articlecore/os/component/author" -> JsonObject().also {
            val list = JsonArray()
            subscriptionsOf(body).map { id -> knownAuthor(id) }.forEach { author ->
                val latest = articles.filter { a -> a.str("authorId") == author.str("authorId") }
                    .maxByOrNull { a -> a.get("postTime").asLong }
                list.add(JsonObject().apply {
                    addProperty("authorId", author.str("authorId"))
                    addProperty("authorNickName", author.str("authorNickName"))
                    addProperty("lastNewsId", latest?.str("articleNo") ?: "")
                    addProperty("starStatus", false)
                    addProperty("newsTime", latest?.str("postTime") ?: "")
                    addProperty("lastExpTime", "")
                    addProperty("elementIconUrl", "")
                    addProperty("elementBgColor", author.str("color"))
                    addProperty("opusType", "article")
                })
            }
            it.add("authorComponents", list)
            it.addProperty("requestTime", System.currentTimeMillis().toString())
            it.addProperty("refreshTime", System.currentTimeMillis().toString())
        }
        "/api/app/getConfig" -> webTurboConfig()
        "/app/account/info" -> data.getAsJsonArray("accounts").map { it.asJsonObject }
            .find { it.str("openId") == requireOpenId(body) }?.deepCopy() ?: throw ApiError(404, "no such account")
        else -> null
    }

    private fun feed(body: JsonObject): JsonArray {
        val channel = body.str("verticalScene") ?: "main"
        if (channel !in data.getAsJsonArray("channels").map { it.asString }) throw ApiError(404, "no such channel")
        // what this reader was handed in this channel: a first load or a pull (refreshType true) starts
        // again, a load more (refreshType false) hands out the articles not sent yet
        val sent = sentArticles.getOrPut(userKey(body) + "/" + channel) { mutableSetOf() }
        if (body.str("refreshType") != "false") sent.clear()
        val list = JsonArray()
        articles.filter { (channel == "main" || it.str("channel") == channel) && it.str("articleNo") !in sent }
            .sortedByDescending { it.get("postTime").asLong }
            .take(body.int("limit") ?: 15)
            .forEach { sent.add(it.str("articleNo")!!); list.add(articleData(it, body.str("openId"))) }
        // the front channel's first page ends with the topic cards, each opening its manual's list
        if (channel == "main") topics.filter { sent.add(it.str("articleNo")!!) }
            .forEach { list.add(articleData(it, body.str("openId"))) }
        return list
    }

    private fun addFavor(body: JsonObject): JsonObject {
        val list = favors.getOrPut(requireOpenId(body)) { mutableListOf() }
        val articleNo = body.str("articleNo") ?: body.str("favorData")?.let { JsonParser.parseString(it).asJsonObject.str("articleNo") }
            ?: throw ApiError(400, "articleNo missing")
        val type = body.getAsJsonArray("favorTypes")?.firstOrNull()?.asString ?: "article"
        list.removeAll { it.str("articleNo") == articleNo }
        list.add(JsonObject().apply {
            addProperty("articleNo", articleNo)
            addProperty("type", type)
            addProperty("collectionTime", body.get("collectionTime")?.asLong ?: System.currentTimeMillis())
            addProperty("favorData", body.str("favorData"))
            addProperty("markData", body.str("markData"))
        })
        return JsonObject()
    }

    private fun delFavor(body: JsonObject): JsonObject {
        val list = favors[requireOpenId(body)] ?: return JsonObject()
        if (body.int("allDel") == 1) {
            val types = body.getAsJsonArray("favorTypes")?.map { it.asString }.orEmpty()
            list.removeAll { types.isEmpty() || it.str("type") in types }
        } else {
            val numbers = body.getAsJsonArray("delArticleNos")?.map { it.asString }.orEmpty()
            list.removeAll { it.str("articleNo") in numbers }
        }
        return JsonObject()
    }

    private fun listFavors(body: JsonObject): JsonObject {
        val openId = requireOpenId(body)
        val types = body.getAsJsonArray("favorTypes")?.map { it.asString }.orEmpty()
        val before = body.get("lastCollectionTime")?.asLong ?: 0L
        val all = favors[openId].orEmpty()
            .filter { types.isEmpty() || it.str("type") in types }
            .filter { before == 0L || it.get("collectionTime").asLong < before }
            .sortedByDescending { it.get("collectionTime").asLong }
        val page = all.take(body.int("pageSize") ?: 15)
        val result = JsonObject()
        result.addProperty("hasNextPage", if (all.size > page.size) 1 else 0)
        result.addProperty("lastId", page.lastOrNull()?.str("articleNo") ?: "")
        result.addProperty("lastCollectionTime", page.lastOrNull()?.get("collectionTime")?.asLong ?: 0L)
        result.add("favors", JsonArray().apply {
            page.forEach { favor ->
                val type = favor.str("type")!!
                val item = when (type) {
                    "video" -> videos.find { it.str("articleNo") == favor.str("articleNo") }?.let { osVideo(it, openId) }
                    "article" -> articles.find { it.str("articleNo") == favor.str("articleNo") }?.let { osArticle(it, openId) }
                    "mark" -> JsonObject().apply { addProperty("articleNo", favor.str("articleNo")); addProperty("markData", favor.str("markData")) }
                    else -> null
                } ?: favor.str("favorData")?.let { JsonParser.parseString(it).asJsonObject }
                    ?: JsonObject().apply { addProperty("articleNo", favor.str("articleNo")) }
                item.addProperty("collectionTime", favor.get("collectionTime").asLong)
                add(JsonObject().apply { addProperty("classification", type); add(type, item) })
            }
        })
        return result
    }

    private fun authorPage(list: List<JsonObject>, openId: String?): JsonObject = JsonObject().apply {
        add("authors", JsonArray().apply { list.forEach { add(authorData(it, openId)) } })
    }

    private fun authorHome(body: JsonObject): JsonObject {
        val author = knownAuthor(body.str("authorId"))
        val openId = body.str("openId")
        val id = author.str("authorId")
        val ownArticles = articles.filter { it.str("authorId") == id }
        val ownVideos = videos.filter { it.str("authorId") == id }
        val items = if (body.str("opusType") == "video") ownVideos.map { JsonObject().apply { add("video", osVideo(it, openId)) } }
        else ownArticles.map { JsonObject().apply { add("article", osArticle(it, openId)) } }
        val size = body.int("pageSize") ?: 15
        val page = (body.int("pageNum") ?: 1).coerceAtLeast(1)
        return authorData(author, openId).apply {
            remove("subscribeState")
            addProperty("hasSubscribe", if (isSubscribed(openId, id)) 1 else 0)
            addProperty("requestTime", System.currentTimeMillis())
            addProperty("hasVideo", ownVideos.isNotEmpty())
            addProperty("hasArticle", ownArticles.isNotEmpty())
            add("dataList", JsonArray().apply { items.drop((page - 1) * size).take(size).forEach { add(it) } })
        }
    }

    private fun readBreakPoint(body: JsonObject): JsonObject {
        val saved = breakPoints[userKey(body)] ?: throw ApiError(404, "no break point saved")
        val result = JsonObject()
        listOf("saveType", "saveTime", "channel", "detailMsg", "voiceData", "reqToken", "requestFrom", "model", "innerModel")
            .forEach { key -> saved.get(key)?.let { result.add(key, it) } }
        val article = articles.find { it.str("articleNo") == saved.str("articleNo") }
        result.add("article", article?.let { articleData(it, body.str("openId")) })
        result.add("articles", JsonArray().apply {
            articles.filter { it.str("channel") == article?.str("channel") }.forEach { add(articleData(it, body.str("openId"))) }
        })
        result.addProperty("authorId", article?.str("authorId"))
        result.addProperty("recordRank", articles.indexOf(article).coerceAtLeast(0))
        return result
    }

    private fun articleData(article: JsonObject, openId: String?) = JsonObject().apply {
        addProperty("classifyText", article.str("classifyText"))
        add("osArticle", osArticle(article, openId))
        add("osAuthor", authors.find { it.str("authorId") == article.str("authorId") }?.let {
            authorData(it, openId).apply { addProperty("isSubscribed", isSubscribed(openId, it.str("authorId"))) }
        })
    }

    private fun osArticle(article: JsonObject, openId: String?) = article.deepCopy().apply {
        val author = authors.find { it.str("authorId") == article.str("authorId") }
        addProperty("source", author?.str("authorNickName"))
        addProperty("from", author?.str("authorNickName"))
        addProperty("intro", article.str("text")!!.take(40))
        addProperty("originalUrl", baseUrl + "article/" + article.str("articleNo"))
        addProperty("detailShowType", "A1")
        addProperty("video", false)
        addProperty("token", "tk-" + article.str("articleNo"))
        addProperty("isCollection", isFavored(openId, article.str("articleNo")))
        if (article.has("audioMillis")) addProperty("audioUrl", baseUrl + "audio/" + article.str("articleNo") + ".mp3")
        add("images", JsonArray().apply { add(baseUrl + "image/" + article.str("articleNo") + ".png") })
        // a topic card (it has a show time) shows its picture from manualImage
        if (article.has("showTime")) addProperty("manualImage", baseUrl + "image/" + article.str("articleNo") + ".png")
    }

    private fun page(article: JsonObject) = "<html><head><title>${article.str("title")}</title></head><body><h1>" +
            "${article.str("title")}</h1><p>${article.str("text")}</p></body></html>"

    /**
     * WebTurbo's remote config: the data file's switches, and each article's page as an index to
     * preload (checked by its SHA-256), served for the page opened with any query (indexUrlReg, a
     * regular expression sent Base64-encoded as the SDK reads it; type 3: regex, task and data mode 1).
     */
    private fun webTurboConfig() = data.getAsJsonObject("webTurbo").deepCopy().apply {
        add("preLoadData", JsonArray().apply {
            articles.forEach { article ->
                val url = baseUrl + "article/" + article.str("articleNo")
                add(JsonObject().apply {
                    addProperty("preLoadIndexUrl", url)
                    addProperty("preLoadIndexSha256", java.security.MessageDigest.getInstance("SHA-256")
                        .digest(page(article).toByteArray()).joinToString("") { "%02x".format(it) })
                    addProperty("indexUrlReg", java.util.Base64.getEncoder()
                        .encodeToString((java.util.regex.Pattern.quote(url) + "(\\?.*)?").toByteArray()))
                    addProperty("indexUrlRegType", 3)
                    addProperty("indexTaskType", 1)
                    addProperty("indexDataMode", 1)
                })
            }
        })
    }

    /** A 64x36 picture in the colour of the article's author. */
    private fun png(article: JsonObject): ByteArray {
        val color = java.awt.Color.decode(authors.find { it.str("authorId") == article.str("authorId") }?.str("color") ?: "#808080")
        val image = java.awt.image.BufferedImage(64, 36, java.awt.image.BufferedImage.TYPE_INT_RGB)
        for (x in 0 until 64) for (y in 0 until 36) image.setRGB(x, y, color.rgb)
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun osVideo(video: JsonObject, openId: String?) = videoItem(video, openId).apply {
        add("images", JsonArray())
        addProperty("postTime", video.get("postTime").asLong)
    }

    private fun videoItem(video: JsonObject, openId: String?) = JsonObject().apply {
        val author = knownAuthor(video.str("authorId"))
        addProperty("articleNo", video.str("articleNo"))
        addProperty("title", video.str("title"))
        addProperty("from", author.str("authorNickName"))
        addProperty("source", author.str("authorNickName"))
        addProperty("authorId", author.str("authorId"))
        addProperty("videoDuration", video.get("videoDuration").asLong)
        addProperty("videoType", video.str("videoType"))
        addProperty("token", "tk-" + video.str("articleNo"))
        addProperty("beCollect", isFavored(openId, video.str("articleNo")))
        addProperty("hasSubscribe", if (isSubscribed(openId, author.str("authorId"))) 1 else 0)
        add("videoPlayUrl", JsonArray().apply { add(playUrl(video)) })
        add("videoExtended", JsonObject().apply {
            addProperty("videoHeight", video.get("height").asInt)
            addProperty("videoWidth", video.get("width").asInt)
        })
    }

    private fun authorData(author: JsonObject, openId: String?) = JsonObject().apply {
        listOf("authorId", "authorNickName", "authorIntro", "authorSlogan", "category")
            .forEach { addProperty(it, author.str(it)) }
        addProperty("authorAvatar", "")
        addProperty("source", author.str("authorNickName"))
        addProperty("subscribeState", if (isSubscribed(openId, author.str("authorId"))) 1 else 0)
    }

    /** 8 kHz 16-bit mono PCM in a RIFF/WAVE container: a 440 Hz tone lasting [millis]. */
    private fun wav(millis: Int): ByteArray {
        val samples = 8000 * millis / 1000
        val out = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        out.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        for (i in 0 until samples) out.putShort((8000 * Math.sin(2 * Math.PI * 440 * i / 8000)).toInt().toShort())
        return out.array()
    }

    private fun playUrl(video: JsonObject) = baseUrl + "video/" + video.str("articleNo") + ".mp4"

    private fun knownAuthor(id: String?) = authors.find { it.str("authorId") == id } ?: throw ApiError(404, "no such author")

    private fun knownArticle(no: String?) = articles.find { it.str("articleNo") == no } ?: throw ApiError(404, "no such article")

    private fun isFavored(openId: String?, articleNo: String?) = favors[openId].orEmpty().any { it.str("articleNo") == articleNo }

    private fun isSubscribed(openId: String?, authorId: String?) = subscriptions[openId]?.contains(authorId) == true

    private fun subscriptionsOf(body: JsonObject) = subscriptions.getOrPut(requireOpenId(body)) { linkedSetOf() }

    private fun requireOpenId(body: JsonObject) = body.str("openId").takeUnless { it.isNullOrEmpty() } ?: throw ApiError(401, "not signed in")

    private fun userKey(body: JsonObject) = body.str("openId").takeUnless { it.isNullOrEmpty() } ?: body.str("vaid") ?: ""
}

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

private fun JsonObject.int(key: String): Int? = get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()
