/*
 * Shows a list of ShareItemBean entries as rows inflated from share_item_layout, each with an icon
 * and a name. A tapped row is reported by passing its bean to onClick. The list is read by
 * position on every bind and count, so changes to it need the usual RecyclerView notify calls to
 * appear.
 */
package com.vivo.newsreader.share.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.share.R

class ShareItemAdapter(private val shareItemList: MutableList<ShareItemBean>,
                       private val onClick: (ShareItemBean) -> Unit)
    : RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareItemViewHolder {
        val shareItemViewHolder = ShareItemViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.share_item_layout, parent, false)
        )
        return shareItemViewHolder
    }

    override fun onBindViewHolder(holder: ShareItemViewHolder, position: Int) {
        shareItemList[position].apply {

            // The listener reads the list at tap time, using the position captured when the row
            // was bound.
            holder.container.setOnClickListener { onClick(shareItemList[position]) }
            holder.icon.setImageDrawable(itemIcon)
            NightModeViewHelper.applyNightMode(holder.icon, 0)
            holder.nameView.text = itemName
        }
    }

    override fun getItemCount(): Int {
        return shareItemList.size
    }

    class ShareItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Views are looked up once per holder. A layout missing any of these ids throws when the
         * holder is created.
         */
        val container = view.findViewById<View>(R.id.share_default_share_item_container)!!
        val icon = view.findViewById<ImageView>(R.id.share_default_share_item_item_icon)!!
        val nameView = view.findViewById<TextView>(R.id.share_default_share_item_item_name)!!
    }
}
