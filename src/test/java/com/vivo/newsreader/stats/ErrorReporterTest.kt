/*
 * Sends two error reports and checks that only the one with a context is logged under the
 * exception policy manager's tag, with its type, subtype, reason and extra message encoded in one
 * record. Logging happens asynchronously, so the test polls the log captured by Robolectric.
 */
package com.vivo.newsreader.stats

import com.vivo.newsreader.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class ErrorReporterTest {

    /**
     * ShadowLog keeps every Log call. This returns the message texts for that one tag, in order.
     */
    private fun recorded(): List<String> =
        ShadowLog.getLogsForTag("_V_ExceptionPolicyManager").map { it.msg }

    @Test
    fun aFaultEventReachesVivoLogAndOneWithoutContextIsDropped() {
        ErrorReporter.report(errorSubType = 3, category = ReportCategory.NetworkErrorCategory(), reason = 4,
            context = ReportContext.ReportSourceDefault(), extraMsg = "timeout")
        ErrorReporter.report(errorSubType = 5, category = ReportCategory.ErrorCategory(), extraMsg = "no context")

        val deadline = System.currentTimeMillis() + 5_000
        // Waits up to 5 s for the first record. The extra 200 ms gives a second, unwanted record
        // time to appear before the tests assert there is just one.
        while (recorded().isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        Thread.sleep(200)
        val record = recorded().single()
        // The record starts with the category's type 10106. The subtype is the type and
        // errorSubType 3, giving 10106_3, and the reason adds reason 4, giving 10106_3_4.
        assertTrue(record, record.startsWith("recordEvent type=10106"))
        assertTrue(record, record.contains("subtype=10106_3") && record.contains("reason=10106_3_4"))
        // The extra message appears as data1.
        assertTrue(record, record.contains("data1=timeout"))
        assertEquals(1, recorded().size)
    }
}
