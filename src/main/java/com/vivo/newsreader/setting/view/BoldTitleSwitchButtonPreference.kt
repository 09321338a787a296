/*
 * A preference row with a title, a summary and a switch that reports toggles to an
 * OnCheckedChangeListener. The title and summary come from the boldTitleSwitch XML attributes, and
 * onCreateView swaps in the row layout. onBindView fills the texts, colors the switch for day or
 * night and device type, restores isChecked and wires the listener. A tap anywhere on the row is
 * forwarded to the switch, so row taps and switch taps reach the listener the same way.
 */
package com.vivo.newsreader.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.setting.R

class BoldTitleSwitchButtonPreference(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : DefaultPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * 开关按钮当前状态
     */
    var isChecked: Boolean = true
    /**
     * 标题
     */
    var title: String? = null
    /**
     * 描述
     */
    var summary: String? = null
    /**
     * 开关按钮
     */
    private var switchButton: VLoadingMoveBoolButton? = null
    /**
     * 设置项最外层布局
     */
    private var rootView: View? = null
    /**
     * 状态改变监听
     */
    var onCheckedChangeListener: OnCheckedChangeListener? = null

    companion object {
        private const val TAG = "BoldTitleSwitchButtonPreference"
    }

    /**
     * Runs after the property initializers above, so the XML title and summary replace their null
     * defaults.
     */
    init {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.boldTitleSwitch)
        title = attrArray.getString(R.styleable.boldTitleSwitch_title)
        summary = attrArray.getString(R.styleable.boldTitleSwitch_summary)
        attrArray.recycle()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    override fun onCreateView(parent: ViewGroup?): View {
        super.onCreateView(parent)

        // Same pattern as the other rows: the default view is replaced with this layout and the
        // stored view is returned.
        val view = LayoutInflater.from(context).inflate(R.layout.more_setting_bold_title_move_button, parent, false)
        setPreferenceView(view)

        return getPreferenceView()
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        rootView = view
        view?.let {
            NewsLog.debug(TAG, "onBindView isChecked ${isChecked}, view :: ${view} ,title :: $title ")
            // Both lookups use !!, so the layout must contain title and summary views or binding
            // throws.
            val titleTextView = it.findViewById<TextView>(R.id.title)!!
            val summaryTextView = it.findViewById<TextView>(R.id.summary)!!

            val typeface = TypefaceUtils.getTypeface(60)
            titleTextView.typeface = typeface
            switchButton = it.findViewById(R.id.switch_btn)

            titleTextView.text = title
            summaryTextView.text = summary

            switchButton?.let { switchButton ->
                updateSwitchColors(switchButton)
            }
            // Restores the stored state before this bind attaches its listener below. Toggles
            // never write back to isChecked, so each rebind puts the switch back to this field's
            // value.
            switchButton?.isChecked = isChecked
            switchButton?.setCompatCheckedChangedListener { buttonView, isChecked ->
                onCheckedChanged(buttonView, isChecked)
            }
            // A row tap calls performClick on the switch, so the toggle and the listener call both
            // come from the switch itself.
            view.setOnClickListener { onSwitchClick(it) }
        }
    }

    /**
     * 开关按钮状态变化
     */
    private fun onCheckedChanged(buttonView: VLoadingMoveBoolButton, isChecked: Boolean) {
        onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
    }

    /**
     * 开关点击事件
     */
    private fun onSwitchClick(view: View) {
        // Does nothing before the row is bound, because switchButton is still null then.
        switchButton?.performClick()
    }

    /**
     * 按日夜间模式和设备类型更新开关颜色
     */
    private fun updateSwitchColors(switchButton: VLoadingMoveBoolButton) {
        val context = switchButton.context
        // Day and night use different background color lists, while the ring color is the same in
        // both modes.
        val colors = when(NightModeManager.isNightMode(context)) {
            false -> context.resources.getColorStateList(R.color.setting_switch_bg_end_color)
            true -> context.resources.getColorStateList(R.color.setting_switch_bg_end_color_night)
        }

        val ringColors = context.resources.getColorStateList(R.color.setting_switch_ring_end_color)

        // On fold devices the third color is left null and only the ring color in the fourth slot
        // is set. Other devices use ringColors for both slots.
        if (DeviceDisplayUtils.isFoldDevice()) {
            this.switchButton?.setSwitchColors(null, colors, null, ringColors, null, null)
        } else {
            this.switchButton?.setSwitchColors(null, colors, ringColors, ringColors, null, null)
        }
    }
    /**
     * 状态改变监听
     */
    interface OnCheckedChangeListener {
        fun onCheckedChanged(buttonView: VLoadingMoveBoolButton, isChecked: Boolean)
    }
}
