/*
 * Robolectric tests of how the app starts: the launcher and view links resolved through the
 * manifest, the consent screen's agree and cancel buttons, and module loading on agreement. They
 * also cover the splash of a later launch, link forwarding from LaunchActivity to MainActivity and
 * on to ArticleDetailActivity, and the data-usage broadcast. launch resolves an intent to the
 * manifest's activity and builds it. authorize stores the consent flag a later launch reads. Koin
 * is stopped after each test so the next test's application can start it again.
 */
package com.vivo.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vivo.newsreader.common.ArticleStyles;
import com.vivo.newsreader.frameapi.application.FrameApiApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

/** The start path: launcher and links through the manifest, the consent screen, the modules, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    private FrameApiApplication app() {
        return (FrameApiApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private void authorize() {
        app().getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("app_authorized", true).commit();
    }

    /** Starts the activity that the manifest gives the intent to. */
    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        // If no activity of the manifest takes the intent, resolveActivity gives null and the test
        // fails here.
        String name = app().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app(), name);
        return Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
    }

    private Intent launcher() {
        // setPackage limits resolution to this app's manifest.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
    }

    /** The tab bar is shown, and the first of its tabs, when it has one. */
    private boolean tabsShown(Activity activity) {
        NavHostFragment host = (NavHostFragment) ((MainActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_container);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation_view);
        NavDestination shown = host.getNavController().getCurrentDestination();
        // With an empty menu no destination may be current. Otherwise the current destination must
        // be the first menu item, which relies on item ids matching destination ids.
        return tabs.isShown() && (tabs.getMenu().size() == 0
                ? shown == null : shown.getId() == tabs.getMenu().getItem(0).getItemId());
    }

    @Test
    public void launcherOpensTheConsentScreenOnAFirstLaunch() throws Exception {
        Activity activity = launch(launcher());

        assertTrue(activity instanceof MainActivity);
        // Without authorize the stored flag is unset, so a first launch must stop at consent.
        assertFalse(MainActivity.Companion.isAuthorized());
        assertTrue(activity.findViewById(R.id.permission_layout).isShown());
        assertTrue(activity.findViewById(R.id.permission_button_agree).isShown());
    }

    @Test
    public void agreeingStoresTheFlagLoadsTheModulesAndShowsTheTabs() throws Exception {
        Activity activity = launch(launcher());
        // Modules load only after agreement, so the list starts empty and must be filled by the
        // click's queued work within the five seconds idled below.
        assertTrue(app().getModules().isEmpty());

        activity.findViewById(R.id.permission_button_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(MainActivity.Companion.isAuthorized());
        assertFalse(app().getModules().isEmpty());
        assertTrue(tabsShown(activity));
        assertFalse(activity.findViewById(R.id.permission_layout).isShown());
    }

    @Test
    // a sandbox of its own: the bus keeps the usage observers of earlier tests' applications, which would kill too
    @Config(instrumentedPackages = "com.vivo.newsreader.livedatabus")
    public void aDataUsageExcessInTheFirstSessionKillsTheAppOnlyInTheBackground() throws Exception {
        // Built directly and agreed to, so this runs in the first session with modules loaded.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.permission_button_agree).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent excess = new Intent("com.iqoo.secure.action.DATA_USAGE_EXCESS").putExtra("type", 1);

        app().sendBroadcast(excess);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // After pause and stop the same broadcast must kill the process. ShadowProcess records the
        // kill rather than performing it.
        controller.pause().stop();
        app().sendBroadcast(excess);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancellingTheConsentClosesTheApp() throws Exception {
        Activity activity = launch(launcher());

        // Nothing is idled, so the activity must be finishing as soon as the click returns.
        activity.findViewById(R.id.permission_button_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertFalse(MainActivity.Companion.isAuthorized());
    }

    @Test
    public void aSecondLaunchGoesStraightToTheTabs() throws Exception {
        authorize();

        Activity activity = launch(launcher());

        assertTrue(tabsShown(activity));
        // With consent stored the consent layout is not in the view tree at all, not merely
        // hidden.
        assertNull(activity.findViewById(R.id.permission_layout));
    }

    @Test
    public void theSplashOfASecondLaunchPlaysAndThenHides() throws Exception {
        authorize();
        Activity activity = launch(launcher());
        View splash = activity.findViewById(R.id.splash_enter_view);

        // The splash is drawn once into a bitmap, and then one second of looper time must be
        // enough for it to end up GONE.
        splash.draw(new Canvas(Bitmap.createBitmap(splash.getWidth(), splash.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.GONE, splash.getVisibility());
    }

    @Test
    public void aViewLinkSentToLaunchActivityReachesMainActivity() throws Exception {
        authorize();
        Uri link = Uri.parse("newsreader://article/detail?enterPage=10");

        Activity launchActivity = launch(new Intent(Intent.ACTION_VIEW, link));
        // LaunchActivity starts MainActivity with the same data and finishes, and for this link
        // the style mode must become 2.
        Intent forwarded = shadowOf(app()).getNextStartedActivity();

        assertTrue(launchActivity instanceof LaunchActivity);
        assertTrue(launchActivity.isFinishing());
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getData());
        assertEquals(2, ArticleStyles.INSTANCE.getStyleMode());

        // MainActivity built from the forwarded intent must in turn start ArticleDetailActivity
        // with the same link, and isFirstInFromDeepLink must read 1.
        Robolectric.buildActivity(MainActivity.class, forwarded).setup();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.vivo.newsreader.article.view.ArticleDetailActivity", detail.getComponent().getClassName());
        assertEquals(link, detail.getData());
        assertEquals(1, ArticleStyles.INSTANCE.isFirstInFromDeepLink());
    }

    @Test
    public void aLinkOpensItsArticleOnlyOnceThoughTheScreenIsRecreated() {
        authorize();
        Uri link = Uri.parse("newsreader://article/detail?enterPage=10");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        Intent detail = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.vivo.newsreader.article.view.ArticleDetailActivity", detail.getComponent().getClassName());

        // a configuration change (rotation, night mode) recreates the screen with the same intent
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        // The earlier getNextStartedActivity consumed the first start, so a null here means
        // recreating the activity did not open the article again.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aPlainStartOfLaunchActivityOpensMainActivityOnlyBeforeConsent() {
        Intent plain = new Intent(app(), LaunchActivity.class);

        Robolectric.buildActivity(LaunchActivity.class, plain).setup();
        Intent forwarded = shadowOf(app()).getNextStartedActivity();
        // Before consent the forwarded intent is ACTION_VIEW with no data, and the style mode
        // stays 0.
        assertEquals(Intent.ACTION_VIEW, forwarded.getAction());
        assertNull(forwarded.getData());
        assertEquals(0, ArticleStyles.INSTANCE.getStyleMode());

        authorize();
        Robolectric.buildActivity(LaunchActivity.class, plain).setup();
        // Once consent is stored, the same plain start queues no activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
