/*
 * Builds flip pages from ArticleData whose osArticle carries page types, then binds each page and
 * checks the views of the holder that shows it by collecting the text of every TextView. Pages
 * reach their holder either through ArticleDataHelper and ChannelArticleFlipAdapter or straight
 * from ViewHolderRegistry's factories. The font setting is read from "setting_show_font" in the
 * "default" preferences, which the tests write with commit() before building pages for that font.
 * Further tests bind an empty page, rebind a holder with a shorter page, click an author card to
 * start the author page, and lay out the author card in the list adapter.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.manage.ArticleDataHelper
import com.vivo.newsreader.article.model.ArticleFlipPageBean
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleAuthor
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** ArticleDataHelper gives each flip page a page type; ViewHolderRegistry's holder for it shows the page's articles. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class, qualifiers = "w360dp-h640dp-xhdpi")
class FlipPageHoldersTest {
    /**
     * Depth-first walk: a TextView yields its text, a ViewGroup the texts of its children in child
     * order, any other view nothing. Callers either sort or filter the result, so that order does
     * not matter to them.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun everyPageTypeGetsAHolderThatShowsItsArticles() {
        // a page's detailShowType for font 0, 1 and 2, and the kinds of its articles
        val pages = listOf(
            listOf("A10", "A20", "A30") to listOf("bigGraphOne", "common"),
            listOf("A11", "A21", "A31") to listOf("bigGraphTwo", "common"),
            listOf("B10", "B20", "B30") to listOf("multiGraphOne", "common"),
            listOf("C1", "C2", "C3") to listOf("CoLargeFont", "common", "common"),
            listOf("D1", "D2", "D3") to listOf("CoInsight", "common", "common"),
            listOf("E1", "E2", "E3") to listOf("CoTopic", "common", "common"),
            listOf("F1", "F2", "F3") to listOf("common", "quote", "common", "common"),
            listOf("G1", "G2", "G3") to listOf("common", "common", "common", "common"),
            listOf("H1", "H2", "H3") to listOf("common", "CoWeek", "common"),
            listOf("I11", "I21", "I31") to listOf("common", "AuthorSuggestion", "common", "common"),
            listOf("J1", "J2", "J3") to listOf("CoBigGraph", "common"))
        // A set-up Activity gives a themed context for inflating holders. The FrameLayout only
        // serves as the parent passed to createViewHolder.
        val parent = FrameLayout(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
        // The article-click callback is ignored in this test.
        val adapter = ChannelArticleFlipAdapter(parent.context) { _, _ -> }
        for (font in 0..2) {
            // commit() writes synchronously, so the new font is stored before the pages below are
            // built and bound.
            BaseApplication.INSTANCE.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putInt("setting_show_font", font).commit()
            for ((shows, kinds) in pages) {
                val show = shows[font]
                // the middle font's page holds one article more, where its family has one more
                val count = if (font == 1 || kinds.size == 2 || show.startsWith("H")) kinds.size else kinds.size - 1
                // Each three-element array has one entry per font. All three entries name the same
                // page 1, the same page type and the article's index as its position.
                val articles = kinds.take(count).mapIndexed { i, kind -> ArticleData(classifyText = kind).apply {
                    osArticle = OsArticle().apply {
                        articleNo = "no-$i"; title = "$show title $i"; classifyText = kind; from = "source"
                        images = listOf("http://localhost/none.png")
                        pageNo = arrayOf("1", "1", "1"); pageType = arrayOf(show, show, show)
                        position = arrayOf("$i", "$i", "$i"); displayRule = arrayOf("true", "true", "true")
                    }
                } }
                // setFlipData turns the article list into the flip data the adapter shows. Only
                // item 0 is created and bound, so all the articles are expected on that first
                // page.
                adapter.replaceData(ArticleDataHelper("main").setFlipData(articles.toMutableList()))
                // getItemViewType(0) picks the holder for the page's type. The holder's class name
                // in the failure message shows which holder handled which type.
                val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
                adapter.bindViewHolder(holder, 0)
                // Only articles of kind common or quote are expected to show their titles as text.
                // Titles of the other kinds are not checked.
                val expected = articles.filter { it.classifyText == "common" || it.classifyText == "quote" }.map { it.osArticle!!.title }
                // Both sides are sorted because texts() returns titles in view order and the
                // filter drops every other label. A title shown twice would make the lists differ.
                assertEquals("$show on ${holder.javaClass.simpleName}", expected.sortedBy { it },
                    texts(holder.itemView).filter { it in expected }.sortedBy { it })
            }
        }
    }

    @Test
    fun aPageOfArticlesWithoutPicturesShowsTheirTitles() {
        // text-only articles: no image models and an empty image list
        val parent = FrameLayout(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
        val adapter = ChannelArticleFlipAdapter(parent.context) { _, _ -> }
        for ((font, show) in listOf("G1", "G2", "G3").withIndex()) {
            BaseApplication.INSTANCE.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putInt("setting_show_font", font).commit()
            // Four articles for the middle font and three otherwise, matching the G family's sizes
            // in the first test.
            val articles = (0 until if (font == 1) 4 else 3).map { i -> ArticleData(classifyText = "common").apply {
                osArticle = OsArticle().apply {
                    articleNo = "no-$i"; title = "$show title $i"; classifyText = "common"; from = "source"
                    images = emptyList()
                    pageNo = arrayOf("1", "1", "1"); pageType = arrayOf(show, show, show)
                    position = arrayOf("$i", "$i", "$i"); displayRule = arrayOf("true", "true", "true")
                }
            } }
            adapter.replaceData(ArticleDataHelper("main").setFlipData(articles.toMutableList()))
            val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
            adapter.bindViewHolder(holder, 0)
            val expected = articles.map { it.osArticle!!.title }
            // expected is already ascending here, because the titles differ only in their trailing
            // index.
            assertEquals("$show on ${holder.javaClass.simpleName}", expected, texts(holder.itemView).filter { it in expected }.sorted())
        }
    }

    @Test
    fun aPageWithoutArticlesIsBoundAndTappedWithoutACrash() {
        val parent = FrameLayout(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
        // Clicks every view in the tree, parent before children, so any click handler that reads
        // the page's articles runs against the empty list.
        fun tap(view: View) { view.performClick(); if (view is ViewGroup) (0 until view.childCount).forEach { tap(view.getChildAt(it)) } }
        // Each listed type is looked up in the registry, and !! fails the test if one is not
        // registered. Holders are created from the factories directly, with no adapter.
        for (type in listOf(15, 16, 18, 37, 38, 39)) {
            val holder = ViewHolderRegistry.getViewHolderFactories()[type]!!.createViewHolder(parent, type) { _, _ -> }
            holder.bind(ArticleFlipPageBean().apply { articleDataList = mutableListOf() })
            tap(holder.itemView)
        }
    }

    @Test
    fun aShortPageAfterAFullOneLeavesTheFirstGraphicOpeningTheArticleItShows() {
        val parent = FrameLayout(Robolectric.buildActivity(android.app.Activity::class.java).setup().get())
        val opened = mutableListOf<String?>()
        // Records the title of whichever article a click opens.
        val holder = ViewHolderRegistry.getViewHolderFactories()[35]!!.createViewHolder(parent, 35) { article, _ -> opened += article.osArticle?.title }
        fun page(name: String, count: Int) = ArticleFlipPageBean().apply {
            articleDataList = listOf("common", "AuthorSuggestion", "common", "common").take(count).mapIndexed { i, kind -> ArticleData(classifyText = kind).apply {
                osArticle = OsArticle().apply {
                    articleNo = "$name-$i"; title = "$name title $i"; classifyText = kind; from = "source"
                    images = listOf("http://localhost/none.png")
                }
            } }.toMutableList()
        }
        // A four-article page is bound, then a three-article one. The assertions expect the first
        // graphic to still show and open the first article of the full page.
        holder.bind(page("full", 4))
        holder.bind(page("short", 3))

        val graphicOne = holder.itemView.requireViewById<View>(R.id.article_graphic_one)
        graphicOne.performClick()
        assertTrue(texts(graphicOne).contains("full title 0"))
        assertEquals(listOf("full title 0"), opened)
    }

    @Test
    fun anAuthorCardOpensTheAuthorsPage() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val parent = FrameLayout(activity)
        val adapter = ChannelArticleFlipAdapter(activity) { _, _ -> }
        val articles = listOf("common", "AuthorSuggestion", "common", "common").mapIndexed { i, kind -> ArticleData(classifyText = kind).apply {
            osAuthor = ArticleAuthor(authorId = "author-7", authorNickName = "Lab Notes")
            osArticle = OsArticle().apply {
                articleNo = "no-$i"; title = "title $i"; classifyText = kind; from = "source"
                images = listOf("http://localhost/none.png")
                pageNo = arrayOf("1", "1", "1"); pageType = arrayOf("I11", "I21", "I31")
                position = arrayOf("$i", "$i", "$i"); displayRule = arrayOf("true", "true", "true")
            }
        } }
        adapter.replaceData(ArticleDataHelper("main").setFlipData(articles.toMutableList()))
        val holder = adapter.createViewHolder(parent, adapter.getItemViewType(0))
        adapter.bindViewHolder(holder, 0)

        // The click is expected to start AuthorHomePageActivity with the author's id in
        // extra_author_no. nextStartedActivity takes the next intent the shadow application
        // recorded.
        holder.itemView.requireViewById<View>(R.id.article_author_recommend).performClick()
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals("com.vivo.newsreader.subscribe.view.AuthorHomePageActivity", started.component!!.className)
        assertEquals("author-7", started.getStringExtra("extra_author_no"))
    }

    @Test
    fun anAuthorCardInTheListLaysOutItsTextsAndItsButtonsWord() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val adapter = ChannelArticleAdapter(activity) { _, _ -> }
        val card = ArticleData(classifyText = "AuthorSuggestion").apply {
            osAuthor = ArticleAuthor(authorId = "author-7", authorNickName = "Lab Notes", authorSlogan = "How things work")
            osArticle = OsArticle().apply { classifyText = "AuthorSuggestion"; title = "title" }
        }
        adapter.replaceData(ArticleDataHelper("main").setOriginData(mutableListOf(card)))
        // The list adapter may put other items before the card, so the position is found by view
        // type. first() throws if no item has FORTH_STYLE_AUTHOR_SLIDE.
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == ArticleDataStyle.FORTH_STYLE_AUTHOR_SLIDE }
        val holder = adapter.createViewHolder(FrameLayout(activity), adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        // Measured exactly 720 px wide with unconstrained height, then laid out at the measured
        // height, so the boxes below are real positions.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        holder.itemView.layout(0, 0, 720, holder.itemView.measuredHeight)

        // The box is built from left, top, right and bottom, which are relative to the view's
        // parent.
        fun box(id: Int) = holder.itemView.requireViewById<View>(id).let { android.graphics.Rect(it.left, it.top, it.right, it.bottom) }
        val boxes = listOf(R.id.article_author_recommend_header, R.id.article_author_recommend_name, R.id.article_author_recommend_subscribe,
            R.id.article_author_recommend_slogan, R.id.article_author_recommend_list).map { box(it) }
        // no two of the avatar, name, subscribe button, slogan and list button overlap, each inside the card
        for (i in boxes.indices) for (j in i + 1 until boxes.size) assertFalse("$i and $j overlap", android.graphics.Rect.intersects(boxes[i], boxes[j]))
        // Each box must be non-empty and lie within the card's laid-out bounds.
        boxes.forEach { assertTrue("$it in the card", android.graphics.Rect(0, 0, 720, holder.itemView.height).contains(it) && !it.isEmpty) }
        // In order: the author's name, the slogan and the button's word from
        // R.string.subscribe_recommend.
        assertEquals(listOf("Lab Notes", "How things work", activity.getString(R.string.subscribe_recommend)),
            listOf(R.id.article_author_recommend_name, R.id.article_author_recommend_slogan, R.id.article_author_recommend_list)
                .map { holder.itemView.requireViewById<TextView>(it).text.toString() })
    }
}
