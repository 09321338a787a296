/*
 * Checks that the continue-reading label shows a saved break point's title after a 《 mark and
 * picks its device line from the point's model. When the model is a code starting PD, empty or
 * null, the line is taken from requestFrom instead, either as the source's own text or as a string
 * resource.
 */
package com.vivo.newsreader.widget.common

import android.widget.TextView
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.widget.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ContinueRreadingLabelViewTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The label for a break point saved on [model] (from [requestFrom]): the device line it shows. */
    private fun deviceShownFor(model: String?, requestFrom: String): String {
        val label = ContinueRreadingLabelView(app)
        label.updateData(BreakPointData().apply {
            this.model = model
            this.requestFrom = requestFrom
            article = ArticleData(osArticle = OsArticle().apply { title = "Why batteries fade in the cold" })
        }, false)
        assertEquals("《Why batteries fade in the cold", label.requireViewById<TextView>(R.id.new_title_tv).text)
        return label.requireViewById<TextView>(R.id.phone_model_tv).text.toString()
    }

    @Test
    fun theLabelNamesTheDeviceTheReaderLeftOff() {
        assertEquals("X Fold3", deviceShownFor("X Fold3", "phone"))
        // a model code (PD…) or none: the request's source tells the device
        assertEquals("web-reader", deviceShownFor("PD2229", "web-reader"))
        // With no usable model, pad and nex each map to their own string resource, while watch
        // gets model_un_know.
        assertEquals(app.getString(R.string.model_vivo_pad), deviceShownFor(null, "pad"))
        assertEquals(app.getString(R.string.model_default), deviceShownFor("", "nex"))
        assertEquals(app.getString(R.string.model_un_know), deviceShownFor(null, "watch"))
    }
}
