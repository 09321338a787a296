/*
 * Shows one recommended author and sends subscribe changes for it. bind stores the author and
 * fills the views. The listener is set once in init and reads that stored author back when the
 * subscribe state changes, so it always acts on the item bound last. Tapping the subscribe view
 * builds a confirm dialog whose confirm button calls toggle on that view. The dialog is kept in
 * dialog so the owner can reach it.
 */
package com.vivo.newsreader.subscribe.adapter

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.imageloader.loadRounded
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.binding.SubscribeRecommendItemBinding
import com.vivo.newsreader.subscribe.manager.SubscribeManagerViewModel
import com.vivo.newsreader.subscribe.model.AuthorData
import com.vivo.newsreader.subscribe.model.SubscribeStateData
import com.vivo.newsreader.widget.common.AuthorSubscribeView

/**
 * A recommended author: name, slogan (or intro), avatar and the subscribe button, whose changes
 * go to the view model; unsubscribing asks first in [dialog]. Enter type 1: the recommend list shows the change itself.
 */
class AuthorViewHolder(itemView: View, private val viewModel: SubscribeManagerViewModel) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * The binding is made once per holder from itemView and reused on every bind.
     */
    private val viewBinding = SubscribeRecommendItemBinding.bind(itemView)
    /**
     * Null until the first bind, and null again after bind(null); while it is null, subscribe
     * changes send no request.
     */
    private var author: AuthorData? = null
    /**
     * Only the latest dialog is kept: each click replaces the reference.
     */
    var dialog: AlertDialog? = null
        private set

    init {
        viewBinding.subscribeRecommendState.setSubScribeListener(object : AuthorSubscribeView.SubscribeListener {
            override fun onSubscribeClick() {
                dialog = AlertDialog.Builder(itemView.context)
                    .setTitle(R.string.subscribe_cancel)
                    .setNegativeButton(R.string.dialog_cancel, null)
                    .setPositiveButton(R.string.dialog_confirm) { _, _ -> viewBinding.subscribeRecommendState.toggle() }
                    .create()
                dialog?.showSupportOs20Style()
            }

            override fun onSubscribedChanged(subscribed: Boolean) {
                // Without a bound author there is nothing to update or send.
                val authorData = author ?: return
                // The model is updated before the request, so a rebind of this item shows the new
                // state at once: subscribed true stores 1, false stores 0.
                authorData.subscribeState = if (subscribed) 1 else 0
                viewModel.requestAddOrCancelSubscribe(
                    SubscribeStateData(AccountManager.getOpenId() ?: "", authorData.authorId, subscribed), 1)
            }
        })
    }

    fun bind(authorData: AuthorData?) {
        author = authorData
        // author is cleared before this return, so a later change cannot reach the previous item,
        // but the views keep their old text and image.
        authorData ?: return
        viewBinding.subscribeRecommendTitle.text = authorData.authorNickName
        // A slogan of "  " counts as blank, so the intro is shown in its place.
        viewBinding.subscribeRecommendDes.text =
            if (authorData.authorSlogan.isNullOrBlank()) authorData.authorIntro else authorData.authorSlogan
        // With a null avatar the view keeps whatever image the recycled holder showed before.
        authorData.authorAvatar?.let { viewBinding.subscribeRecommendPic.loadRounded(it, 50) }
        // Only state 1 counts as subscribed; 0 or any other value shows the unsubscribed button.
        viewBinding.subscribeRecommendState.updateSubscribed(authorData.subscribeState == 1)
    }
}
