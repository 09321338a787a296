package com.vivo.newsreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vivo.newsreader.frameapi.application.FrameApiApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bottom navigation switches tabs through ReuseFragmentNavigator, which keeps each tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private MainActivity start() {
        FrameApiApplication app = (FrameApiApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("app_authorized", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static FragmentManager tabs(MainActivity activity) {
        return ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_container)).getChildFragmentManager();
    }

    private static Fragment select(MainActivity activity, int tab) {
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        navigation.setSelectedItemId(navigation.getMenu().getItem(tab).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        return tabs(activity).getPrimaryNavigationFragment();
    }

    @Test
    public void tabsSwitchInAnyOrderAndEachKeepsItsOneFragment() {
        MainActivity activity = start();
        Fragment[] shown = {tabs(activity).getPrimaryNavigationFragment(), select(activity, 1), select(activity, 2)};

        for (int tab : new int[] {0, 2, 1, 0, 1, 2, 0, 2, 0, 1, 1, 0}) {
            Fragment fragment = select(activity, tab);
            assertSame(shown[tab], fragment);
            assertTrue(fragment.isVisible());
            for (Fragment other : shown) {
                assertTrue(other == fragment || other.isHidden());
            }
        }
        assertEquals(3, tabs(activity).getFragments().size());
    }
}
