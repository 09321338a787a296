/*
 * An activity shown as a bottom-anchored popup that edits the article font size grade and texture
 * grade. onCreate seeds both seek views from intent extras and wires their selection and preview
 * callbacks to the ArticleSettingManager singleton. The window and panel width and padding come
 * from updatePadding, which branches on foldState and multi-window mode. foldState is read at
 * creation and refreshed by the multi-window and configuration callbacks, which share the
 * isMultiModeChange flag. onDestroy clears the manager's article detail setting.
 */
package com.vivo.newsreader.article.view

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.vivo.newsreader.article.ArticleResources
import com.vivo.newsreader.article.binding.MoreSettingPopBinding
import com.vivo.newsreader.article.setting.ArticleSettingManager
import com.vivo.newsreader.common.ui.dpToPx
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.log.NewsLog

/**
 * 更多设置界面，用于设置字号和纹理。
 */
class MoreSettingPanel : FragmentActivity() {

    companion object {
        private const val TAG = "MoreSettingPanel"
    }

    /**
     * Assigned first in onCreate; setupWindow and updatePadding read it, so they must not run
     * before inflation.
     */
    private lateinit var contentBinding: MoreSettingPopBinding

    /**
     * Set by onMultiWindowModeChanged and cleared by the next onConfigurationChanged, so that one
     * configuration change skips recomputing foldState and padding.
     */
    private var isMultiModeChange = false

    // 当前是否为折叠屏状态
    private var foldState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        contentBinding = MoreSettingPopBinding.inflate(LayoutInflater.from(this))
        setContentView(contentBinding.root)

        // Read before setupWindow because updatePadding, called from there, branches on foldState.
        foldState = FoldableUtils.instance.getFoldState(this)
        setupWindow()

        // A missing extra falls back to grade 0 for both the font size and the texture seek.
        val textSize = intent.getIntExtra("fontSizeGrade", 0)
        val lineSpacing = intent.getIntExtra("textureGrade", 0)
        // 更新UI上的字号大小和纹理大小
        setFontSizeGrade(textSize)
        setTextureGrade(lineSpacing)
        // 监听字号大小和纹理的回调
        bindFontSizeListeners()
        bindFontSizePreviewListener()
        bindTextureListener()
        bindTexturePreviewListener()

        NightModeViewHelper.applyNightMode(contentBinding.showBgSeek, 0)
        // In night mode the texture seek is dimmed to 30% alpha and stops taking touches, so only
        // the font size can be changed.
        if (NightModeManager.instance.isNightMode(this)) {
            contentBinding.showTextureSeekContainer.alpha = 0.3f
            contentBinding.showBgSeek.setEnableTouchEvent(false)
            contentBinding.panelContainer.setBackgroundColor(resources.getColor(ArticleResources.color.color_333333, null))
        } else {
            contentBinding.showTextureSeekContainer.alpha = 1f
            contentBinding.showBgSeek.setEnableTouchEvent(true)
            contentBinding.panelContainer.setBackgroundResource(ArticleResources.ArticleDrawableResources.article_detail_setting_panel_bg)
        }

        contentBinding.clickClose.setOnClickCallback {
            finish()
        }

