/*
 * Shows a list of report reason strings as selectable rows and tracks which row the user tapped.
 * updateData passes a copy of the new list to the ListAdapter diff. Once the diff commits, it
 * refills articleList, which is what the item count and every bind read. Each bind records the
 * row's binding under its position in itemViews. A click restyles every recorded binding through
 * updateSelection, then passes the text and view to the listener set by setItemClickListener.
 */
package com.vivo.newsreader.article.flip

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding.ArticleReportItemBinding
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mode.NightModeManager

class ArticleReportAdapter(val context: Context) : ListAdapter<String, RecyclerView.ViewHolder>(TextDiffCallback) {

    companion object

    /**
     * Maps an adapter position to the binding last bound there. updateSelection walks this map, so
     * only rows that have been bound get restyled.
     */
    private val itemViews: MutableMap<Int, ArticleReportItemBinding> by lazy { mutableMapOf<Int, ArticleReportItemBinding>() }

    /**
     * Receives the tapped row's text and the clicked item view after the selection styling has
     * been applied; while null, clicks only restyle.
     */
    private var itemClickListener: ((text: String, view: View) -> Unit)? = null
    /**
     * Backs getItemCount and onBindViewHolder and is only replaced inside updateData's commit
     * callback, so it stays empty until the first list is committed.
     */
    val articleList: MutableList<String> = mutableListOf()

    fun setItemClickListener(listener: ((text: String, view: View) -> Unit)?) {
        this.itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.article_report_item, parent, false)
        return ReportViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewBinding = (holder as ReportViewHolder).bind(articleList[position])
        // A recycled holder brings back a binding still stored under its old position. Dropping
        // that entry keeps each binding under one key, so updateSelection cannot style the same
        // row both selected and unselected; for example, a binding kept at 0 and now bound at 7
        // ends up only under 7.
        itemViews.values.remove(viewBinding)
        itemViews[position] = viewBinding
        // The position is captured at bind time, so a click selects and reports the position the
        // row had when it was last bound.
        holder.itemView.setOnClickListener {
            updateSelection(position)
            itemClickListener?.invoke(articleList[position], it)
        }
        // Every bind draws the item unselected, even for the position chosen last.
        if (NightModeManager.isNightMode(context)) {
            viewBinding.selectIcon.setBackgroundResource(R.drawable.report_unselect_night)
        } else {
            viewBinding.selectIcon.setBackgroundResource(R.drawable.report_unselect)
        }
        viewBinding.reason.setTextColor(context.resources.getColor(R.color.color_333333))
    }

    /**
     * Counts articleList rather than the ListAdapter's current list, so updateData refills
     * articleList once submitList has committed the new list.
     */
    override fun getItemCount(): Int {
        return articleList?.size ?: 0
    }

    fun updateData(articleDataList: List<String>) {
        // Copying the input means later changes to the caller's list touch neither the submitted
        // list nor articleList.
        val targetData: MutableList<String> = mutableListOf()
        targetData.addAll(articleDataList)
        submitList(targetData) {
            // Runs only after the diff is committed; for example, updateData(listOf("a", "b"))
            // leaves articleList as [a, b] and the count at 2 only from then on.
            articleList.clear()
            articleList.addAll(targetData)
        }
    }

    // Highlights the item at the given position and resets all other bound items
    private fun updateSelection(position: Int) {
        for((index, _) in itemViews) run {
            if (position == index) {
                // The selected style uses one icon drawable in both night and day mode.
                itemViews[index]?.reason?.setTextColor(context.resources.getColor(R.color.color_E44C55))
                itemViews[index]?.selectIcon?.setBackgroundResource(R.drawable.report_select)
            } else {
                if (NightModeManager.isNightMode(context)) {
                    itemViews[index]?.selectIcon?.setBackgroundResource(R.drawable.report_unselect_night)
                } else {
                    itemViews[index]?.selectIcon?.setBackgroundResource(R.drawable.report_unselect)
                }
                itemViews[index]?.reason?.setTextColor(context.resources.getColor(R.color.color_333333))
            }
        }
    }

    class ReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Built by the delegate on first use with ArticleReportItemBinding.bind on the root view
         * that BindingUtils finds; later binds reuse that same binding.
         */
        private val viewBinding by LifecycleOwnerViewBindingProperty { component: Any ->
            ArticleReportItemBinding.bind(BindingUtils.findRootView(component))
        }

        /**
         * Returns the binding so the adapter can record it by position in itemViews.
         */
        fun bind(data: String): ArticleReportItemBinding {
            viewBinding.reason.text = data
            return viewBinding
        }
    }
}
