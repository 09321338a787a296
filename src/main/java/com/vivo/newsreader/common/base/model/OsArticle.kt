/*
 * Holds one news article's data and moves it between Android components as a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and the CREATOR
 * companion calls that constructor. Nested selection articles and image models travel inside the
 * same parcel as typed lists. Equality and hashing depend on articleNo alone, read through a
 * getter that can fall back to authorId. Gson fills isCollection from either of two JSON keys.
 */
package com.vivo.newsreader.common.base.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * <p>新闻数据类
 */
class OsArticle() : BaseArticle(), Parcelable {

    /**
     * Reads fields in the same order writeToParcel writes them, so adding, removing or reordering
     * a field must change both methods the same way, or every later field reads misaligned data.
     */
    constructor(parcel: Parcel) : this() {
        articleNo = parcel.readString()
        source = parcel.readString()
        from = parcel.readString()
        title = parcel.readString()
        originalUrl = parcel.readString()
        images = parcel.createStringArrayList()
        // readValue paired with writeValue keeps a null boxed value distinct from 0 or false, and
        // the as? cast yields null instead of throwing if the stored type differs.
        postTime = parcel.readValue(Long::class.java.classLoader) as? Long
        topic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        video = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        videoDuration = parcel.readValue(Int::class.java.classLoader) as? Int
        videoPlayCounts = parcel.readValue(Int::class.java.classLoader) as? Int
        commentNum = parcel.readValue(Int::class.java.classLoader) as? Int
        collectionTime = parcel.readValue(Long::class.java.classLoader) as? Long
        text = parcel.readString()
        thumbsup = parcel.readValue(Int::class.java.classLoader) as? Int
        originalSubject = parcel.readString()
        fromIcon = parcel.readString()
        intro = parcel.readString()
        detailShowType = parcel.readString()
        classifyText = parcel.readString()
        channel = parcel.readString()
        audioUrl = parcel.readString()
        pageNo = parcel.createStringArray()
        pageType = parcel.createStringArray()
        position = parcel.createStringArray()
        displayRule = parcel.createStringArray()
        displayRulePad = parcel.createStringArray()
        manualId = parcel.readString()
        manualImage = parcel.readString()
        padLandManualImage = parcel.readString()
        padPortraitManualImage = parcel.readString()
        topicDesc = parcel.readString()
        showTime = parcel.readString()
        // Nested selection articles are rebuilt recursively with this class's own CREATOR,
        // matching the writeTypedList call in writeToParcel.
        selectionArticles = parcel.createTypedArrayList(CREATOR)
        isCollection = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        authorId = parcel.readString()
        imageModels = parcel.createTypedArrayList(ArticleImageBean.CREATOR)
        token = parcel.readString()
        pcUrl = parcel.readString()
        contentType = parcel.readString()
        location = parcel.readString()
    }

    override fun toString(): String {
        // Arrays go through contentToString so their elements print instead of an array identity,
        // and only a few identifying fields are included.
        return "(articleNo=$articleNo, title=$title, audioUrl=$audioUrl, pageNo=${pageNo?.contentToString()}, " +
                "manualId=$manualId, isCollection=$isCollection)"
    }

