/*
 * A preference row that inflates a bold-title-with-arrow layout, shows a title taken from XML
 * attributes and forwards clicks to an assignable listener. Every constructor chains to the
 * four-argument one, which reads the title. onCreateView inflates the row, and onBindView styles
 * and fills it.
 */
package com.vivo.newsreader.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.setting.R

class ReportTitleArrowPreference :
    DefaultPreference {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Read once from the boldTitleSwitch title attribute; it stays null when the attribute is
        // absent.
        val array = context.obtainStyledAttributes(attrs, R.styleable.boldTitleSwitch)
        titleText = array.getString(R.styleable.boldTitleSwitch_title)
        array.recycle()
    }

    private var titleText: String? = null
    var titleClickListener: ((view: View) -> Unit)? = null

    override fun onCreateView(parent: ViewGroup?): View? {
        super.onCreateView(parent)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.more_setting_bold_title_arrow, parent, false)
        setPreferenceView(view)
        return getPreferenceView()
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        if (view != null) {
            // The non-null assertion requires the inflated layout to contain a TextView with id
            // title; otherwise binding throws.
            val title = view.findViewById<TextView>(R.id.title)!!
            title.typeface = TypefaceUtils.getTypeface(60)
            title.text = titleText
            // The listener is read at bind time, so one assigned after binding takes effect only
            // on the next bind.
            view.setOnClickCallback(titleClickListener)
        }
    }
}
