/*
 * Builds a vertically scrolling column of tab titles with an animated selection indicator. setTab
 * turns each SubscribeTabInfo name into a TabTitleView inside a vertical TabContainer. The first
 * tab added is checked, and after layout onTitleLaidOut records the indicator's start x and end x
 * before running the select animation. A click goes through onTabClicked, which ignores it while
 * canTouch is false, into setTabSelected; that method swaps the checked tab, animates the old one
 * out and, when a listener is set, animates the new one in and reports its index. The mirrored
 * flag, read from FoldableUtils at construction, picks the title text size and the indicator
 * padding side.
 */
package com.vivo.newsreader.subscribe.widget.verticalTab

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.vivo.newsreader.common.utils.FoldableUtils
import com.vivo.newsreader.common.utils.animation.BezierPath
import com.vivo.newsreader.common.utils.dpToPx
import com.vivo.newsreader.common.utils.pxToSp
import com.vivo.newsreader.subscribe.R
import com.vivo.newsreader.subscribe.model.SubscribeTabInfo

class VerticalTabView :ScrollView {
    constructor(context: Context):this(context,null)
    constructor(context:Context,attributeSet: AttributeSet?):super(context,attributeSet){
        initViews()
    }
    /**
     * Holds every TabTitleView; a tab's child index is the position passed to the listener.
     */
    private var tabContainer: TabContainer?=null
    /**
     * The checked tab: set to the first tab by addTab and swapped by setTabSelected.
     */
    private var selectedTab:TabTitleView?=null
    /**
     * Shared by all tabs and measured once from the first tab in onTitleLaidOut; select moves an
     * indicator to indicatorEndX, deselect moves it back to indicatorStartX.
     */
    private var indicatorStartX=0F
    private var indicatorEndX=0F
    /**
     * Horizontal travel of the indicator between start and end, read from a dimension resource in
     * initViews.
     */
    private var indicatorOffset=0F
    private var tabSelectedListener:OnTabSelectedListener?=null
    private var canTouch=true
    /**
     * Set from FoldableUtils.getFoldState in initViews; it decides the text size of titles created
     * later and the indicator padding side in setMirrored.
     */
    private var mirrored:Boolean=true
    /**
     * Cubic Bézier easing shared by every select and deselect animation set.
     */
    private val interpolator:PathInterpolator=PathInterpolator(
        BezierPath.createPath(
            PointF(0.41f, 0.65f), PointF(0.3f, 0.99f))
    )

