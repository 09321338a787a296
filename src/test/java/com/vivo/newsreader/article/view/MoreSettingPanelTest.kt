package com.vivo.newsreader.article.view

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.setting.ArticleDetailSetting
import com.vivo.newsreader.article.setting.ArticleSettingManager
import com.vivo.newsreader.widget.seekbar.FontSizeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The more-settings panel hands the font size the reader picks to the detail page that opened it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MoreSettingPanelTest {

    @Test
    fun pickingAFontSizeReachesTheDetailPage() {
        val chosen = mutableListOf<Int>()
        // What the detail page registers before it opens the panel.
        ArticleSettingManager.getInstance().setArticleDetailSetting(object : ArticleDetailSetting {
            override fun onTextSizeChanged(textSize: Int) {
                chosen.add(textSize)
            }

            override fun onThemeChanged(theme: Int) {}
            override fun onLineSpacingChanged(lineSpacing: Int) {}
            override fun onParagraphSpacingChanged(paragraphSpacing: Int) {}
        })
        val intent = Intent(RuntimeEnvironment.getApplication(), MoreSettingPanel::class.java)
            .putExtra("fontSizeGrade", 0)
            .putExtra("textureGrade", 0)
        val panel = Robolectric.buildActivity(MoreSettingPanel::class.java, intent).setup().get()
        val seekBar = panel.findViewById<FontSizeSeekBar>(R.id.show_font_seek)!!
        seekBar.layout(0, 0, 600, 100)
        seekBar.draw(Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)))

        // The thumb is let go at the right end of the track: the largest size.
        val now = SystemClock.uptimeMillis()
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 590f, 50f, 0))

        assertEquals(listOf(2), chosen)
    }
}
