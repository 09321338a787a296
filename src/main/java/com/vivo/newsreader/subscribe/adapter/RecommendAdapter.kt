/*
 * Paged adapter for recommended authors that binds AuthorViewHolder rows. It records each author's
 * last bound position by id and keeps every holder it creates. findPosition and getHolders expose
 * this bookkeeping to callers. The shared SubscribeManagerViewModel is passed to each holder.
 */
package com.vivo.newsreader.subscribe.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.model.AuthorData
import java.util.ArrayList
import java.util.HashMap

class RecommendAdapter constructor(
    private val subscribeRecommendViewModel: SubscribeManagerViewModel,
    private val onItermClick: (AuthorData) -> Unit
) :
    BaseRefreshAdapter<AuthorData>() {
    /**
     * Maps author id to the position text from its latest bind; entries are overwritten but never
     * removed.
     */
    private val map = HashMap<String, String>()
    /**
     * Grows with each created holder and is never cleared.
     */
    private val holders = ArrayList<AuthorViewHolder>()
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val subscribeModel = getItem(i)
        (holder as AuthorViewHolder).bind(subscribeModel)
        // Stores the position as text; for example, binding index 3 stores "3". An id bound at
        // several positions keeps the last one.
        subscribeModel?.authorId?.let { map.put(it, "" + i) }
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val it = getItem(pos)
            it?.let { onItermClick(it) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val holder = AuthorViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.subscribe_recommend_item, parent, false), subscribeRecommendViewModel
        )
        holders.add(holder)
        return holder
    }

    /**
     * Returns an empty string for an id that has not been bound yet.
     */
    fun findPosition(key: String): String {
        return map[key] ?: ""
    }

    fun getHolders(): List<AuthorViewHolder> {
        return holders
    }

    companion object
}