    /**
     * Runs from the constructor before any tab exists, because addTab and the TabTitleView
     * constructor read tabContainer, mirrored and indicatorOffset.
     */
    private fun initViews(){
        tabContainer= TabContainer(context)
        mirrored= FoldableUtils.getFoldState(context)
        indicatorOffset= context.resources.getDimensionPixelSize(R.dimen.subscribe_indicator_offset).toFloat()
        addView(tabContainer,FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Re-pads the indicator of each existing tab: 8 dp in px becomes a negative left padding when
     * mirrored and a positive one otherwise. Text sizes already applied stay as they are; only
     * tabs created afterwards read the new flag.
     */
    fun setMirrored(isMirrored:Boolean){
        mirrored = isMirrored
        tabContainer?.run {
            val count=childCount
            if(count>0){
                var i=0
                while (i<count){
                    getChildAt(i)?.run {
                        (this as? TabTitleView)?.run {
                            val indicatorView = getIndicatorView() as ImageView
                            val padding= dpToPx(8)
                            if(mirrored){
                                indicatorView.setPadding(-padding,0,0,0)
                            }else{
                                indicatorView.setPadding(padding,0,0,0)
                            }
                        }
                    }
                    i++
                }
            }
        }
    }

    /**
     * Appends one tab per entry in list order. A second call adds to the existing tabs instead of
     * replacing them, and an empty list adds nothing, so no tab is selected.
     */
    fun setTab(tabTitles: List<SubscribeTabInfo>){
        tabTitles.forEach {
            addTab(TabTitleView(context).apply {
                setTitle(it.tabName)
            })
        }
    }

    /**
     * Adds the row at full width and wrap-content height. Only the row that lands at index 0 is
     * checked and made selectedTab.
     */
    private fun addTab(titleView:TabTitleView){
        val params=LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT)
        tabContainer?.addView(titleView,params)
        titleView.layoutParams=(titleView.layoutParams as LinearLayout.LayoutParams)
        if (tabContainer?.indexOfChild(titleView)==0){
            titleView.isChecked=true
            selectedTab=titleView
            // Posted so onTitleLaidOut reads the indicator's x after the row has been laid out.
            post {
                onTitleLaidOut(this@VerticalTabView,titleView)
            }
        }
        titleView.setOnClickListener {
            onTabClicked(this@VerticalTabView, it)
        }
        // Posted for each tab because ellipsizeTitle needs the TextView's laid-out width and its
        // text layout.
        titleView.post {
            ellipsizeTitle(titleView)
        }
    }

    /**
     * Takes the child index from onTabClicked; a null index does nothing. Example: with tab 0
     * selected, a click on tab 2 unchecks tab 0, starts its deselect animation and checks tab 2;
     * if a listener is set, it also animates tab 2 in and calls onTabSelected(2). A click on the
     * already selected tab changes nothing and reports nothing.
     */
    private fun setTabSelected(integer: Int?){
        if (integer!=null){
            val selectedView=tabContainer?.getChildAt(integer) as TabTitleView
            val changed=if(selectedView!=selectedTab){
                selectedTab?.run {
                    isChecked=false
                }
                tabContainer?.animateDeselect(selectedTab!!)
                selectedView.isChecked=true
                selectedTab=selectedView
                true
            }else false
            // The select animation and the callback both run only when the tab changed and a
            // listener is registered.
            tabSelectedListener?.run {
                if(changed){
                    tabContainer?.animateSelect(selectedTab!!)
                    onTabSelected(integer)
                }
            }
        }
    }

    fun setOnTabSelectedListener(listener:OnTabSelectedListener){
        tabSelectedListener=listener
    }

    /**
     * Receives the index of a newly selected tab; it is not called for the initial first tab or
     * for a repeated click.
     */
    interface OnTabSelectedListener{
        fun onTabSelected(position:Int)
    }

    /**
     * Gates only clicks, through onTabClicked; setTabSelected itself does not check this flag.
     */
    fun setCanTouch(canTouch:Boolean){
        this.canTouch=canTouch
    }

    /**
     * One tab row inflated from a layout, which exposes its title and indicator views. The checked
     * state is only stored here; the visible change comes from the container's animations.
     */
    inner class TabTitleView:FrameLayout,Checkable{
        private var titleView:TextView?=null
        private var indicatorView:ImageView?=null
        private var itemView:View?=null
        private var checked=false
        constructor(context:Context):super(context){
            itemView=inflate(context,R.layout.subscribe_recommend_vertical_item,this)
            itemView?.let {item->
                titleView=item.findViewById(R.id.title_name)
                titleView?.run {
                    // The dimension is chosen by mirrored at construction time and converted from
                    // px to sp, because the one-argument setTextSize takes sp.
                    val textSize=if(mirrored){
                        context.resources.getDimensionPixelSize(R.dimen.subscribe_recommend_vertical_text)
                    }else{
                        context.resources.getDimensionPixelSize(R.dimen.subscribe_recommend_vertical_text_nex)
                    }
                    this.setTextSize(context.pxToSp(textSize))
                }
                indicatorView=item.findViewById(R.id.title_icon)
            }
        }
        fun setTitle(title:String){
            titleView?.text=title
        }
        fun getTitle():String{
            return titleView?.text.toString()
        }
        fun getTitleView():TextView?{
            return titleView
        }
        fun getIndicatorView():ImageView?{
            return indicatorView
        }
        override fun setChecked(checked: Boolean) {
            this.checked=checked
        }

        override fun isChecked(): Boolean {
            return checked
        }

        override fun toggle() {
            isChecked=!checked
        }

    }

    /**
     * Vertical LinearLayout that holds the tab rows and runs their select and deselect animations.
     */
    inner class TabContainer:LinearLayout{
        constructor(context: Context):super(context)
        init {
            orientation = LinearLayout.VERTICAL
        }

        fun animateSelect(view:TabTitleView){
            setScaleIn(view)
            invalidate()
        }
        fun animateDeselect(view:TabTitleView){
            setScaleOut(view)
            invalidate()
        }
        /**
         * Starts two 300 ms sets with the shared interpolator. The indicator moves to
         * indicatorEndX, fades from 0 to 1 and grows from 0.1 to 1.2 when the fold state is true,
         * or to 1.6 otherwise. The title grows from 1.0 to 1.3, and ScaleInListener recolors it.
         */
        private fun setScaleIn(c:TabTitleView){
            val indicatorView=c.getIndicatorView()
            val titleView=c.getTitleView()
            indicatorView?.run {
                // The indicator follows the container's visibility
                visibility = this@TabContainer.visibility
                // Measured from the current x, so the animation always ends at indicatorEndX.
                // Example: x 10 and indicatorEndX 40 give +30, ending at 40.
                val maxTranslationX = this@VerticalTabView.indicatorEndX - indicatorView.x

                val animatorX: ObjectAnimator =
                    ObjectAnimator.ofFloat(indicatorView, "x", indicatorView.x, indicatorView.x + maxTranslationX)
                val alphaAnim = ObjectAnimator.ofFloat(indicatorView, "alpha", 0F, 1F)
                // Read fresh from FoldableUtils on each call, not from the mirrored field.
                var scale = if (FoldableUtils.getFoldState(this@TabContainer.context)) 1.2F else 1.6F
                val animatorScaleX: ObjectAnimator =
                    ObjectAnimator.ofFloat(indicatorView, "scaleX", 0.1F, scale)
                val animatorScaleY: ObjectAnimator =
                    ObjectAnimator.ofFloat(indicatorView, "scaleY", 0.1F, scale)
                val set = AnimatorSet()
                set.duration = 300
                set.interpolator = this@VerticalTabView.interpolator
                set.playTogether(animatorX, alphaAnim, animatorScaleX, animatorScaleY)
                set.start()
            }

            titleView?.run {
                val animatorScaleX: ObjectAnimator =
                    ObjectAnimator.ofFloat(titleView, "scaleX", 1.0F, 1.3F)
                val animatorScaleY: ObjectAnimator =
                    ObjectAnimator.ofFloat(titleView, "scaleY", 1.0F, 1.3F)
                val set = AnimatorSet()
                set.duration = 300
                set.interpolator = this@VerticalTabView.interpolator
                set.addListener(ScaleInListener(titleView, this@TabContainer))
                set.playTogether(animatorScaleX, animatorScaleY)
                set.start()
            }
        }

        /**
         * Handles only the start event: the selected text color is applied when the scale-in
         * begins.
         */
        inner class ScaleInListener(private val view:TextView,private val container:TabContainer):Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                view.setTextColor(container.resources.getColor(R.color.color_FF171616))
            }

        }

