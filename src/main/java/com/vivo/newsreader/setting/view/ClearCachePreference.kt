/*
 * A settings row that shows the current cache size and, when tapped, asks for confirmation before
 * clearing the cache and refreshing that size. onCreateView swaps in a custom layout and stores it
 * in the inherited mPreferenceView. onBindView fills in the size text, remembers the bound
 * TextView and installs the click handler. The confirmation dialog is built once on the first
 * qualifying tap and reused after that.
 */
package com.vivo.newsreader.setting.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.vivo.newsreader.common.ui.setOnClickCallback
import com.vivo.newsreader.common.ui.showSupportOs20Style
import com.vivo.newsreader.common.utils.CacheUtils
import com.vivo.newsreader.common.utils.TypefaceUtils
import com.vivo.newsreader.setting.R

class ClearCachePreference : DefaultPreference {

    /**
     * Created on the first tap that passes the guards and kept afterwards, so the button listeners
     * it captured during that bind stay attached for later shows.
     */
    private var dialog : AlertDialog? = null

    /**
     * Updated on every bind, so a dialog built during an earlier bind still writes the new size
     * into the TextView that is on screen now.
     */
    private var boundCacheSizeView: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int , defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onCreateView(parent: ViewGroup?): View {
        // The view produced by the parent chain is thrown away, because mPreferenceView is
        // overwritten just below with the custom layout. That layout is inflated with attachToRoot
        // false so the list can attach it itself.
        super.onCreateView(parent)

        mPreferenceView = LayoutInflater.from(context).inflate(
            R.layout.more_setting_clear_cache,
            parent,
            false
        )
        return mPreferenceView
    }

    override fun onBindView(view: View?) {
        super.onBindView(view)
        // A null view leaves the row unbound, with no size text and no click handler.
        view ?: return
        // The !! requires the layout to contain cache_size; a layout without it throws here.
        val cacheSizeView = view.findViewById<TextView>(R.id.cache_size)!!
        cacheSizeView.text = CacheUtils.getCacheSizeText(view.context)
        boundCacheSizeView = cacheSizeView

        val titleView = view.findViewById<TextView>(R.id.clear_cache_title)!!
        titleView.typeface = TypefaceUtils.getTypeface(60)
        view.setOnClickCallback {
            // A size below 1 means there is nothing to clear, so the tap does nothing and no
            // dialog opens.
            if (CacheUtils.getCacheSize(view.context) < 1) {
                return@setOnClickCallback
            }
            // Stops a repeated tap from showing the dialog again while it is already visible.
            if (dialog?.isShowing == true) {
                return@setOnClickCallback
            }
            if (dialog == null) {
                dialog = AlertDialog.Builder(view.context)
                    .setTitle(view.resources.getString(R.string.more_setting_clear_cache_title))
                    .setNegativeButton(R.string.dialog_cancel) { dialog, which ->
                        dismissDialog(dialog, which)
                    }
                    .setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                        clearCacheAndRefresh(view, boundCacheSizeView ?: cacheSizeView, dialog, which)
                    }
                    .create()
            }
            dialog?.showSupportOs20Style()
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Clears the cache on the thread that delivers the button click, then recomputes the size
     * text, so the row shows the size left after clearing. AlertDialog buttons close the dialog on
     * their own, so no dismiss call is needed here.
     */
    private fun clearCacheAndRefresh(
        view: View,
        cacheSizeView: TextView,
        dialog: DialogInterface,
        which: Int,
    ) {
        CacheUtils.clearCache(view.context)
        cacheSizeView.text = CacheUtils.getCacheSizeText(view.context)
    }

}
