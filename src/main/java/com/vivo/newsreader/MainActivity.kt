package com.vivo.newsreader

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.vivo.newsreader.account.AccountManager
import com.vivo.newsreader.article.model.ChannelEventBean
import com.vivo.newsreader.article.viewmodel.ChannelEventViewModel
import com.vivo.newsreader.common.ArticleStyles
import com.vivo.newsreader.common.events.ArticleEvents
import com.vivo.newsreader.common.events.KeyEvents
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.utils.PrivacyAgreeUploadUtils
import com.vivo.newsreader.common.utils.preference.PreferenceDelegate
import com.vivo.newsreader.databinding.ArticleLayoutBinding
import com.vivo.newsreader.databinding.PermissionLayoutBinding
import com.vivo.newsreader.databinding.SplashEnterLayoutBinding
import com.vivo.newsreader.flash.MainAnimHelper
import com.vivo.newsreader.frameapi.service.ISettingModuleService
import com.vivo.newsreader.frameapi.service.ModuleServiceManager
import com.vivo.newsreader.livedatabus.LiveDataBus
import com.vivo.newsreader.log.NewsLog
import com.vivo.newsreader.video.cache.PlayControllerRegistry
import com.vivo.newsreader.widget.ReuseFragmentNavigator

/**
 * The screen the launcher opens. On a first launch it shows the consent screen over the tabs;
 * agreeing stores app_authorized and starts the modules. Once authorized it shows the splash and
 * the bottom navigation, whose tabs live in nav_host_container. LaunchActivity forwards deep links
 * here as VIEW intents.
 */
class MainActivity : AppCompatActivity() {

    private lateinit var binding: ArticleLayoutBinding

    private var restored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restored = savedInstanceState != null && isAuthorized()
        setContentView(R.layout.article_layout)
        binding = ComponentResolver().resolve(this) as ArticleLayoutBinding
        if (isAuthorized()) {
            showSplash()
            showTabs()
        } else {
            showPermission()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (isAuthorized()) {
            openLink(intent)
        }
    }

    /** The floating player of article listening follows onto this screen, as BaseActivity posts it. */
    override fun onResume() {
        super.onResume()
        LiveDataBus.get().createApi(ArticleEvents::class.java).pageResumed.postValue(Pair(javaClass.simpleName, window.decorView))
        if (binding.bottomNavigationView.selectedItemId == R.id.main_tab_video) {
            LiveDataBus.get().createApi(ArticleEvents::class.java).videoTabEntered.postValue(javaClass.simpleName)
        }
    }

    override fun onPause() {
        super.onPause()
        LiveDataBus.get().createApi(ArticleEvents::class.java).pagePaused.postValue(javaClass.simpleName)
    }

    override fun onBackPressed() {
        // The News tab skips its break-point label on the return that follows a back-key exit.
        LiveDataBus.get().with(KeyEvents::class.java).keyBack().post(true)
        super.onBackPressed()
    }

    private fun showPermission() {
        val permissionBinding = PermissionLayoutBinding.bind(binding.viewStubPermission.inflate())
        MainAnimHelper.resetPositions(this, permissionBinding)
        permissionBinding.root.post { MainAnimHelper.playSlideInAnimation(this, permissionBinding) }
        permissionBinding.permissionButtonCancel.setOnClickListener { finish() }
        permissionBinding.permissionButtonAgree.setOnClickListener {
            NewsLog.debug(TAG, "privacy agreed")
            var authorized by PreferenceDelegate(KEY_AUTHORIZED, false)
            authorized = true
            PrivacyAgreeUploadUtils.privateAgreeInsert(this, "", "", 1)
            (application as BaseApplication).initApp()
            MainAnimHelper.prepareAndPlayZoomIn(this, permissionBinding)
            showTabs()
        }
    }

    private fun showSplash() {
        val splashBinding = SplashEnterLayoutBinding.bind(binding.viewStubSplash.inflate())
        // The animator is made on the view's first draw, so it starts after that frame.
        splashBinding.splashEnterView.post { splashBinding.splashEnterView.startSplashAnim() }
    }

    private fun showTabs() {
        // Settings saved on the server (font, texture, list/flip, reading goal) apply as the app starts,
        // only while logged in, as SettingActivity fetches them.
        if (AccountManager.isLoggedIn()) {
            ModuleServiceManager.getInstance()?.getService<ISettingModuleService>("setting_service")?.requestServerSettingData { }
        }
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_container) as NavHostFragment
        val navController = host.navController
        navController.navigatorProvider.addNavigator(
            ReuseFragmentNavigator(this, host.childFragmentManager, R.id.nav_host_container)
        )
        val tabs = binding.bottomNavigationView.menu
        // The tabs join as their fragments come into the build; the first of them starts.
        if (tabs.size() > 0) {
            val graph = navController.navInflater.inflate(R.navigation.main_navigation)
            graph.startDestination = tabs.getItem(0).itemId
            navController.graph = graph
        }
        binding.bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            // Listening to an article pauses and its floating player hides on the Video tab; the
            // player shows again on leaving it.
            if (item.itemId == R.id.main_tab_video) {
                LiveDataBus.get().createApi(ArticleEvents::class.java).videoTabEntered.postValue(javaClass.simpleName)
            } else if (binding.bottomNavigationView.selectedItemId == R.id.main_tab_video) {
                LiveDataBus.get().createApi(ArticleEvents::class.java).videoTabLeft.postValue(javaClass.simpleName)
                // Leaving the Video tab pauses its playing video, as going to the background does.
                PlayControllerRegistry.getControllers().filter { it.isPlaying() }.forEach { it.pause() }
            }
            // The shown tab is popped up to the graph, so a switch never enters the fragments' back
            // stack, whose pop would remove a tab's fragment: each tab keeps its one fragment.
            val options = NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(navController.graph.id, false).build()
            navController.navigate(item.itemId, null, options)
            true
        }
        // Tapping the News tab again scrolls its page to the top or refreshes it (event 5).
        binding.bottomNavigationView.setOnNavigationItemReselectedListener { item ->
            if (item.itemId == R.id.main_tab_news) {
                ViewModelProvider(this).get(ChannelEventViewModel::class.java).setChannelEvent(ChannelEventBean(5))
            }
        }
        if (!restored) {
            openLink(intent)
        }
    }

    /**
     * A link that LaunchActivity forwarded: the News tab skips its first break-point label, and an
     * article link opens the detail page, which reads the link itself.
     */
    private fun openLink(intent: Intent) {
        val link = intent.data ?: return
        NewsLog.debug(TAG, "open link: $link")
        ArticleStyles.setFirstInFromNewsDeepLink(1)
        if (link.path?.contains("detail") == true) {
            val detail = Intent(Intent.ACTION_VIEW, link)
            detail.component = ComponentName(this, "com.vivo.newsreader.article.view.ArticleDetailActivity")
            detail.putExtra("is_show_splash", true)
            startActivity(detail)
        }
    }

    companion object {
        private const val TAG = "MainActivity"
        private const val KEY_AUTHORIZED = "app_authorized"

        fun isAuthorized(): Boolean {
            val authorized by PreferenceDelegate(KEY_AUTHORIZED, false)
            return authorized
        }
    }
}