        /**
         * Reverses setScaleIn. The indicator returns to indicatorStartX, fades from 1 to 0 and
         * shrinks to 0.1; the title shrinks from 1.3 to 1.0, and ScaleOutListener restores the
         * normal color.
         */
        private fun setScaleOut(c:TabTitleView){
            val indicatorView=c.getIndicatorView()
            val titleView=c.getTitleView()
            indicatorView?.run {
                // Example: x 40 and indicatorStartX 10 give 30, so x animates from 40 back to 10.
                val maxTranslationX = indicatorView.x - this@VerticalTabView.indicatorStartX
                val animatorX: ObjectAnimator =
                    ObjectAnimator.ofFloat(indicatorView, "x", indicatorView.x, indicatorView.x - maxTranslationX)
                val alphaAnim = ObjectAnimator.ofFloat(indicatorView, "alpha", 1F, 0F)
                var scale = if (FoldableUtils.getFoldState(this@TabContainer.context)) 1.2F else 1.6F
                val animatorScaleX: ObjectAnimator =
                    ObjectAnimator.ofFloat(indicatorView, "scaleX", scale, 0.1f)
                val animatorScaleY: ObjectAnimator =
                    ObjectAnimator.ofFloat(indicatorView, "scaleY", scale, 0.1f)
                val set = AnimatorSet()
                set.duration = 300
                set.interpolator = this@VerticalTabView.interpolator
                set.playTogether(animatorX, alphaAnim, animatorScaleX,animatorScaleY)
                set.start()
            }
            titleView?.run {
                val animatorScaleX: ObjectAnimator =
                    ObjectAnimator.ofFloat(titleView, "scaleX", 1.3F, 1.0f)
                val animatorScaleY: ObjectAnimator =
                    ObjectAnimator.ofFloat(titleView, "scaleY", 1.3F, 1.0f)
                val set = AnimatorSet()
                set.duration = 300
                set.interpolator = this@VerticalTabView.interpolator
                set.addListener(ScaleOutListener(titleView, this@TabContainer))
                set.playTogether(animatorScaleX, animatorScaleY)
                set.start()
            }
        }

