/*
 * Robolectric tests for MainActivity's bottom tabs. They check that switching keeps one fragment
 * per tab and hides the others, and that a night-mode recreation re-themes the tabs and can be
 * backed out of. They also check the order of page events for the listening player, and that the
 * Video tab's player pauses and resumes with the tab. start stores the authorized flag and builds
 * the activity, and tabs reaches the nav host's child fragment manager. select taps a tab item,
 * idles the main looper and returns the primary navigation fragment.
 */
package com.vivo.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vivo.newsreader.article.voice.ArticleVoiceManager;
import com.vivo.newsreader.common.events.ArticleEvents;
import com.vivo.newsreader.frameapi.application.FrameApiApplication;
import com.vivo.newsreader.livedatabus.LiveDataBus;
import com.vivo.newsreader.video.VideoTestSupport;
import com.vivo.newsreader.video.cache.PlayControllerRegistry;
import com.vivo.newsreader.video.cache.VideoPlayController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

/** The bottom navigation switches tabs through ReuseFragmentNavigator, which keeps each tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @After
    public void stopKoin() {
        // the Video tab's players stop, as the video tests leave them
        PlayControllerRegistry.INSTANCE.getControllers().forEach(VideoPlayController::reset);
        // Clearing after the reset keeps one test's controllers out of the list the next test
        // reads, where the last entry is taken as the Video tab's.
        PlayControllerRegistry.INSTANCE.getControllers().clear();
        GlobalContext.INSTANCE.stopKoin();
    }

    private ActivityController<MainActivity> start() {
        FrameApiApplication app = (FrameApiApplication) RuntimeEnvironment.getApplication();
        // commit rather than apply, so the flag is on disk before the activity reads it. Without
        // the flag the consent screen would show instead of the tabs.
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("app_authorized", true).commit();
        // made on this thread as ArticleApplication makes it when the modules start (its player needs a looper);
        // otherwise the News tab's hide would first read it from a worker thread
        ArticleVoiceManager.INSTANCE.isOpenArticleRead();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static FragmentManager tabs(MainActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_container)).getChildFragmentManager();
    }

    private static Fragment select(MainActivity activity, int tab) {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(navigation.getMenu().getItem(tab).getItemId());
        // The navigation's fragment transaction runs on the main looper, so it is idled before the
        // primary fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return tabs(activity).getPrimaryNavigationFragment();
    }

    @Test
    public void tabsSwitchInAnyOrderAndEachKeepsItsOneFragment() {
        MainActivity activity = start().get();
        // Indexed by tab: tab 0's fragment is current at start, and tabs 1 and 2 get theirs by
        // being selected.
        Fragment[] shown = {tabs(activity).getPrimaryNavigationFragment(), select(activity, 1), select(activity, 2)};

        // Starting from tab 2, these twelve switches cover all six ordered pairs of different tabs
        // plus a reselect of tab 1. Each one must bring back the very same fragment with the other
        // two hidden.
        for (int tab : new int[] {0, 2, 1, 0, 1, 2, 0, 2, 0, 1, 1, 0}) {
            Fragment fragment = select(activity, tab);
            assertSame(shown[tab], fragment);
            assertTrue(fragment.isVisible());
            for (Fragment other : shown) {
                assertTrue(other == fragment || other.isHidden());
            }
        }
        // Three fragments in the child manager means no switch added a new one.
        assertEquals(3, tabs(activity).getFragments().size());
    }

    @Test
    public void aNightModeSwitchReThemesTheTabsAndBackingOutLeavesNoCrash() {
        ActivityController<MainActivity> controller = start();

        // the system night setting comes with a ui-mode configuration change, which recreates the screen
        Application app = RuntimeEnvironment.getApplication();
        // The setting is written and its URI notified so that an observer of it sees the change
        // before the configuration change below.
        Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 1);
        app.getContentResolver().notifyChange(Uri.parse(Settings.System.CONTENT_URI + "/vivo_nightmode_used"), null);
        RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity night = controller.get();
        Fragment news = tabs(night).getPrimaryNavigationFragment();
        // The cast fails if the News tab's background is not a ColorDrawable, so this checks both
        // the drawable type and the black colour.
        assertEquals(Color.BLACK, ((ColorDrawable) news.requireView().getBackground()).getColor());
        assertFalse(select(night, 1).isHidden());
        assertTrue(news.isHidden());
        assertSame(news, select(night, 0));

        // Backing out of the recreated activity must finish it, and pause, stop and destroy must
        // then run without throwing.
        night.onBackPressed();
        assertTrue(night.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theFloatingPlayerOfListeningFollowsOntoTheTabsAndHidesOnTheVideoTab() {
        // ArticleVoiceManager restores its floating player on pageResumed and removes it on pagePaused; videoTabEntered
        // pauses listening and hides the player, videoTabLeft shows it again
        ArticleEvents events = LiveDataBus.Companion.get().createApi(ArticleEvents.class);
        List<Object> heard = new ArrayList<>();
        events.getPageResumed().observeForever(page -> heard.add(page.getSecond()));
        events.getPagePaused().observeForever(page -> heard.add("left " + page));
        events.getVideoTabEntered().observeForever(page -> heard.add("video tab entered"));
        events.getVideoTabLeft().observeForever(page -> heard.add("video tab left"));
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();

        ActivityController<MainActivity> controller = start();
        select(controller.get(), 1);
        select(controller.get(), 2);
        select(controller.get(), 0);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        // Tab 1 is the Video tab, so selecting it sends videoTabEntered, and leaving it for tab 2
        // sends videoTabLeft. Tab 0 adds nothing, and pause sends pagePaused with a page whose
        // string form is MainActivity. The first entry is the second element of the pageResumed
        // pair.
        assertEquals(Arrays.asList(controller.get().getWindow().getDecorView(), "video tab entered",
                "video tab left", "left MainActivity"), heard);
    }

    /** The Video tab's first clip has begun (its cover gave way to the picture) and its player is playing. */
    private static boolean playing(Fragment videoTab, VideoPlayController controller) {
        // Only adapter position 0 is checked. A null holder, as before the list has laid out,
        // counts as not playing.
        RecyclerView.ViewHolder first = videoTab.requireView().<RecyclerView>findViewById(R.id.video_list)
                .findViewHolderForAdapterPosition(0);
        // Both the INVISIBLE cover and isPlaying are required, so a player running under a
        // still-visible cover does not count.
        return first != null && first.itemView.findViewById(R.id.video_photo).getVisibility() == View.INVISIBLE
                && controller.isPlaying();
    }

    @Test
    public void leavingTheVideoTabPausesItsVideoAndReturningPlaysItAgain() {
        NewsServer.INSTANCE.start();
        MainActivity activity = start().get();
        Fragment video = select(activity, 1);
        // the newest registered: the Video tab's, made as it showed
        List<VideoPlayController> controllers = PlayControllerRegistry.INSTANCE.getControllers();
        VideoPlayController controller = controllers.get(controllers.size() - 1);
        VideoTestSupport.INSTANCE.waitFor("the video playing", () -> playing(video, controller));

        // isPlaying is checked right after each switch with no wait, so pausing must happen during
        // the switch, while playing again is waited for.
        for (int other : new int[] {0, 2}) {
            select(activity, other);
            assertFalse("the video plays on after leaving the Video tab", controller.isPlaying());
            select(activity, 1);
            VideoTestSupport.INSTANCE.waitFor("the video playing again", () -> playing(video, controller));
        }
    }
}
