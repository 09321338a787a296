package com.vivo.newsreader;

import static org.junit.Assert.assertNotSame;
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

/** The bottom navigation switches tabs through ReuseFragmentNavigator, which keeps the first tab's fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aTabShowsItsFragmentAndTheFirstTabKeepsItsOwn() {
        FrameApiApplication app = (FrameApiApplication) RuntimeEnvironment.getApplication();
        app.getSharedPreferences("default", Context.MODE_PRIVATE).edit().putBoolean("app_authorized", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager tabs = ((NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_container)).getChildFragmentManager();
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation_view);
        Fragment first = tabs.getPrimaryNavigationFragment();

        navigation.setSelectedItemId(navigation.getMenu().getItem(1).getItemId());
        shadowOf(Looper.getMainLooper()).idle();
        Fragment second = tabs.getPrimaryNavigationFragment();

        assertNotSame(first, second);
        assertTrue(second.isVisible());
        assertTrue(first.isHidden());

        navigation.setSelectedItemId(navigation.getMenu().getItem(0).getItemId());
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(first, tabs.getPrimaryNavigationFragment());
        assertTrue(first.isVisible());
    }
}