        /**
         * Restores the unselected text color as soon as the scale-out begins.
         */
        inner class ScaleOutListener(private val view: TextView, private val container:TabContainer):Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {
                view.setTextColor(container.resources.getColor(R.color.subscribe_recommend_vertical_text))
            }

        }

    }

    /**
     * Helpers that take the view as an explicit argument; being in the companion, they can reach
     * its private fields.
     */
    companion object{
        /**
         * Maps the clicked row to its child index, which setTabSelected uses as the tab position.
         */
        private fun onTabClicked(tabView: VerticalTabView, view:View) {
            if (tabView.canTouch){
                tabView.setTabSelected(tabView.tabContainer?.indexOfChild(view))
            }
        }

        /**
         * Uses the first tab's laid-out indicator x as the start for every tab and adds
         * indicatorOffset to get the end. Example: x 12 with an offset of 24 gives an end of 36.
         * It then runs the select animation on selectedTab.
         */
        private fun onTitleLaidOut(tabView: VerticalTabView, titleView: TabTitleView) {
            tabView.indicatorStartX = titleView.getIndicatorView()?.x?:0f
            tabView.indicatorEndX = tabView.indicatorStartX + tabView.indicatorOffset
            tabView.tabContainer?.animateSelect(tabView.selectedTab!!)
        }

        // Breaks a title that does not fit on one line with a hyphen at the first line end
        private fun ellipsizeTitle(tabTitle:TabTitleView){
            // Returns early when the measured text fits within the width minus the left padding.
            // Otherwise it removes existing hyphens and splits the text one character before the
            // end of the first laid-out line. Example: the first line ends at offset 8, so end is
            // 7; characters 0 to 6 are kept, then "-\n" is added, then the rest from index 7.
            tabTitle.getTitleView()?.run {
                var titleText=this.getText().toString()
                val width=this.width-this.paddingLeft
                if(paint?.measureText(titleText)!!<=width){
                    return
                }
                if (titleText.contains("-")){
                    titleText=titleText.replace("-","")
                }
                val end=(layout.getLineEnd(0)-1)
                titleText=titleText.substring(0,end)+"-\n"+titleText.substring(end)
                this.text=titleText
            }
        }
    }
}
