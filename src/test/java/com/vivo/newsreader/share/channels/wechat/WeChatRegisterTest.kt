/*
 * When the receiver gets WeChat's refresh broadcast and the WeChat package is installed, it must
 * send exactly one app-register broadcast. That broadcast's message content is the register URI
 * with the app id. single fails if no broadcast, or more than one, has the register action.
 */
package com.vivo.newsreader.share.channels.wechat

import android.content.Intent
import android.content.pm.PackageInfo
import com.vivo.newsreader.common.base.BaseApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApplication::class)
class WeChatRegisterTest {

    @Test
    fun registersTheAppWithWeChatWhenWeChatStarts() {
        val app = RuntimeEnvironment.getApplication()
        // Installs a bare WeChat package so the receiver sees WeChat present. No signature is set
        // here.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })
        WeChatRegister().onReceive(app, Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        val register = shadowOf(app).broadcastIntents.single { it.action == "com.tencent.mm.plugin.openapi.Intent.ACTION_HANDLE_APP_REGISTER" }
        // The expected content is the exact string built from the app id the receiver uses.
        assertEquals("weixin://registerapp?appid=YOUR_WECHAT_APP_ID", register.getStringExtra("_mmessage_content"))
    }
}
