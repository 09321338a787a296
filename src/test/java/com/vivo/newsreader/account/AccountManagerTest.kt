/*
 * Checks that a sign-in or sign-out made through AccountPassportProvider reaches AccountManager's
 * state, the loggedIn toggle on LiveDataBus and AccountChangeAidlManager's listeners. Each test
 * signs in or out and then drains the main looper before asserting, since the assertions expect
 * the change to be delivered by then. The @After hook signs out and unregisters AccountManager's
 * listener, so the next test starts signed out with no listener.
 */
package com.vivo.newsreader.account

import com.evmerel.account.base.AccountChangeCallback
import com.evmerel.account.base.aidl.AccountChangeAidlManager
import com.evmerel.account.base.passport.provider.AccountPassportProvider
import com.vivo.newsreader.common.base.BaseApplication
import com.vivo.newsreader.common.events.ToggleEvents
import com.vivo.newsreader.livedatabus.LiveDataBus
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import newsserver.NewsServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class AccountManagerTest {

    /**
     * JUnit runs this after each test, failed ones included, so the passport provider's sign-in
     * and AccountManager's registration do not carry over into the next test.
     */
    @After
    fun signOut() {
        AccountPassportProvider.signOut()
        AccountManager.unregisterAccountsListener()
    }

    @Test
    fun signInThroughAccountServiceReachesCallers() = runBlocking {
        // The repository fetch at the end of the test reads the account from this fake server.
        NewsServer.start()
        val loginStates = mutableListOf<Boolean>()
        // observeForever records every value posted to loggedIn. The whole list is compared later,
        // so an extra or repeated post would fail the test.
        LiveDataBus.getLazyInstance().createApi(ToggleEvents::class.java).loggedIn.observeForever { loginStates.add(it) }
        // Registered before the sign-in, so the signed-out start state is asserted first.
        AccountManager.registerAccountsListener()
        assertFalse(AccountManager.isLoggedIn())
        assertNull(AccountManager.getOpenId())

        AccountPassportProvider.signIn("reader-001", "Mia")
        // Runs the queued main-looper work so the sign-in notification has been handled before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AccountManager.isLoggedIn())
        assertEquals("reader-001", AccountManager.getOpenId())
        assertEquals(listOf(true), loginStates)
        // toList().single() needs the flow to finish after exactly one emission. That value may be
        // null, which is why name is read with ?.
        val info = AccountRepository().fetchAccountInfo(AccountManager.getOpenId()).toList().single()
        assertEquals("Mia Reader", info?.name)
    }

    @Test
    fun signOutClearsTheOpenId() {
        val loginStates = mutableListOf<Boolean>()
        LiveDataBus.getLazyInstance().createApi(ToggleEvents::class.java).loggedIn.observeForever { loginStates.add(it) }
        AccountManager.registerAccountsListener()
        AccountPassportProvider.signIn("reader-001", "Mia")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("reader-001", AccountManager.getOpenId())

        AccountPassportProvider.signOut()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(AccountManager.isLoggedIn())
        assertNull(AccountManager.getOpenId())
        // One post per change, in order: true from the sign-in, then false from the sign-out.
        assertEquals(listOf(true, false), loginStates)
    }

    @Test
    fun anAccountChangeReachesTheChangeListeners() {
        val changes = mutableListOf<String>()
        val listener = AccountChangeCallback { changes.add(it) }
        AccountChangeAidlManager.getInstance().addListener(listener)
        // The listener receives a JSON string, and the test expects its msg field to carry the
        // second argument.
        AccountChangeAidlManager.getInstance().onAccountsChange(1, "login", "main")
        shadowOf(Looper.getMainLooper()).idle()
        // Removed only after idling, so the delivery happens while the listener is registered and
        // the shared singleton keeps no listener for later tests.
        AccountChangeAidlManager.getInstance().removeListener(listener)

        assertEquals(1, changes.size)
        assertEquals("login", JSONObject(changes[0]).getString("msg"))
    }
}
