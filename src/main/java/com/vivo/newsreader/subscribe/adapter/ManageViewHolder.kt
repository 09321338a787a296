/*
 * Row for one author that shows name, description and avatar and forwards taps on its state view
 * to the callback given at construction. bind stores the author and the callback in fields that
 * the click handler reads when tapped, so a tap reports the author from the latest bind.
 */
package com.vivo.newsreader.subscribe.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.common.ui.setOnClickWithTrigger
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.mapToView
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.subscribe.binding.SubscribeManagerItemBinding
import com.vivo.newsreader.subscribe.model.AuthorData

class ManageViewHolder(itemView: View, private val onItemClick: ((AuthorData) -> Unit)?) : RecyclerView.ViewHolder(itemView) {
    /**
     * 注释：作者数据
     */
    private var author: AuthorData? = null
    /**
     * 注释：点击回调
     */
    private var itemClickListener: ((AuthorData) -> Unit)? = null

    private val viewBindingDelegate = LifecycleOwnerViewBindingProperty(ManageBindingFactory())
    private val viewBinding by viewBindingDelegate

    class ManageBindingFactory : (Any) -> SubscribeManagerItemBinding {
        override fun invoke(component: Any): SubscribeManagerItemBinding {
            return SubscribeManagerItemBinding.bind(component.mapToView())
        }
    }

    /**
     * 注释：绑定数据
     */
    fun bind(authorData: AuthorData?) {
        author = authorData
        itemClickListener = onItemClick
        // With null data the text and image keep their earlier values, and the click handler
        // installed below does nothing because author is null.
        authorData?.let { authorData ->

            viewBinding.title.text = authorData.authorNickName
            // The slogan is shown when it has non-blank text; otherwise the intro is shown, even
            // if it is null or empty.
            if (authorData.authorSlogan.isNullOrBlank()) {
                viewBinding.subscribeDes.text = authorData.authorIntro
            } else {
                viewBinding.subscribeDes.text = authorData.authorSlogan
            }

            // loadRounded is called with 50 as its second argument only when an avatar is present;
            // otherwise the image view is left unchanged.
            authorData.authorAvatar?.let {
                viewBinding.pic.loadRounded(it, 50)
            }
        }
        // Installed again on each bind, replacing the previous handler.
        viewBinding.state.setOnClickWithTrigger {
            author?.let {
                itemClickListener?.invoke(it)
            }
        }
    }
}
