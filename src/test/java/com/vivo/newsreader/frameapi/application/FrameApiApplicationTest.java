/*
 * Runs with FrameApiApplication as the Robolectric application and compares its module list before
 * and after initApp.
 */
package com.vivo.newsreader.frameapi.application;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.vivo.newsreader.push.PushApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Before consent no module loads; initApp, called on agreeing, loads them on the app's context. */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrameApiApplication.class)
public class FrameApiApplicationTest {

    @Test
    public void initAppLoadsTheModuleApplicationsOnTheAppContext() {
        FrameApiApplication app = (FrameApiApplication) RuntimeEnvironment.getApplication();
        assertTrue(app.getModules().isEmpty());

        app.initApp();

        // anyMatch only requires the push module to be among those loaded, so other modules may be
        // present too.
        assertTrue(app.getModules().stream().anyMatch(module -> module instanceof PushApplication));
        for (BaseModuleApplication module : app.getModules()) {
            // assertSame checks identity, so a context that is equal but is a separate object
            // fails both checks.
            assertSame(app.getBaseContext(), module.getBaseContext());
            assertSame(app, module.getApplicationContext());
        }
    }
}
