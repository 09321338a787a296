/*
 * Displays a list of MarkInfo entries in a RecyclerView and picks one of three row layouts per
 * item from its contentType string. getItemViewType maps that string to a view type, and
 * onCreateViewHolder inflates the matching holder. onBindViewHolder works out the type again to
 * cast the holder and bind the item. Text and picture rows keep the bound item and its position,
 * and hand both to the onClick callback passed to the adapter. List updates go through ListAdapter
 * using MarkDiffCallback.
 */
package com.vivo.newsreader.collection.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.collection.R
import com.vivo.newsreader.collection.binding.MarkDetailPictureBinding as MarkDetailPictureItemBinding
import com.vivo.newsreader.collection.binding.MarkDetailTextBinding as MarkDetailTextItemBinding
import com.vivo.newsreader.common.base.model.MarkInfo
import com.vivo.newsreader.common.utils.DeviceDisplayUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.getView
import com.vivo.newsreader.imageloader.dpToPx
import com.vivo.newsreader.imageloader.loadWithCallback
import com.vivo.newsreader.log.NewsLog

/**
 * Description: 收藏详情数据适配器
 */
internal open class MarkDetailAdapter(
    private var mContext: Context,
    private val onClick: (markInfo: MarkInfo, position: Int) -> Unit
) : ListAdapter<MarkInfo, RecyclerView.ViewHolder>(MarkDiffCallback) {

    /**
     * View type codes. 0 is the code for any unrecognized or missing content type, in both
     * getItemViewType and onCreateViewHolder.
     */
    companion object {
        private const val CONTENT_TEXT: Int = 1
        private const val CONTENT_PICTURE: Int = 2
    }

    /**
     * viewType comes from getItemViewType, so each code here must match one returned there. Any
     * value other than 1 or 2 gets the invalid-content layout, and that layout gets no click
     * callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            CONTENT_TEXT -> {
                MarkDetailTextViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.mark_detail_text_item, parent, false
                    ), onClick
                )
            }
            CONTENT_PICTURE -> {
                MarkDetailPictureViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.mark_detail_picture_item, parent, false
                    ), onClick
                )
            }
            else -> {
                MarkInvalidViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.mark_invalid_style_item, parent, false
                    )
                )
            }

        }

    override fun getItemViewType(position: Int): Int {
        // A null item or a null contentType yields 0, the invalid-content type.
        val contentType = currentList[position]?.contentType ?: return 0
        NewsLog.debug("MarkDetailAdapter", "getItemViewType:contentType=$contentType")
        // Matching is on exact strings: "Content_Image" gives 2 and a picture row, while any other
        // spelling gives 0.
        return when (contentType) {
            "Content_Text" -> {
                CONTENT_TEXT
            }
            "Content_Image" -> {
                CONTENT_PICTURE
            }
            else -> {
                0
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips binding a position past the current list; the holder then keeps whatever it showed
        // before.
        if (position >= currentList.size) {
            NewsLog.debug("MarkDetailAdapter", "position >= size, return.")
            return
        }
        // Computed from the same item as in onCreateViewHolder, so the casts below match the
        // holder class created for this type.
        val viewType = getItemViewType(position)
        NewsLog.debug("MarkDetailAdapter", "onBindViewHolder:viewType=$viewType")
        val markInfo = getItem(position)
        when (viewType) {
            CONTENT_TEXT -> {
                val markDetailTextViewHolder = (holder as MarkDetailTextViewHolder)
                markDetailTextViewHolder.bind(markInfo, position)
            }
            CONTENT_PICTURE -> {
                val markDetailCoverViewHolder = (holder as MarkDetailPictureViewHolder)
                markDetailCoverViewHolder.bind(markInfo, position)
            }
            else -> {
                val markInvalidStyleViewHolder = (holder as MarkInvalidViewHolder)
                markInvalidStyleViewHolder.bind(markInfo)
            }
        }
    }

    inner class MarkInvalidViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(markInfo: MarkInfo) {
            // 失效内容无需绑定数据
        }

    }

    /**
     * 文本viewHolder
     */
    class MarkDetailTextViewHolder(
        itemView: View,
        val onClick: (markInfo: MarkInfo, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Null until the first bind, so clicks before that are ignored by handleClick.
         */
        private var markInfo: MarkInfo? = null
        private val viewBinding: MarkDetailTextItemBinding by LifecycleOwnerViewBindingProperty { renderer ->
            MarkDetailTextItemBinding.bind(getView(renderer))
        }
        /**
         * Position captured at bind time and reported on click. It is not updated if items move
         * without a rebind.
         */
        private var position: Int = 0

        fun bind(markInfo: MarkInfo, position: Int) {
            this.markInfo = markInfo
            this.position = position
            viewBinding.markDetailTextTvContent.text = markInfo.contentText
        }

        init {
            // One listener per holder, set at creation. It reads whatever fields the latest bind
            // wrote.
            itemView.setOnClickListener { handleClick(this, it) }

        }

        private fun handleClick(holder: MarkDetailTextViewHolder, view: View) {
            markInfo?.let { holder.onClick(it, position) }
        }
    }

    /**
     * 图片viewHolder
     */
    class MarkDetailPictureViewHolder(
        itemView: View,
        val onClick: (markInfo: MarkInfo, position: Int) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {

        private var markInfo: MarkInfo? = null
        private val viewBinding: MarkDetailPictureItemBinding by LifecycleOwnerViewBindingProperty { renderer ->
            MarkDetailPictureItemBinding.bind(getView(renderer))
        }
        private var position: Int = 0

        fun bind(markInfo: MarkInfo, position: Int) {
            this.markInfo = markInfo
            this.position = position
            NewsLog.debug("MarkDetailAdapter", "PictureViewHolder:imageUrl=${markInfo.imageUrl}")
            // A null imageUrl is passed as an empty string. When a bitmap arrives, the view height
            // is set to keep the bitmap's aspect ratio at a width of the screen's short side minus
            // 48dp. With a 1080px short side and 48dp = 144px, maxWidth is 936, and a 600x400
            // bitmap gives 936*400/600 = 624 (integer division).
            viewBinding.markDetailPictureIvPic
                .loadWithCallback(markInfo.imageUrl ?: "", false) { _: ImageView, _: String?, bitmap: Bitmap? ->
                    if (bitmap != null) {
                        val bitmapWidth = bitmap.width
                        val bitmapHeight = bitmap.height
                        viewBinding.markDetailPictureIvPic.apply {
                            val maxWidth = DeviceDisplayUtils.getScreenShortSide(context) - context.dpToPx(48)
                            (layoutParams).height = maxWidth * bitmapHeight / bitmapWidth
                            NewsLog.debug("MarkDetailAdapter", "bind : bitmapWidth = $bitmapWidth, bitmapHeight = $bitmapHeight, " +
                                    "layoutParams.width = $maxWidth , layoutParams.height = ${(layoutParams).height}"
                            )
                        }
                    }
                }
        }

        init {
            itemView.setOnClickListener { handleClick(this, it) }
        }

        private fun handleClick(holder: MarkDetailPictureViewHolder, view: View) {
            // Reports the item and position saved by the most recent bind.
            markInfo?.let { holder.onClick(it, position) }
        }
    }
}
