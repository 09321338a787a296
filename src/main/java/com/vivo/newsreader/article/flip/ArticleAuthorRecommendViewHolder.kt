/*
 * Renders one author-recommendation card in the article flow and handles its three click targets.
 * The init block wires the listeners once per holder. Each listener reads articleData, which
 * bindArticle replaces on every bind, so the listeners act on the item bound most recently. The
 * subscribe button toggles the author's subscription through the subscribe module service, the
 * card root opens the author's home page, and the list view forwards to the factory's onClick
 * callback. ArticleViewHolder.bind calls bindArticle and then onTextureChange, which recolors the
 * texts and bracket images for the page texture.
 */
package com.vivo.newsreader.article.flip

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.R
import com.vivo.newsreader.article.binding2.getTextureColor
import com.vivo.newsreader.article.binding2.loadTextureDrawable
import com.vivo.newsreader.article.binding.ArticleAuthorRecommendBinding
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.base.model.ArticleData
import com.vivo.newsreader.common.base.model.OsArticle
import com.vivo.newsreader.common.events.ArticleUpdateEvents
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.BindingUtils
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.frameapi.service.ISubscribeModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.imageloader.loadImage
import com.vivo.newsreader.livedatabus.ChannelObservable
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.common.AdapterAuthorSubscribe

/**
 * parent is used only for its context, which the login redirects cast to Activity; that cast
 * throws if the list is hosted in a context that is not an Activity.
 */
