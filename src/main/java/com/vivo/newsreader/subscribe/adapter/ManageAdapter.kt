/*
 * Paged adapter for authors that binds each item to a ManageViewHolder and sets item margins by
 * position. Two callbacks reach the rows. onItermClick fires when a whole row is tapped. The
 * listener from setItemClickListener is handed to each holder when it is created and is used for
 * the holder's inner state view.
 */
package com.vivo.newsreader.subscribe.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.imageloader.viewDpToPx
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.model.AuthorData

class ManageAdapter constructor(private val onItermClick: (AuthorData) -> Unit)
    : BaseRefreshAdapter<AuthorData>() {

    /**
     * 注释：Item点击回调
     */
    private var itemClickListener: ((AuthorData) -> Unit)? = null

    /**
     * Holders created before this call keep the value they received in onCreateViewHolder, so it
     * must be set before the list is first laid out.
     */
    fun setItemClickListener(listener: ((AuthorData) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
        // Compares against the loaded snapshot size. For example, with 10 items position 9 gets no
        // top margin and the dimension-based bottom margin. Position 0 gets a 35 dp top margin
        // unless it is also the last item.
        if (i == snapshot().size - 1) {
            layoutParams.topMargin = 0
            layoutParams.bottomMargin = BaseApplication.instance.applicationContext.resources
                    .getDimensionPixelSize(R.dimen.subscribe_manager_bottom)
            holder.itemView.layoutParams = layoutParams
        } else {
            if (i == 0) {
                layoutParams.topMargin = holder.itemView.viewDpToPx(35)
            } else {
                layoutParams.topMargin = 0
            }
            layoutParams.bottomMargin = 0
            // Margins are reset on every bind because recycled holders may carry margins from
            // another position.
            holder.itemView.layoutParams = layoutParams
        }
        val subscribeModel = getItem(i)
        (holder as ManageViewHolder).bind(subscribeModel)
        holder.itemView.setOnClickListener {
            // Reads the position at click time because the bound index can be stale after inserts
            // or removals; NO_POSITION means the holder has no current position, so the tap is
            // ignored.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val it = getItem(pos)
            it?.let { onItermClick(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return ManageViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.subscribe_manager_item, parent, false), itemClickListener)
    }

    companion object
}
