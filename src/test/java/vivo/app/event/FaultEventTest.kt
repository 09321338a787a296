/*
 * Reports FaultEvents and reads the log. Recordings appear under _V_ExceptionPolicyManager, and
 * warnings about refused or dropped fields appear under _V_FFPM. A record may appear after
 * report() returns, so recordings are awaited by polling.
 */
package vivo.app.event

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaultEventTest {

    private fun recorded(): List<String> =
        ShadowLog.getLogsForTag("_V_ExceptionPolicyManager").map { it.msg }

    private fun awaitRecords(count: Int): List<String> {
        // Polls every 20 ms for up to 5 s and returns whatever was logged by then. The caller's
        // assertions fail if too few records arrived.
        val deadline = System.currentTimeMillis() + 5_000
        while (recorded().size < count && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return recorded()
    }

    @Test
    fun aValidEventIsRecordedAndInvalidFieldsAreLeftOutOrRefused() {
        FaultEvent(10106, "1.1.4.70", 2, 1)
            .setSubType("10106_3")
            .setReason("10106_4_5") // not under its subtype: left out
            .putData(1, "extra")
            .report()
        val record = awaitRecords(1).single()
        assertTrue(record.startsWith("recordEvent type=10106"))
        assertTrue(record.contains("subtype=10106_3") && record.contains("data1=extra"))
        // The reason does not start with the subtype plus an underscore, 10106_3_, so it is
        // dropped and a warning is logged instead.
        assertTrue(!record.contains("reason="))
        assertTrue(ShadowLog.getLogsForTag("_V_FFPM").any { it.msg.contains("reason is not starts with 10106_3_") })

        FaultEvent(10106, "", 2, 1).report() // no version: refused before recording
        // A refused event leaves no record to wait for, so a fixed 200 ms gives a wrong recording
        // time to show up before the count is checked.
        Thread.sleep(200)
        assertEquals(1, recorded().size)
        assertTrue(ShadowLog.getLogsForTag("_V_FFPM").any { it.msg.contains("forgotten to call the setAppVersion") })
    }
}
