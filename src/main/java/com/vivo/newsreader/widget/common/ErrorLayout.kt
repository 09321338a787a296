/*
 * A panel that shows one of three failures (no network, request error or server error), each as a
 * tip text plus an icon. The icon is started when its drawable is an AnimatedVectorDrawable. The
 * show methods read darkMode to pick a dark or light icon, so darkMode must be set before them.
 * Its setter only recolours the tip and the background and does not swap an icon already shown.
 * The show*View methods set the panel to GONE when their condition clears, but no method here
 * makes it VISIBLE again, so the host must do that.
 */
package com.vivo.newsreader.widget.common

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vivo.newsreader.common.ui.gotoSettingsOnClick
import com.vivo.newsreader.common.utils.mode.NightModeViewHelper
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.R

class ErrorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var setNet: TextView
    /**
     * This is public so the host can attach the retry action, which showNoNetView triggers through
     * performClick once the network returns.
     */
    lateinit var tryAgain: TextView
    private lateinit var netTip: TextView
    private lateinit var errorImg: ImageView
    /**
     * The getter is plain; the setter applies the tip colour and background at once, before any
     * icon is chosen.
     */
    var darkMode = false
        set(value) {
            field = value
            if (field) {
                setTipTextColor(ContextCompat.getColor(context, R.color.text_error_tip))
                setBackgroundColor(Color.BLACK)
            } else {
                setTipTextColor(ContextCompat.getColor(context, R.color.color_4D000000))
                setBackgroundColor(Color.WHITE)
            }
        }

    companion object {
        const val TAG = "ErrorLayout"
    }

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        NewsLog.debug(TAG, "initView context:: $context, object :: $this")
        val view = LayoutInflater.from(context).inflate(R.layout.error_layout, this, true)
        // requireViewById throws if error_layout lacks the id, so these lateinit fields are all
        // set once the constructor returns.
        setNet = view.requireViewById(R.id.set_net)
        setNet.gotoSettingsOnClick()
        tryAgain = view.requireViewById(R.id.try_again)
        netTip = view.requireViewById(R.id.error_tips)
        errorImg = view.requireViewById(R.id.error_img)

        NightModeViewHelper
            .applyNightMode(errorImg, 0)
    }

    /**
     *
     *  根据类型设置对应的提示内容
     *
     *  @param type: 0: 网络未连接，1:请求报错, 2: 服务器错误
     */
    fun showErrorType(type: Int) {
        // A type other than 0, 1 or 2 leaves the text and icon unchanged. This method also leaves
        // setNet and the panel's own visibility untouched, unlike the show*View methods.
        when (type) {
            0 -> {
                netTip.text = context.getString(R.string.network_not_connect)
                setErrorIcon(ContextCompat.getDrawable(
                    context,
                    if (darkMode) R.drawable.error_net_notconnect_icon_dark else R.drawable.error_net_notconnect_icon
                ))
            }
            1 -> {
                netTip.text = context.getString(R.string.network_error)
                setErrorIcon(ContextCompat.getDrawable(
                    context,
                    if (darkMode) R.drawable.error_icon_dark else R.drawable.error_icon
                ))
            }
            2 -> {
                netTip.text = context.getString(R.string.server_error_tip)
                setErrorIcon(ContextCompat.getDrawable(
                    context,
                    if (darkMode) R.drawable.error_server_icon_dark else R.drawable.error_server_icon
                ))
            }
        }
    }

    fun showNoNetView(isHaveNet: Boolean) {
        NewsLog.debug(TAG, "updateNoNetView $isHaveNet")
        if (isHaveNet) {
            // The click runs before hiding, so the retry listener the host attached fires while
            // the panel is still visible.
            tryAgain.performClick()
            visibility = View.GONE
        } else {
            setNet.visibility = View.VISIBLE
            netTip.text = context.getString(R.string.network_not_connect)
            setErrorIcon(ContextCompat.getDrawable(
                context,
                if (darkMode) R.drawable.error_net_notconnect_icon_dark else R.drawable.error_net_notconnect_icon
            ))
        }
    }

    fun showNetErrorView(isHaveNet: Boolean) {
        NewsLog.debug(TAG, "updateNetErrorView $isHaveNet")
        // On failure, setNet is made visible but the panel's own visibility is not set, so the
        // panel shows only if the host already made it visible.
        if (isHaveNet) visibility = View.GONE else {
            setNet.visibility = View.VISIBLE
            netTip.text = context.getString(R.string.network_error)
            setErrorIcon(ContextCompat.getDrawable(
                context,
                if (darkMode) R.drawable.error_icon_dark else R.drawable.error_icon
            ))
        }
    }

    fun showServerErrorView(isVisible: Boolean) {
        NewsLog.debug(TAG, "showServerErrorView $isVisible")
        if (isVisible) {
            // A server error hides setNet, whereas both network branches show it.
            setNet.visibility = View.GONE
            netTip.text = context.getString(R.string.server_error_tip)
            setErrorIcon(ContextCompat.getDrawable(
                context,
                if (darkMode) R.drawable.error_server_icon_dark else R.drawable.error_server_icon
            ))
        } else {
            visibility = View.GONE
        }
    }

    /**
     * The colour set here lasts only until the next darkMode assignment, which sets it again.
     */
    fun setTipTextColor(color: Int) {
        netTip.setTextColor(color)
    }

    private fun setErrorIcon(drawable: Drawable?) {
        // A null or non-animated drawable is still set on the image (null clears it), and only an
        // AnimatedVectorDrawable gets started.
        val ev = drawable as? AnimatedVectorDrawable
        errorImg.setImageDrawable(drawable)
        ev?.start()
    }
}
