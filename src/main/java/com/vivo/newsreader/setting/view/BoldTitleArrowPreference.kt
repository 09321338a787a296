/*
 * A preference row that inflates its own layout, shows a title read from the boldTitleSwitch XML
 * attributes, and runs clickListener when the row is tapped. The shorter constructors pass null
 * attributes and zero style values down to the full one.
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

class BoldTitleArrowPreference(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : DefaultPreference(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    private var title : String? = null
    /**
     * Read only in onBindView, so a listener assigned after the row is bound takes effect only on
     * the next bind.
     */
    var clickListener : ((View) -> Unit)? = null

    init {
        val attrArray = context.obtainStyledAttributes(attrs, R.styleable.boldTitleSwitch)
        title = attrArray.getString(R.styleable.boldTitleSwitch_title)
        attrArray.recycle()
    }

    override fun onCreateView(parent: ViewGroup?): View {
        super.onCreateView(parent)

        // The view that super builds is replaced with this layout through setPreferenceView, and
        // the stored view is what gets returned.
        val view = LayoutInflater.from(context).inflate(R.layout.more_setting_bold_title_arrow, parent, false)
        setPreferenceView(view)

        return getPreferenceView()
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        view?.let {
            // The !! makes binding throw if the inflated layout has no title view.
            val titleTextView = it.findViewById<TextView>(R.id.title)!!
            val typeface = TypefaceUtils.getTypeface(60)
            titleTextView.typeface = typeface
            titleTextView.text = title
            it.setOnClickCallback(clickListener)
        }
    }
}
