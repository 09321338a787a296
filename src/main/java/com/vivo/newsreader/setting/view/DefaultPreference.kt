/*
 * A Preference base that keeps a handle on the row view it creates, so subclasses and callers can
 * reach that view later. onCreateView stores the created view, subclasses may replace it, and
 * setPreferenceView lets callers substitute another.
 */
package com.vivo.newsreader.setting.view

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

open class DefaultPreference : Preference {

    /**
     * Calling getPreferenceView before onCreateView or setPreferenceView has assigned this throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var mPreferenceView : View

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int , defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onCreateView(parent: ViewGroup?): View? {
        mPreferenceView = super.onCreateView(parent)
        return mPreferenceView
    }

    fun setPreferenceView(view: View) {
        mPreferenceView = view
    }

    fun getPreferenceView(): View = mPreferenceView
}
