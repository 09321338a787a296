/*
 * Robolectric tests that build WXEntryActivity with an intent shaped like a reply from WeChat
 * after a share. weChatAnswer builds that reply for a chosen error code. One test checks the
 * activity's log and that it finishes. The other idles BackgroundThread's looper and checks that
 * the SDK logged no outgoing request.
 */
package com.vivo.hiboard.share.ui.activity

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.vivo.hiboard.share.util.BackgroundThread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WXEntryActivityTest {

    /** The answer WeChat sends after a share, signed the way the OpenSDK checks it. */
    private fun weChatAnswer(errCode: Int): Intent {
        // Only errCode is filled in, and toBundle copies the response into the Bundle that
        // putExtras adds below.
        val resp = SendMessageToWX.Resp().apply { this.errCode = errCode }
        val content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID"
        return Intent().apply {
            component = ComponentName("com.vivo.newsreader", "com.vivo.newsreader.wxapi.WXEntryActivity")
            putExtras(android.os.Bundle().also { resp.toBundle(it) })
            putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            putExtra("_mmessage_content", content)
            putExtra("_mmessage_sdkVersion", 0x28000000)
            putExtra("_mmessage_appPackage", "com.tencent.mm")
            // The content, version number and package given to this call are the same values put
            // in the other extras, so a change to one of those extras must be made here too.
            putExtra("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, 0x28000000, "com.tencent.mm"))
            putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX)
        }
    }

    @Test
    fun handlesWeChatAnswerAndCloses() {
        val activity = Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL))
            .setup().get()

        val logged = ShadowLog.getLogsForTag("HiboardShare.WXEntryActivity").map { it.msg }
        // The whole log for the tag is compared in order, so any extra or missing line under that
        // tag fails the test.
        assertEquals(listOf("WXEntryActivity", "BaseResp.ErrCode.ERR_USER_CANCEL"), logged)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sendsNoShareRequestWhileHandlingWeChatAnswer() {
        Robolectric.buildActivity(WXEntryActivity::class.java, weChatAnswer(BaseResp.ErrCode.ERR_OK)).setup()
        // Work queued on BackgroundThread's handler runs only when its looper is idled, so this
        // lets any such work log before the check.
        shadowOf(BackgroundThread.getHandler().looper).idle()

        val sdkLogged = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").map { it.msg }
        assertTrue(sdkLogged.toString(), sdkLogged.none { it.startsWith("sendReq") })
    }
}