        contentBinding.panelContainer.setOnClickCallback {
            NewsLog.debug(TAG, "click nothing!")
        }
    }

    private fun setupWindow() {
        overridePendingTransition(
            ArticleResources.AnimResources.common_popup_window_enter_anim,
            ArticleResources.AnimResources.common_popup_window_exit_anim
        )
        // Lets content lay out behind the status bar; together with bottom gravity the panel sits
        // at the screen's lower edge.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.setGravity(Gravity.BOTTOM)

        updatePadding()
    }

    override fun finish() {
        super.finish()
        NewsLog.debug(TAG, "finish")
        // Called after super.finish so the same popup animations also run on close.
        overridePendingTransition(
            ArticleResources.AnimResources.common_popup_window_enter_anim,
            ArticleResources.AnimResources.common_popup_window_exit_anim
        )
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration?) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        isMultiModeChange = true
        // foldState can only stay true or drop to false here. If it was true, the fold state is
        // read again; if it was false, it stays false until onConfigurationChanged reassigns it.
        foldState = if (foldState) {
            FoldableUtils.instance.getFoldState(this)
        } else {
            false
        }
        NewsLog.info(TAG, "onMultiWindowModeChanged $isInMultiWindowMode , currentFoldState = $foldState")
        updatePadding()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        NewsLog.info(TAG, "onConfigurationChange, isMultiModeChange = $isMultiModeChange")
        // A configuration change right after a multi-window change keeps the foldState and padding
        // just set there. Otherwise the fold state is taken from the new configuration.
        if (!isMultiModeChange) {
            foldState = FoldableUtils.instance.isFoldedByConfig(newConfig)
            updatePadding()
        }
        isMultiModeChange = false
    }

    private fun updatePadding() {
        NewsLog.debug(TAG, "updatePadding isMultiModeChange $isMultiModeChange, foldState = $foldState")
        // Three layouts result. On an unfolded foldable in multi-window, window and panel are
        // MATCH_PARENT with 60dp side padding. On an unfolded foldable full screen, the window is
        // WRAP_CONTENT and the panel 452dp wide with 107dp side padding. Everything else gets
        // MATCH_PARENT with 60dp padding.
        if (FoldableUtils.instance.isFoldableDevice() && !foldState) { // 内外屏
            // isInMultiWindowMode needs API 24 (N); older versions always take the full-screen
            // branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
                // 小窗或分屏
                NewsLog.debug(TAG, "updatePadding 小窗或分屏")
                setPanelWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                val layoutParam =
                    (contentBinding.panelContainer.layoutParams as ConstraintLayout.LayoutParams)
                layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
                contentBinding.panelContainer.setPadding(dpToPx(this, 60), 0, dpToPx(this, 60), 0)
            } else {
                NewsLog.debug(TAG, "updatePadding 内屏 ${resources.configuration.orientation}")
                setPanelWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                val layoutParam =
                    (contentBinding.panelContainer.layoutParams as ConstraintLayout.LayoutParams)
                layoutParam.width = dpToPx(this, 452)
                contentBinding.panelContainer.setPadding(dpToPx(this, 107), 0, dpToPx(this, 107), 0)
            }
        } else {
            NewsLog.debug(TAG, "updatePadding 普通手机和外屏")
            setPanelWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            val layoutParam =
                (contentBinding.panelContainer.layoutParams as ConstraintLayout.LayoutParams)
            layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT
            contentBinding.panelContainer.setPadding(dpToPx(this, 60), 0, dpToPx(this, 60), 0)
        }
    }

    private fun setPanelWidth(width: Int) {
        // The attributes are reassigned to the window so the new width is applied, not just stored
        // on the object.
        val lp = window.attributes
        lp?.width = width
        window.attributes = lp
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared setting state when the panel is destroyed, including by a
        // configuration change that recreates it.
        ArticleSettingManager.getInstance().clearArticleDetailSetting()
    }

    /**
     * 设置当前字号等级。
     *
     * @param grade 字号等级
     */
    private fun setFontSizeGrade(grade: Int) {
        contentBinding.showFontSeek.setFontSizeGrade(grade)
    }

    /**
     * 设置当前纹理等级。
     *
     * @param grade 纹理等级
     */
    private fun setTextureGrade(grade: Int) {
        contentBinding.showBgSeek.setTextureGrade(grade)
    }

    /**
     * 字号大小选中时通知设置管理。
     */
    private fun bindFontSizeListeners() {
        // Fires on a committed font size selection and forwards the grade to
        // notifyTextSizeChanged.
        contentBinding.showFontSeek.setFontSizeChangeListener { grade ->
            ArticleSettingManager.getInstance().notifyTextSizeChanged(grade)
        }
    }

    /**
     * 字号大小变化时实时变化
     */
    private fun bindFontSizePreviewListener() {
        // Fires while the font size is being previewed and forwards the grade to
        // notifyThemeChanged.
        contentBinding.showFontSeek.setFontSizePreviewListener { grade ->
            ArticleSettingManager.getInstance().notifyThemeChanged(grade);
        }
    }

    /**
     * 纹理选中时通知设置管理。
     */
    private fun bindTextureListener() {
        // Forwards the selected texture value to notifyLineSpacingChanged.
        contentBinding.showBgSeek.setTextureChangeListener { lineSpacing ->
            ArticleSettingManager.getInstance().notifyLineSpacingChanged(lineSpacing)
        }
    }

    /**
     * 纹理变化时实时变化
     */
    private fun bindTexturePreviewListener() {
        // Forwards the previewed texture value to notifyParagraphSpacingChanged.
        contentBinding.showBgSeek.setTexturePreviewListener { paragraphSpacing ->
            ArticleSettingManager.getInstance()
                .notifyParagraphSpacingChanged(paragraphSpacing)
        }
    }
}
