/*
 * Checks that the Robolectric-created BaseApplication is the object both getInstance and instance
 * return. It also checks that ViewModelProvider, using that application as its store owner, hands
 * back one shared AppConfig whichever reference is used.
 */
package com.vivo.newsreader.common.base

import androidx.lifecycle.ViewModelProvider
import com.vivo.newsreader.config.AppConfig
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class BaseApplicationTest {

    @Test
    fun theApplicationKeepsOneViewModelOfEachKindForTheProcess() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        assertSame(app, BaseApplication.getInstance())
        val factory = ViewModelProvider.NewInstanceFactory()
        assertSame(
            ViewModelProvider(app, factory).get(AppConfig::class.java),
            ViewModelProvider(BaseApplication.instance, factory).get(AppConfig::class.java)
        )
    }
}