class ArticleAuthorRecommendViewHolder(
    parent: ViewGroup,
    itemView: View,
    onClick: (ArticleData, Int) -> Unit
) : ArticleViewHolder(itemView, onClick) {

    /**
     * Binding for the inflated layout, built by the delegate from the root view that BindingUtils
     * resolves; the init block below already reads it during construction.
     */
    private val viewBinding: ArticleAuthorRecommendBinding by LifecycleOwnerViewBindingProperty {
        ArticleAuthorRecommendBinding.bind(BindingUtils.getRootView(it))
    }

    /**
     * Item from the last bindArticle call, null until the first bind; while it is null, every
     * handler skips its item work.
     */
    private var articleData: ArticleData? = null

    init {
        // When logged in, tapping a subscribed author asks for confirmation before cancelling,
        // while an unsubscribed author is subscribed at once. Logged-out users are sent to account
        // settings instead. The cast assumes the clicked view is the layout's
        // AdapterAuthorSubscribe.
        viewBinding.subscribe.setOnClickListener {
            if (AccountManager.isLoggedIn()) {
                val subscribe = it as AdapterAuthorSubscribe
                val data = articleData
                data?.osAuthor?.let { osAuthor ->
                    if (osAuthor.isSubscribed) {
                        val alertDialog = AlertDialog.Builder(itemView.context)
                            .setTitle(
                                itemView.context.resources.getString(
                                    R.string.subscribe_cancel
                                )
                            )
                            .setNegativeButton(R.string.dialog_cancel) { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                            }
                            .setPositiveButton(R.string.dialog_confirm) { dialog: DialogInterface, which: Int ->
                                ModuleServiceManager.getInstance()
                                    ?.getService<ISubscribeModuleService>("subscribe_service")?.run {
                                        // Cancel request: false as the fourth argument selects
                                        // cancelling, against the true passed in the subscribe
                                        // branch. A missing open id or author id is sent as an
                                        // empty string. If the manager or service is absent, the
                                        // call is skipped but the local state below still flips.
                                        this.requestAddOrCancelSubscribe(
                                            AccountManager.getOpenId().orEmpty(),
                                            osAuthor.authorId.orEmpty(),
                                            "",
                                            false,
                                            7
                                        )
                                    }
                                // The shared OsAuthor is changed in place, so anything holding the
                                // same instance sees the new flag; nothing here waits on or checks
                                // the request's outcome.
                                osAuthor.isSubscribed = false
                                subscribe.setSubscribedAnimated(false)
                            }
                            .create()
                        alertDialog?.showSupportOs20Style()
                    } else {
                        // Subscribe path: no confirmation, same arguments as the cancel path
                        // except true.
                        ModuleServiceManager.getInstance()
                            ?.getService<ISubscribeModuleService>("subscribe_service")?.run {
                                this.requestAddOrCancelSubscribe(
                                    AccountManager.getOpenId().orEmpty(),
                                    osAuthor.authorId.orEmpty(),
                                    "",
                                    true,
                                    7
                                )
                            }
                        osAuthor.isSubscribed = true
                        subscribe.setSubscribedAnimated(true)
                    }
                }
            } else {
                AccountManager.openAccountSettings(parent.context as Activity)
            }
        }

        // Opens the author's home page by explicit component name, passing the author fields and
        // the current subscription flag as extras, then posts the card's article, or an empty
        // OsArticle if it has none, on the updatedArticle bus channel.
        viewBinding.root.setOnClickListener {
            val data = articleData ?: return@setOnClickListener
            val subscribeState = data.osAuthor?.isSubscribed ?: false
            val intent = Intent().apply {
                setClassName(
                    "com.vivo.newsreader",
                    "com.vivo.newsreader.subscribe.view.AuthorHomePageActivity"
                )
                putExtra("extra_author_no", data.osAuthor?.authorId)
                putExtra("extra_author_name", data.osAuthor?.authorNickName)
                putExtra("extra_author_head", data.osAuthor?.authorAvatar)
                putExtra("extra_author_dec", data.osAuthor?.authorIntro)
                putExtra("extra_author_slogan", data.osAuthor?.authorSlogan)
                putExtra("extra_author_state", subscribeState)
                // 页面来源：作者推荐
                putExtra("source", "10")
                // Needed because the activity is started from the application context rather than
                // from an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            // An exception from the launch, such as the activity not being found, is swallowed, so
            // the article update below is still posted.
            try {
                BaseApplication.instance.startActivity(intent)
            } catch (e: Exception) {
            }
            val liveData: ChannelObservable<OsArticle> = LiveDataBus.getLazyInstance()
                .createApi(ArticleUpdateEvents::class.java).updatedArticle
            liveData.postValue(data.osArticle ?: OsArticle())
        }

        // Logged in: forwards the bound item to onClick with position 0 rather than the adapter
        // position. Logged out: opens account settings and still posts the article update, with an
        // empty OsArticle when nothing is bound.
        viewBinding.list.setOnClickListener {
            if (AccountManager.isLoggedIn()) {
                articleData?.let {
                    onClick(it, 0)
                }
            } else {
                AccountManager.openAccountSettings(parent.context as Activity)
                val liveData: ChannelObservable<OsArticle> = LiveDataBus.getLazyInstance()
                    .createApi(ArticleUpdateEvents::class.java).updatedArticle
                liveData.postValue(articleData?.osArticle ?: OsArticle())
            }
        }

    }

    /**
     * Fills the author views only when the item has an author; otherwise they keep what the
     * previous item set. The name's max width is set on every bind: 118 dp for an inner-screen
     * override in portrait, else the author_text_max_width dimension.
     */
    override fun bindArticle(article: ArticleData?, position: Int) {
        articleData = article
        article?.osAuthor?.let { osAuthor ->
            osAuthor.authorAvatar?.let {
                viewBinding.header.loadImage(it)
            }
            viewBinding.name.typeface = TypefaceUtils.getTypeface(95)
            viewBinding.name.text = osAuthor.authorNickName
            viewBinding.slogan.text = osAuthor.authorSlogan

            // Syncs the button with the bound author's flag, so a recycled holder does not keep
            // the previous author's state.
            viewBinding.subscribe.setSubscribedAnimated(osAuthor.isSubscribed)
        }

        viewBinding.name.maxWidth = if (FoldableUtils.isInnerScreenOverride() && viewBinding.name.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewBinding.name.dpToPx(118)
        } else {
            viewBinding.name.resources.getDimension(R.dimen.author_text_max_width).toInt()
        }
    }

    /**
     * Each color or drawable call gets the texture index, a per-texture resource array and a
     * texture00 resource. In night mode the name ignores the texture and uses the fixed night
     * title color; the list and slogan colors do not check night mode.
     */
    override fun onTextureChange(texture: Int, article: ArticleData?) {
        NewsLog.debug(javaClass.simpleName, "onTextureChange： texture = $texture, author = ${article?.osAuthor?.authorNickName}, articleNo = ${article?.osArticle?.articleNo}")
        viewBinding.list.setTextColor(
            getTextureColor(
                itemView.context,
                texture,
                R.array.article_author_recommend_list_color_array,
                R.color.article_author_recommend_list_color_texture00
            )
        )
        if (NightModeManager.isNightMode(viewBinding.name.context)) {
            viewBinding.name.setTextColor(
                viewBinding.name.context.getColor(
                    R.color.graphic_title_color_texture_night
                )
            )
        } else {
            viewBinding.name.setTextColor(
                getTextureColor(
                    itemView.context,
                    texture,
                    R.array.article_author_recommend_name_color_array,
                    R.color.article_author_recommend_name_color_texture00
                )
            )
        }

        viewBinding.slogan.setTextColor(
            getTextureColor(
                itemView.context,
                texture,
                R.array.article_author_recommend_slogan_color_array,
                R.color.article_author_recommend_slogan_color_texture00
            )
        )

        viewBinding.bracketLeft.setImageDrawable(
            loadTextureDrawable(
                itemView.context,
                texture,
                R.array.author_bracket_left_array,
                R.drawable.author_bracket_left_texture00
            )
        )
        viewBinding.bracketRight.setImageDrawable(
            loadTextureDrawable(
                itemView.context,
                texture,
                R.array.author_bracket_left_array,
                R.drawable.author_bracket_left_texture00
            )
        )
    }

    /**
     * inflate uses attachToRoot false because RecyclerView adds the item view itself, and the same
     * ViewGroup is kept as parent. channelId is not used.
     */
    companion object ArticleAuthorRecommendFactory : ViewHolderFactory {
        override fun createViewHolder(
            viewGroup: ViewGroup,
            channelId: Int,
            onClick: (ArticleData, Int) -> Unit
        ): ArticleViewHolder {
            return ArticleAuthorRecommendViewHolder(
                parent = viewGroup,
                itemView = LayoutInflater.from(viewGroup.context)
                    .inflate(
                        R.layout.article_author_recommend_style_item,
                        viewGroup,
                        false
                    ),
                onClick = onClick
            )
        }
    }
}
