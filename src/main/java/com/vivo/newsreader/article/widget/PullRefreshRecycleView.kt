package com.vivo.newsreader.article.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.flip.BaseScrollAdapter
import com.vivo.newsreader.article.loadview.IBaseLoadMoreView

/**
 * The channel list. Its first item is the adapter's refresh view: pulling down at the top of the
 * list stretches that view, and letting go past its full height starts a refresh through the
 * adapter's refresh listener. Its last item is the adapter's load-more view.
 */
class PullRefreshRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastY = -1f

    private val scrollAdapter: BaseScrollAdapter<*, *>?
        get() = adapter as? BaseScrollAdapter<*, *>

    val loadMoreView: IBaseLoadMoreView?
        get() = scrollAdapter?.getLoadMoreViewPublic()

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val header = scrollAdapter?.takeIf { it.isLoadEnabled() }?.getRefreshView() ?: return super.onTouchEvent(e)
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = e.rawY
            MotionEvent.ACTION_MOVE -> {
                if (lastY < 0) {
                    lastY = e.rawY
                }
                // The header follows the finger at half its speed.
                val delta = ((e.rawY - lastY) / DRAG_RATE).toInt()
                lastY = e.rawY
                if (isAtTop() && (delta > 0 || header.getVisibleHeight() > 0)) {
                    header.onMove(header.getVisibleHeight(), delta)
                    if (header.getVisibleHeight() > 0) {
                        return true
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                lastY = -1f
                if (header.tryStartRefresh(header.getVisibleHeight())) {
                    header.getOnRefreshListener()?.onRefresh()
                }
            }
        }
        return super.onTouchEvent(e)
    }

    /** The collapsed header has no height, so the top is where the first article starts at the list's top. */
    fun isAtTop() = getChildAt(0)?.let { getChildAdapterPosition(it) <= 1 && it.top >= paddingTop } ?: true

    companion object {
        private const val DRAG_RATE = 2f
    }
}
