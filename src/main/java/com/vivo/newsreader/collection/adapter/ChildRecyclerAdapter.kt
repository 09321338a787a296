/*
 * Shows one collection tab's saved items as a RecyclerView list, with an optional loading row
 * after the last item. The list is held in items and replaced or extended through updateData and
 * appendData. getItemViewType picks a layout for each item, and onCreateViewHolder wraps that
 * layout in a CommonViewHolder with a bindContent lambda for its own fields. onBindViewHolder
 * fills the title, time, check box and listeners. Selection is stored on each bean's isSelect and
 * read back by getSelectedList. Edit mode is a flag set through startEditAnimation and
 * endEditAnimation, and it is reflected both by animating the rows on screen and at every later
 * bind.
 */
package com.vivo.newsreader.collection.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.collection.R
import com.vivo.newsreader.collection.binding.CollectionMarkPictureBinding
import com.vivo.newsreader.collection.binding.CollectionMarkTextBinding
import com.vivo.newsreader.collection.binding.CompactImageCollectionItemBinding
import com.vivo.newsreader.collection.binding.ImageCollectionItemBinding
import com.vivo.newsreader.collection.binding.QuoteCollectionItemBinding
import com.vivo.newsreader.collection.view.ChildCollectionFragment
import com.vivo.newsreader.collection.view.MarkDetailActivity
import com.vivo.newsreader.common.base.model.CollectionBean
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.utils.IntentUtils
import com.vivo.newsreader.common.utils.TimeUtils
import com.vivo.newsreader.imageloader.loadRounded

/**
 * The list of one collection tab: articles (quotes in their own style), videos and marks, with a
 * loading row at the end while the server has more pages. A tap opens the item, or in edit mode
 * selects it; a long press starts edit mode.
 */
