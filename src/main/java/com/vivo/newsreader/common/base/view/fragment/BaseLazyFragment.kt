/*
 * Adds a one-shot lazyLoad hook to BaseFragment and logs every lifecycle callback. The pendingLoad
 * flag is set in onCreate and onDestroyView and cleared by the next onResume, which then calls
 * lazyLoad. So lazyLoad runs once per creation or view rebuild, not on every resume.
 */
package com.vivo.newsreader.common.base.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.View

import com.vivo.newsreader.log.NewsLog

abstract class BaseLazyFragment : BaseFragment() {

    companion object {
        private const val TAG = "BaseLazyFragment"
    }

    /**
     * 该变量只是用来控制是否调用lazyLoad方法，去做初始化操作；而不是用来标记此时fragment处于可见状态还是不可见状态，
     * */
    private var pendingLoad = true

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        NewsLog.debug(TAG, "onHiddenChanged:hidden=$hidden")
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onViewCreated(view,savedInstanceState)来进行初始化
     * */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        NewsLog.debug(TAG, "onViewCreated")
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onAttach(context)来进行初始化
     * */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        NewsLog.debug(TAG, "onAttach")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        NewsLog.debug(TAG, "onCreate")
        // Together with the initializer and onDestroyView, makes the first onResume after creation
        // trigger lazyLoad.
        pendingLoad = true
    }

    override fun onStart() {
        super.onStart()
        NewsLog.debug(TAG, "onStart")
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onResume()来进行初始化
     * */
    override fun onResume() {
        // super runs first, so BaseFragment has re-read a folded state before lazyLoad sees it.
        super.onResume()
        NewsLog.debug(TAG, "onResume")
        if (pendingLoad) {
            // Cleared before the call, so resume, pause, resume calls lazyLoad only once. Hiding
            // the fragment never resets the flag; only a view rebuild does.
            pendingLoad = false
            lazyLoad()
        }
    }

    override fun onPause() {
        super.onPause()
        NewsLog.debug(TAG, "onPause")
    }

    override fun onStop() {
        super.onStop()
        NewsLog.debug(TAG, "onStop")
    }

    /**
     * 子类重写该方法的时候，一定要调用 super.onDestroyView()来进行初始化
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NewsLog.debug(TAG, "onDestroyView")
        // 视图重建后再次执行lazyLoad
        pendingLoad = true
    }

    override fun onDestroy() {
        super.onDestroy()
        NewsLog.debug(TAG, "onDestroy")
    }

    override fun onDetach() {
        super.onDetach()
        NewsLog.debug(TAG, "onDetach")
    }

    /**
     * fragment创建或视图重建后，首次onResume时调用
     * */
    protected abstract fun lazyLoad()
}
