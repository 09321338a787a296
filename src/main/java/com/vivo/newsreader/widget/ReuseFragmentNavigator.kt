package com.vivo.newsreader.widget

import android.content.Context
import android.os.Bundle

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavDestination
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator

import com.vivo.newsreader.log.NewsLog

import java.util.ArrayDeque

@Navigator.Name("reuseFragment")
class ReuseFragmentNavigator(
    private val mContext: Context,
    private val mFragmentManager: FragmentManager,
    private val mContainerId: Int) : FragmentNavigator(mContext, mFragmentManager, mContainerId) {
    private val TAG = "ReuseFragmentNavigator"

    /**
     * Instantiate and add fragment associated with the destination if not
     * currently added, hide the other fragments and show this one.
     *
     * @param destination Fragment NavDestination
     * @param bundle Arguments to pass to the fragment
     * @param options Additional options for fragment navigation
     * @param navigatorExtras Shared elements to add to the transaction
     * @return the destination if it was pushed onto the back stack, otherwise null
     */
    override fun navigate(destination: FragmentNavigator.Destination, bundle: Bundle?, options: NavOptions?, navigatorExtras: Navigator.Extras?): NavDestination? {
        // After the manager has saved its state no transaction may run, so the call is dropped.
        if (mFragmentManager.isStateSaved) {
            NewsLog.info(TAG,
                "Ignoring navigate() call: FragmentManager has already"
                    + " saved its state")
            return null
        }
        var className = destination.className
        // A leading dot marks a name relative to the app package, e.g. ".ui.Home" becomes the
        // package name plus ".ui.Home".
        if (className!![0] == '.') {
            className = mContext.packageName + className
        }
        // The class name doubles as the fragment tag, so one instance per class is looked up and
        // reused.
        var frag = mFragmentManager.findFragmentByTag(className)
        if (frag == null) {
            frag = instantiateFragment(mContext, mFragmentManager, className, bundle)
        }
        frag.arguments = bundle
        val ft = mFragmentManager.beginTransaction()
        var enterAnim = if (options != null) options.enterAnim else -1
        var exitAnim = if (options != null) options.exitAnim else -1
        var popEnterAnim = if (options != null) options.popEnterAnim else -1
        var popExitAnim = if (options != null) options.popExitAnim else -1
        // -1 means unset; once any is set, the unset ones become 0, e.g. only enter set gives
        // (enter, 0, 0, 0).
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            enterAnim = if (enterAnim != -1) enterAnim else 0
            exitAnim = if (exitAnim != -1) exitAnim else 0
            popEnterAnim = if (popEnterAnim != -1) popEnterAnim else 0
            popExitAnim = if (popExitAnim != -1) popExitAnim else 0
            ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        }
        var fragments = mFragmentManager.fragments
        for (f in fragments) {
            ft.hide(f)
            NewsLog.debug(TAG,"for fragment" + f)
        }
        if(!frag.isAdded){
            ft.add(mContainerId, frag, className)
            NewsLog.debug(TAG, "not add,add mContainerId:"+mContainerId+",className:"+className)
        }
        NewsLog.debug(TAG,"show mContainerId:"+mContainerId+",className:"+className)
        ft.show(frag)
        ft.setPrimaryNavigationFragment(frag)
        @IdRes val destId = destination.id

        // The parent navigator's back stack is private, so it is read through reflection
        val mBackStack: ArrayDeque<Int>
        try {
            val field = FragmentNavigator::class.java.getDeclaredField("mBackStack")
            field.isAccessible = true
            mBackStack = field.get(this) as ArrayDeque<Int>
        } catch (exception: Exception) {
            // If the stack cannot be read, nothing below runs and the call returns null.
            return null
        }

        val initialNavigation = mBackStack.isEmpty()
        // Holds only when the stack already ends with destId.
        val isSingleTopReplacement = (options != null && !initialNavigation && options.shouldLaunchSingleTop()
            && mBackStack.peekLast() == destId)

        var isAdded: Boolean
        // The first destination gets no back-stack key.
        if (initialNavigation) {
            isAdded = true
        } else if (isSingleTopReplacement) {
            // With a single entry nothing is popped and no key is added.
            if (mBackStack.size > 1) {
                // Single Top means we only want one instance on the back stack
                mFragmentManager.popBackStack(formatStackKey(mBackStack.size,mBackStack.peekLast()),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.addToBackStack(formatStackKey(mBackStack.size,destId))
            }
            isAdded = false
        } else {
            // Keys pair the new stack size with destId, e.g. stack [4, 9] plus destId 7 gives
            // "3-7".
            ft.addToBackStack(formatStackKey(mBackStack.size + 1,destId))
            isAdded = true
        }
        if (navigatorExtras is FragmentNavigator.Extras) {
            for ((key, value) in navigatorExtras.sharedElements) {
                ft.addSharedElement(key, value)
            }
        }

        ft.setReorderingAllowed(true)
        ft.commit()
        // Only an added navigation grows the stack and returns the destination; a replacement
        // returns null.
        return if(isAdded){
            mBackStack.add(destId)
            destination
        } else {
            null
        }
    }

    /**
     * Format a stack key from the back stack size and the id of the fragment destination.
     */
    private fun formatStackKey(fragmentsSize: Int,destId: Int): String {
        return "$fragmentsSize-$destId"
    }
}