class ChildRecyclerAdapter(
    private val context: Context,
    private val fragment: ChildCollectionFragment,
    private val recyclerView: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The view-type ids only need to be distinct; TYPE_PROGRESS marks the single extra row counted
     * by getItemCount.
     */
    companion object {
        private const val TYPE_ARTICLE = 0
        private const val TYPE_QUOTE = 1
        private const val TYPE_VIDEO = 2
        private const val TYPE_MARK_TEXT = 3
        private const val TYPE_MARK_PICTURE = 4
        private const val TYPE_PROGRESS = 5
        private const val CHECK_BOX_DURATION = 200L
    }

    /**
     * This is the adapter's own copy; positions 0 until items.size map onto it, and position
     * items.size is the loading row when hasNextPage is true.
     */
    private val items = ArrayList<CollectionBean>()
    private var hasNextPage = false
    /**
     * Read at every bind and click, so rows bound later pick up the current mode without
     * animation.
     */
    private var editMode = false

    /** A row with a check box (hidden outside edit mode), its title and its collection time. */
    class CommonViewHolder(
        itemView: View,
        val checkBox: CheckBox,
        val title: TextView,
        val time: TextView,
        val bindContent: (CollectionBean) -> Unit
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * Has no fields; binding it is what triggers the next page load.
     */
    class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces the whole list; an empty list with hasNext false leaves zero rows.
     */
    fun updateData(list: List<CollectionBean>, hasNext: Boolean) {
        items.clear()
        items.addAll(list)
        hasNextPage = hasNext
        notifyDataSetChanged()
    }

    /**
     * Adds the next page after the existing items; duplicates are not filtered.
     */
    fun appendData(list: List<CollectionBean>, hasNext: Boolean) {
        items.addAll(list)
        hasNextPage = hasNext
        notifyDataSetChanged()
    }

    /**
     * Returns only the selected beans, in list order.
     */
    fun getSelectedList(): List<CollectionBean> = items.filter { it.isSelect }

    fun clearSelected() {
        items.forEach { it.isSelect = false }
        notifyDataSetChanged()
    }

    /** Drops the selected items (after they were deleted). */
    fun clearData() {
        // Removes the selected beans but keeps hasNextPage, so the loading row stays if more pages
        // remain.
        items.removeAll { it.isSelect }
        notifyDataSetChanged()
    }

    /** Drops every item (after the whole tab was cleared). */
    fun deleteData() {
        items.clear()
        hasNextPage = false
        notifyDataSetChanged()
    }

    /**
     * A full rebind reformats every time text through TimeUtils.formatDateTime.
     */
    fun refreshTime() = notifyDataSetChanged()

    fun notifyNightModeChanged() = notifyDataSetChanged()

    fun startEditAnimation() {
        editMode = true
        animateCheckBoxes(true)
    }

    /**
     * Selection is cleared on the beans here without a notify; rows that are still attached have
     * their boxes unchecked in animateCheckBoxes, and other rows are refreshed at their next bind.
     */
    fun endEditAnimation() {
        editMode = false
        items.forEach { it.isSelect = false }
        animateCheckBoxes(false)
    }

    private fun animateCheckBoxes(show: Boolean) {
        // Only attached children are animated; rows scrolled off screen get their state from
        // editMode when they are rebound. The loading row is skipped by the safe cast.
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? CommonViewHolder ?: continue
            holder.checkBox.isChecked = false
            // Fades alpha from 0 to 1 when showing and from 1 to 0 when hiding, over
            // CHECK_BOX_DURATION milliseconds.
            val animator = ObjectAnimator.ofFloat(holder.checkBox, "alpha", if (show) 0f else 1f, if (show) 1f else 0f)
            animator.duration = CHECK_BOX_DURATION
            animator.addListener(if (show) ShowCheckBoxListener(holder) else HideCheckBoxListener(holder))
            animator.start()
        }
    }

    /**
     * For example, 20 items with more pages give 21 rows, and the last row is the loading row.
     */
    override fun getItemCount(): Int = items.size + if (hasNextPage) 1 else 0

    override fun getItemViewType(position: Int): Int {
        // Any position past the items is the loading row.
        if (position >= items.size) return TYPE_PROGRESS
        val bean = items[position]
        // A null or unknown classification falls to the article branch. A mark is a picture only
        // when its first content's contentType is "Content_Image"; an empty content list gives the
        // text layout.
        return when (bean.classification) {
            "video" -> TYPE_VIDEO
            "mark" -> if (bean.mark?.markInfoBean?.content?.firstOrNull()?.contentType == "Content_Image") TYPE_MARK_PICTURE else TYPE_MARK_TEXT
            else -> if (bean.article?.classifyText == "quote") TYPE_QUOTE else TYPE_ARTICLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_PROGRESS -> ProgressViewHolder(inflater.inflate(R.layout.collection_progress_item, parent, false))
            TYPE_QUOTE -> {
                val view = inflater.inflate(R.layout.quote_collection_item, parent, false)
                // Quote rows get an empty bindContent, so they show only the check box, title and
                // time.
                val binding = QuoteCollectionItemBindingFactory()(view) as QuoteCollectionItemBinding
                CommonViewHolder(view, binding.checkBox, binding.newsTitle, binding.newsCollectionTime) {}
            }
            TYPE_VIDEO -> {
                val view = inflater.inflate(R.layout.compact_image_collection_item, parent, false)
                val binding = CompactImageCollectionItemBindingFactory()(view) as CompactImageCollectionItemBinding
                CommonViewHolder(view, binding.checkBox, binding.newsTitle, binding.newsCollectionTime) { bean ->
                    bean.video?.images?.firstOrNull()?.let { binding.newsImage.loadRounded(it, 4) }
                }
            }
            TYPE_MARK_TEXT -> {
                val view = inflater.inflate(R.layout.collection_mark_text_item, parent, false)
                val binding = CollectionMarkTextBindingFactory()(view) as CollectionMarkTextBinding
                CommonViewHolder(view, binding.checkbox, binding.newsTitle, binding.newsCollectionTime) { bean ->
                    val info = bean.mark?.markInfoBean
                    // A missing first content leaves the text null; a missing count shows "0".
                    binding.collectionMarkTextTvContent.text = info?.content?.firstOrNull()?.contentText
                    binding.collectionMarkTextTvCount.text = (info?.count ?: 0).toString()
                }
            }
            TYPE_MARK_PICTURE -> {
                val view = inflater.inflate(R.layout.collection_mark_picture_item, parent, false)
                val binding = CollectionMarkPictureBindingFactory()(view) as CollectionMarkPictureBinding
                CommonViewHolder(view, binding.checkbox, binding.newsTitle, binding.newsCollectionTime) { bean ->
                    val info = bean.mark?.markInfoBean
                    info?.content?.firstOrNull()?.imageUrl?.let { binding.collectionMarkPictureIvPic.loadRounded(it, 4) }
                    binding.collectionMarkPictureTvCount.text = (info?.count ?: 0).toString()
                }
            }
            else -> {
                val view = inflater.inflate(R.layout.image_collection_item, parent, false)
                val binding = ImageCollectionItemBindingFactory()(view) as ImageCollectionItemBinding
                CommonViewHolder(view, binding.checkBox, binding.newsTitle, binding.newsCollectionTime) { bean ->
                    val image = bean.article?.images?.firstOrNull()
                    // The image view is hidden when the first image is null or empty, so a reused
                    // row does not keep the previous item's picture.
                    binding.newsImage.visibility = if (image.isNullOrEmpty()) View.GONE else View.VISIBLE
                    image?.let { binding.newsImage.loadRounded(it, 4) }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every non-progress type is a CommonViewHolder, so this branch is reached only for the
        // loading row. The request happens only when the fragment is not already loading and
        // reports more pages, which guards against repeated binds firing duplicate requests.
        if (holder !is CommonViewHolder) {
            // The loading row: asks the tab for the next page.
            if (!fragment.isLoading() && fragment.hasNextPage()) fragment.requestData(false)
            return
        }
        // The bean is captured by the listeners below; each rebind replaces them, so a click
        // always acts on the item currently shown in the row.
        val bean = items[position]
        holder.title.text = when (bean.classification) {
            "video" -> bean.video?.title
            "mark" -> bean.mark?.markInfoBean?.title
            else -> bean.article?.title
        }
        // The time is taken from the first non-null source, in the order article, video, mark; if
        // none is set, the time text is empty.
        val time = bean.article?.collectionTime ?: bean.video?.collectionTime ?: bean.mark?.collectionTime
        holder.time.text = time?.let { TimeUtils.formatDateTime(it) } ?: ""
        holder.bindContent(bean)
        holder.checkBox.visibility = if (editMode) View.VISIBLE else View.GONE
        // Alpha is reset because an earlier hide animation may have left it at 0 on this recycled
        // view.
        holder.checkBox.alpha = 1f
        holder.checkBox.isChecked = bean.isSelect
        holder.itemView.setOnClickListener {
            if (editMode) {
                bean.isSelect = !bean.isSelect
                holder.checkBox.isChecked = bean.isSelect
                fragment.updateEditButtons()
            } else {
                open(bean)
            }
        }
        // The long press starts edit mode with the pressed item already selected, then rebinds
        // every row so the check boxes appear. It returns true even while already in edit mode, so
        // a long press never also counts as a click.
        holder.itemView.setOnLongClickListener {
            if (!editMode) {
                bean.isSelect = true
                fragment.enterEditMode()
                notifyDataSetChanged()
                fragment.updateEditButtons()
            }
            true
        }
    }

    private fun open(bean: CollectionBean) {
        // A snapshot of the current items, without the loading row, is passed to the detail
        // screens as their reading list.
        val readList = ArrayList(items)
        val childType = fragment.getChildType().toString()
        when (bean.classification) {
            "video" -> bean.video?.let { video ->
                context.startActivity(Intent().apply {
                    // The target activity is named by strings, so renaming that class is not
                    // caught at compile time.
                    setClassName("com.vivo.newsreader", "com.vivo.newsreader.video.view.VideoDetailActivity")
                    putExtra("extra_video_no", video.articleNo)
                    putExtra("extra_video_title", video.title)
                    putExtra("extra_video_info", video as Parcelable)
                })
            }
            "mark" -> bean.mark?.let { mark ->
                val info = mark.markInfoBean
                val article = OsArticle().apply {
                    articleNo = mark.articleNo
                    title = info?.title
                    // The mark's own URL is used unless it is null or empty, in which case the
                    // info's sourceLink is used.
                    originalUrl = mark.originalUrl.takeUnless { it.isNullOrEmpty() } ?: info?.sourceLink
                }
                context.startActivity(Intent(context, MarkDetailActivity::class.java).apply {
                    putExtra("extra_mark_article_info", article)
                    putExtra("extra_mark_info", info)
                    putExtra("extra_mark_data", mark.markData)
                    putExtra("extra_enter_mark_detail_page", 1)
                    putParcelableArrayListExtra("extra_read_list", readList)
                    putExtra("extra_child_type", childType)
                })
            }
            else -> IntentUtils.goArticleDetailActivity(
                context, bean.article, 8, "undefind", Intent.FLAG_ACTIVITY_SINGLE_TOP, childType, readList)
        }
    }
}
