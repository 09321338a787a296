/*
 * Hosts one ChildCollectionFragment for each entry in CollectionConstants.tabIndexes, inside a
 * ViewPager2 linked two ways with a CustomTabLayout. Children call back into enterEditMode,
 * updateSelectCount and scrollToTop, which switch between the normal title and the edit bar and
 * lock or unlock paging. Sign-in changes and collection-change events both lead to a reload of the
 * children that are already added, and the login state also decides whether the list or the
 * sign-in prompt is visible.
 */
package com.vivo.newsreader.collection.view

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.collection.R
import com.vivo.newsreader.collection.adapter.CollectionFragmentAdapter
import com.vivo.newsreader.collection.binding.CollectionEditBinding
import com.vivo.newsreader.collection.constant.CollectionConstants
import com.vivo.newsreader.common.base.view.fragment.BaseFragment
import com.vivo.newsreader.common.events.CollectionEvents
import com.vivo.newsreader.common.events.ToggleEvents
import com.vivo.newsreader.common.utils.LifecycleOwnerViewBindingProperty
import com.vivo.newsreader.common.utils.requireViewOf
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.widget.common.CustomTabLayout

/**
 * The Collection tab: one ChildCollectionFragment a type (all, articles, videos, marks) under a tab
 * bar, the title bar that turns into the edit bar while a child is in edit mode, and the sign-in
 * prompt in their place while no account is signed in.
 */
class CollectionFragment : BaseFragment() {
    /**
     * requireViewOf resolves a Fragment to requireView(), so this binding can only be read while
     * the fragment's view exists.
     */
    private val binding: CollectionEditBinding by LifecycleOwnerViewBindingProperty { component: Any ->
        CollectionEditBinding.bind(requireViewOf(component))
    }
    /**
     * Indexed like the pager pages, which is what lets currentChild map the pager position to a
     * child.
     */
    private val children = ArrayList<ChildCollectionFragment>()

    private val loginObserver = Observer<Boolean> { updateLoginState() }

    override fun getLayoutId(): Int = R.layout.collection_fragment

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is cleared first so that a recreated view does not append a second set of
        // children.
        children.clear()
        CollectionConstants.tabIndexes.forEach { type ->
            children.add(ChildCollectionFragment.newInstance(Bundle().apply { putInt("collection_type", type) }))
        }
        val pager = binding.collectionContent.collectionViewPager
        val tabs = binding.collectionContent.tabLayout
        pager.adapter = CollectionFragmentAdapter(this, children)
        // Keeping every page alive means each child stays added, so the isAdded filters below
        // reach all tabs.
        pager.offscreenPageLimit = children.size
        // Titles come from tabTypeIds and pages from tabIndexes, so the two lists must stay the
        // same length and in the same order for a tab index to match a pager position.
        tabs.setTabs(CollectionConstants.tabTypeIds.map { getString(it) }, object : CustomTabLayout.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
                pager.currentItem = index
            }
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                tabs.selectTab(position)
                // Leaving a page ends edit mode on every other added child, so at most the visible
                // page can be editing.
                children.forEachIndexed { index, child -> if (index != position && child.isAdded) child.exitEditModeIfNeeded() }
            }
        })
        // Cancel acts only on the visible child; if the pager index has no child, nothing happens.
        binding.cancel.setOnClickListener { currentChild()?.exitEditMode() }
        binding.collectionLoginContent.loginButton.setOnClickListener { AccountManager.login(requireActivity()) }
        LiveDataBus.getLazyInstance().createApi(ToggleEvents::class.java).loggedIn.observe(viewLifecycleOwner, loginObserver)
        // Any collection change reloads every added child from its first page.
        LiveDataBus.getLazyInstance().createApi(CollectionEvents::class.java).collectionsChanged.observe(viewLifecycleOwner) { children.filter { it.isAdded }.forEach { it.requestData(true) } }
        updateLoginState()
    }

    private fun currentChild(): ChildCollectionFragment? =
        children.getOrNull(binding.collectionContent.collectionViewPager.currentItem)

    /**
     * Runs once at setup and again on each login event. A signed-out user sees only the prompt and
     * no request is made.
     */
    private fun updateLoginState() {
        val loggedIn = AccountManager.isLoggedIn()
        binding.collectionContent.root.visibility = if (loggedIn) View.VISIBLE else View.GONE
        binding.collectionLoginContent.root.visibility = if (loggedIn) View.GONE else View.VISIBLE
        if (loggedIn) children.filter { it.isAdded }.forEach { it.requestData(true) }
    }

    /** A child entered edit mode: the edit bar replaces the title, and the pages stay put. */
    fun enterEditMode() {
        binding.normalTitle.visibility = View.GONE
        binding.editTitle.visibility = View.VISIBLE
        // Swiping is locked so the page being edited stays in view; the count starts from 0 for
        // the new selection.
        binding.collectionContent.collectionViewPager.isUserInputEnabled = false
        updateSelectCount(0)
    }

    /** Back from edit mode (or the tab picked again): the title returns and the list goes to its top. */
    fun scrollToTop() {
        binding.editTitle.visibility = View.GONE
        binding.normalTitle.visibility = View.VISIBLE
        binding.collectionContent.collectionViewPager.isUserInputEnabled = true
        currentChild()?.scrollToTop()
    }

    fun updateSelectCount(count: Int) {
        binding.selectCount.text = getString(R.string.collection_selected_count, count)
    }

    /**
     * These hooks do nothing here; fold, orientation and night-mode changes leave this tab's state
     * as it is.
     */
    override fun onFoldStateChanged(isFold: Boolean) {
    }

    override fun onOrientationChange(isPortrait: Boolean) {
    }

    override fun onFoldStateRefresh() {
    }

    override fun onNightModeChanged(isNightMode: Boolean) {
    }
}
