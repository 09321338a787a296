/*
 * A resume-reading label that inflates its layout into itself and picks the card shadow fill,
 * title colour and logo from night mode once, at construction. Each updateData call then fills the
 * title and a device line from a BreakPointData. The device line comes from setModelText, which
 * uses the model string when it is usable and otherwise matches prefixes of the request source.
 * hide and show fade the alpha of the whole view over 250 ms, using one shared Bezier
 * interpolator. They never change visibility, so a faded-out label still takes up layout space.
 */
package com.vivo.newsreader.widget.common

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.vivo.newsreader.common.base.model.BreakPointData
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.mode.NightModeManager
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.widget.R

/**
 * 续读标签View
 */
class ContinueRreadingLabelView @JvmOverloads constructor(
    context: Context,
    attts: AttributeSet?=null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attts, defStyleAttr, defStyleRes) {

    private var phoneModelTv: TextView? = null

    private var newsTitleTv: TextView? = null

    private var logoImage: ImageView? = null

    /**
     * These colours serve as both fills and text colours: whiteTextColor is the shadow fill by
     * day, and darkTextColor is the fill at night and the title colour by day.
     */
    private val whiteTextColor = Color.parseColor("#FFFFFFFF")
    private val darkTextColor = Color.parseColor("#FF333333")
    private val shadowColor = Color.parseColor("#66B2B2B2")
    private val greyTextColor = Color.parseColor("#FFDCDCDA")

    companion object{
        const val TAG = "ContinueRreadingLabelView"
    }

    init {
        initView(context)
    }

    /**
     * The night-mode choice is made only here, so a theme change after construction does not
     * restyle an existing label.
     */
    private fun initView(context: Context) {
        var view = LayoutInflater.from(context).inflate(R.layout.continue_reading_label, this, true)
        phoneModelTv = view?.findViewById(R.id.phone_model_tv)
        newsTitleTv = view?.findViewById(R.id.new_title_tv)
        logoImage = view?.findViewById(R.id.logo_iv)
        if (NightModeManager.isNightMode(context)) {
            // inflate with attachToRoot true returns the root, so view is this FrameLayout and the
            // shadow is applied to the label itself.
            ShadowDrawable.applyShadow(view!!,darkTextColor,view.dpToPx(17),shadowColor
                     ,view.dpToPx(10),0,view.dpToPx(6))
            newsTitleTv?.setTextColor(greyTextColor)
            logoImage?.setImageDrawable(resources.getDrawable(R.drawable.ic_break_book_black_night,null))
        } else {
            ShadowDrawable.applyShadow(view!!,whiteTextColor,view.dpToPx(17),shadowColor
                    ,view.dpToPx(10),0,view.dpToPx(6))
            newsTitleTv?.setTextColor(darkTextColor)
            logoImage?.setImageDrawable(resources.getDrawable(R.drawable.ic_break_book_black,null))
        }
    }

    fun hide() {
        // The fade always starts from 1, so calling hide while show is still running first jumps
        // to full opacity.
        var hideAnimator=ObjectAnimator.ofFloat(this, "alpha", 1f, 0f)
        hideAnimator.interpolator=interpolator
        hideAnimator.duration= 250
        hideAnimator.start()
    }

    fun show() {
        var hideAnimator=ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        hideAnimator.interpolator=interpolator
        hideAnimator.duration= 250
        hideAnimator.start()
    }

    /**
     * The control points (0.15, 0.19) and (0.67, 1) define the easing curve. This property is
     * declared below init, so it is assigned after initView runs, and only hide and show read it.
     */
    private var interpolator: PathInterpolator = PathInterpolator(
        BezierPath.createPath(
            PointF(0.15f, 0.19f),
            PointF(0.67f, 1f)
        )
    )

    /**
     * 根据续读断点数据更新View
     * @param breakPointData  断点数据
     */
    fun updateData(breakPointData: BreakPointData,isFold : Boolean) {
        // The title width limit is chosen on each call, so the caller must pass the current fold
        // state every time.
        NewsLog.debug(TAG,"updateDataAndShowView:isFold=${isFold}")
        //折叠时标题最大宽度 198dp，展开时 282dp
        newsTitleTv?.maxWidth = if (isFold) newsTitleTv!!.dpToPx(198) else newsTitleTv!!.dpToPx(282)
        // The opening book-title mark is always written. If article, osArticle or title is null,
        // the title shows only that mark.
        newsTitleTv?.text = "《" + breakPointData.article?.osArticle?.title.orEmpty()
        // A null requestFrom becomes an empty string, which matches no prefix and so ends in the
        // unknown-model branch.
        setModelText(breakPointData.model, breakPointData.requestFrom.orEmpty())
    }

    /**
     * 设置机型文字
     * 1）有机型数据且不含 PD: 直接显示机型;
     * 2）否则按请求来源显示:
     *    2.1) 以 pc 或 web 开头: 显示请求来源;
     *    2.2) 以 pad 开头: 显示平板机型文案;
     *    2.3) 以 nex 或 phone 开头: 显示默认机型文案;
     *    2.4) 其他情况: 显示未知机型文案;
     */
    private fun setModelText(deviceModel :String?, request :String) {
        phoneModelTv?.setPadding(0,0,0,0)
        // The PD check ignores case, so a model such as "V2049A" is shown as is, while "pd1234" or
        // an empty model falls through to the request-source rules.
        if (!deviceModel.isNullOrEmpty() && !deviceModel.contains("PD",true)) {
            //有机型数据的情况 正常显示机型
            phoneModelTv?.text = deviceModel
        } else {
            //无机型数据的情况
            if (request.startsWith("pc",true)) {
                // Prefix matching ignores case, so a request of "PC_client" is shown as-is.
                phoneModelTv?.text = request
            }  else if (request.startsWith("web",true)) {
                phoneModelTv?.text = request
            } else if (request.startsWith("pad",true)) {
                // The pad check runs before the phone checks, but because the prefixes differ, the
                // order decides nothing for these particular values.
                phoneModelTv?.text = context?.getString(R.string.model_vivo_pad)
            } else if (request.startsWith("nex",true)){
                phoneModelTv?.text = context?.getString(R.string.model_default)
            } else if (request.startsWith("phone",true)) {
                phoneModelTv?.text = context?.getString(R.string.model_default)
            }
            else {
                // This bottom padding is cleared at the start of each update, so it does not stay
                // if the same view later shows a known model.
                phoneModelTv?.text = context?.getString(R.string.model_un_know)
                //未知机型时增加底部间距
                phoneModelTv?.setPadding(0,0,0, phoneModelTv!!.dpToPx(5))
            }
        }
    }
}
