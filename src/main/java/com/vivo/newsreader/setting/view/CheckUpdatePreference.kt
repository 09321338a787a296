/*
 * A preference row for checking updates that shows a version string, a loading spinner and a red
 * dot. onBindView captures these views, installs onClickListener and then notifies an optional
 * OnBindViewFinishedListener. After that, setLoading and setRedDotVisible can toggle the captured
 * views. Calls made before binding do nothing, because the views are still null.
 */
package com.vivo.newsreader.setting.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.setting.R

class CheckUpdatePreference(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : DefaultPreference(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Unlike the other rows in this package, there is no constructor that takes only a context.
     */
    constructor(context: Context, attrs: AttributeSet?)
            : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, 0)
    interface OnBindViewFinishedListener {
        fun onBindViewFinished()
    }

    private var versionText: TextView? = null
    private var loadingProgress: ProgressBar? = null
    private var redDot: ImageView? = null

    var onClickListener: ((View) -> Unit)? = null
    private var bindViewFinishedListener: OnBindViewFinishedListener? = null

    override fun onCreateView(parent: ViewGroup?): View {
        super.onCreateView(parent)

        val view = LayoutInflater.from(context).inflate(R.layout.more_setting_check_update, parent, false)
        setPreferenceView(view)

        return getPreferenceView()
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        view?.let {
            versionText = it.findViewById<TextView>(R.id.current_version)!!
            versionText?.let {
                it.text = "1.1.4.70"
            }
            loadingProgress = it.findViewById(R.id.update_loading)
            redDot = it.findViewById(R.id.red_dot)
            view.setOnClickCallback(onClickListener)
            // Fired after the three views are captured, so the listener can call setLoading or
            // setRedDotVisible right away. The title typeface is set after this call.
            bindViewFinishedListener?.onBindViewFinished()

            val titleTextView = it.findViewById<TextView>(R.id.checkout_text)!!
            val typeface = TypefaceUtils.getTypeface(60)
            titleTextView.typeface = typeface
        }
    }

    fun setOnBindViewFinishedListener(onBindViewFinishedListener: OnBindViewFinishedListener) {
        bindViewFinishedListener = onBindViewFinishedListener
    }

    fun setRedDotVisible(visible: Boolean) {
        if (visible) {
            redDot?.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the dot's space in the layout, so hiding it does not shift the row's
            // contents.
            redDot?.visibility = View.INVISIBLE
        }
    }

    fun setLoading(isLoading: Boolean){
        // The version text and the spinner swap places: setLoading(true) removes the version text
        // (GONE) and shows the spinner, and false does the reverse.
        if(isLoading){
            versionText?.visibility = View.GONE
            loadingProgress?.visibility = View.VISIBLE
        }else{
            loadingProgress?.visibility = View.GONE
            versionText?.visibility = View.VISIBLE
        }
    }
}
