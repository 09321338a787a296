/*
 * A tab item for a horizontal navigation bar that inflates its own layout and restyles itself when
 * its checked state changes. The title and indicator views are looked up once, in init, so every
 * other method can rely on them after construction. setChecked shows the indicator and sets the
 * checked title colour; otherwise it hides the indicator and sets the unchecked colour. toggle
 * flips the state through the same path.
 */
package com.vivo.newsreader.widget.horizontalnavigation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.TextView
import com.vivo.newsreader.widget.WidgetResources

open class HorizontalNavigationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), Checkable {
    /**
     * Backing state for Checkable; it changes only through setChecked, so the stored state and the
     * visible style stay in step.
     */
    private var checked = false

    private var channelSplit = false

    var split: View? = null
        private set
    private var rootView: View? = null
    var text: TextView? = null
        private set
    private var mSplitColor = Color.RED
    /**
     * Text size in dip that setChecked applies in both states; a new value shows only after the
     * next setChecked call.
     */
    private var mCheckedSize = 14


    init {
        initViews()
    }

    protected fun getMSplitColor(): Int {
        return mSplitColor
    }


    protected fun setMSplitColor(mSplitColor: Int) {
        this.mSplitColor = mSplitColor
    }


    protected fun getMCheckedSize(): Int {
        return mCheckedSize
    }


    protected fun setMCheckedSize(mCheckedSize: Int) {
        this.mCheckedSize = mCheckedSize
    }


    /**
     * Because this view is passed as the inflation root, the layout's children are attached to
     * this FrameLayout, and rootView refers to this item.
     */
    private fun initViews() {
        rootView = LayoutInflater.from(
            context
        ).inflate(WidgetResources.layout.horizontal_navigation_item_view, this)
        text =
            rootView!!.findViewById<View>(WidgetResources.id.horizontal_bar_channel_title) as TextView
        split = rootView!!.findViewById<View>(WidgetResources.id.horizontal_bar_indicator)
    }

    fun setChannelTitle(title: String?) {
        text!!.text = title
    }

    fun getChannelTitle(): String {
        return text!!.text.toString()
    }

    fun setChannelSplit(channelSplit: Boolean) {
        this.channelSplit = channelSplit
    }

    /**
     * The state is stored before restyling. INVISIBLE, rather than GONE, keeps the indicator's
     * space in the layout, so items do not shift when selection changes.
     */
    override fun setChecked(checked: Boolean) {
        this.checked = checked

        if (checked) {
            split!!.visibility = VISIBLE
            text!!.setTextColor(Color.parseColor("#FF171616"))
            text!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mCheckedSize.toFloat())
        } else {
            text!!.setTextColor(Color.parseColor("#FF979797"))
            split!!.visibility = INVISIBLE
            text!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mCheckedSize.toFloat())
        }
    }

    fun setSplitColor(splitColor: Int) {
        mSplitColor = splitColor
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        // Assigning the isChecked property calls setChecked, so a toggle also restyles the item.
        isChecked = !checked
    }

    companion object {
        private const val TAG = "article_HorizontalNavigationItemView"
    }
}
