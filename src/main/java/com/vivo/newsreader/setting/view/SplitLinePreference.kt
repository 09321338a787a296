/*
 * A settings list row that draws only a divider line. It replaces the default preference view with
 * the split-line layout and, on each bind, colours the line for day or night mode. The shorter
 * constructors chain down to the four-argument superclass constructor and pass null attributes and
 * zero style values when those are omitted.
 */
package com.vivo.newsreader.setting.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.setting.R

/**
 * 分割线Preference
 */
class SplitLinePreference: DefaultPreference {

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Preference 创建View
     */
    override fun onCreateView(parent: ViewGroup?): View {
        // The superclass view is built but not used; only the inflated split-line layout is
        // returned.
        super.onCreateView(parent)
        return LayoutInflater.from(context).inflate(R.layout.more_setting_split_line, parent, false)
    }

    /**
     * preference 绑定View
     */
    override fun onBindView(view: View?) {
        super.onBindView(view)
        // Night mode uses a fixed hard-coded colour and day mode uses the title_split_line_color
        // resource. If the view or the line is missing, nothing is coloured.
        view?.let { v ->
            v.findViewById<View>(R.id.more_setting_line)?.let { line ->
                line.setBackgroundColor(
                    if (NightModeManager.isNightMode(view.context)) Color.parseColor("#FF999999") else v.context.getColor(R.color.title_split_line_color)
                )
            }
        }
    }
}