    /**
     * The write order here is the read order in the Parcel constructor, and the two lists must
     * stay in step.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(articleNo)
        parcel.writeString(source)
        parcel.writeString(from)
        parcel.writeString(title)
        parcel.writeString(originalUrl)
        parcel.writeStringList(images)
        parcel.writeValue(postTime)
        parcel.writeValue(topic)
        parcel.writeValue(video)
        parcel.writeValue(videoDuration)
        parcel.writeValue(videoPlayCounts)
        parcel.writeValue(commentNum)
        parcel.writeValue(collectionTime)
        parcel.writeString(text)
        parcel.writeValue(thumbsup)
        parcel.writeString(originalSubject)
        parcel.writeString(fromIcon)
        parcel.writeString(intro)
        parcel.writeString(detailShowType)
        parcel.writeString(classifyText)
        parcel.writeString(channel)
        parcel.writeString(audioUrl)
        parcel.writeStringArray(pageNo)
        parcel.writeStringArray(pageType)
        parcel.writeStringArray(position)
        parcel.writeStringArray(displayRule)
        parcel.writeStringArray(displayRulePad)
        parcel.writeString(manualId)
        parcel.writeString(manualImage)
        parcel.writeString(padLandManualImage)
        parcel.writeString(padPortraitManualImage)
        parcel.writeString(topicDesc)
        parcel.writeString(showTime)
        // writeTypedList parcels each element with its own writeToParcel, so every nested article
        // carries its full field set.
        parcel.writeTypedList(selectionArticles)
        parcel.writeValue(isCollection)
        parcel.writeString(authorId)
        parcel.writeTypedList(imageModels)
        parcel.writeString(token)
        parcel.writeString(pcUrl)
        parcel.writeString(contentType)
        parcel.writeString(location)
    }

    /**
     * Returns 0 because no parcelled field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two articles are equal when they are the same class and their articleNo matches, with every
     * other field ignored. For example, two instances with articleNo "a1" and different titles are
     * equal. Because other.articleNo goes through the getter, author suggestions without a number
     * compare by authorId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OsArticle
        if (articleNo != other.articleNo) return false
        return true
    }

    /**
     * Hashes only articleNo through the getter, which is consistent with equals, and gives 0 when
     * it is null.
     */
    override fun hashCode(): Int {
        return articleNo?.hashCode() ?: 0
    }

    // 作者推荐类型没有文章编号时，用作者 id 代替
    var articleNo: String? = ""
        get() {
            // TextUtils.isEmpty treats both null and "" as empty. For example, articleNo "",
            // classifyText "AuthorSuggestion" and authorId "u9" make the getter store and return
            // "u9". The value is written into the backing field, so it persists even if authorId
            // changes later. With any other classifyText, the empty value is returned unchanged.
            if (TextUtils.isEmpty(field) && TextUtils.equals("AuthorSuggestion", classifyText)) {
                field = authorId
            }
            return field
        }
    var source: String? = ""
    var from: String? = ""
    var title: String? = ""
    var originalUrl: String? = ""
    var images: List<String>? = null
    var postTime: Long? = null
    var topic: Boolean? = null
    var video: Boolean? = null
    var videoDuration: Int? = 0
    var videoPlayCounts: Int? = 0
    var commentNum: Int? = 0
    var collectionTime: Long? = null
    var text: String? = ""
    var thumbsup: Int? = 0
    var originalSubject: String? = ""
    var fromIcon: String? = null
    var intro: String? = ""
    var detailShowType: String? = null
    var classifyText:String? = null
    var channel: String? = null
    var audioUrl: String? = null
    var pageNo: Array<String>? = null
    var pageType: Array<String>? = null
    var position: Array<String>? = null
    var displayRule: Array<String>? = null
    var displayRulePad: Array<String>? = null
    var manualId: String? = null
    var manualImage: String? = null
    var padLandManualImage: String? = null
    var padPortraitManualImage: String? = null
    var topicDesc: String? = null
    var showTime: String? = null
    var selectionArticles: List<OsArticle>? = null
    var imageModels: List<ArticleImageBean>? = null
    /**
     * Gson reads this from either the "isCollection" or the "beCollect" key and writes it as
     * "isCollection".
     */
    @SerializedName(value = "isCollection", alternate = ["beCollect"])
    var isCollection: Boolean? = false
    var authorId: String? = ""
    var token: String? = null
    var pcUrl: String? = ""
    var contentType: String? = ""
    var location: String? = ""
    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<OsArticle> {
        override fun createFromParcel(parcel: Parcel): OsArticle {
            return OsArticle(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, for the framework to fill.
         */
        override fun newArray(size: Int): Array<OsArticle?> {
            return arrayOfNulls(size)
        }
    }

}
