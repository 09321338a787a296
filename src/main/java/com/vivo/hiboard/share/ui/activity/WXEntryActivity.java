/*
 * Serves as the WeChat SDK entry point: when the SDK recognizes the launching intent as one of its
 * callbacks, the activity closes straight away, and otherwise it treats the intent extras as a
 * webpage share request. onCreate builds the API with the app id from ShareManager, falling back
 * to a fixed string when that id is null, and tries handleIntent first. If that succeeds the
 * activity finishes; otherwise it copies the extras into fields, posts shareWebpage to
 * BackgroundThread and finishes without waiting. onNewIntent sends later callbacks to the same
 * eventHandler, whose onResp logs the result code and also finishes.
 */
package com.vivo.hiboard.share.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.hiboard.share.ShareManager;
import com.vivo.hiboard.share.util.BackgroundThread;
import com.vivo.hiboard.share.util.BitmapUtil;
import com.vivo.hiboard.share.util.LogUtil;

public class WXEntryActivity extends Activity {
    private String shareUrl;
    private IWXAPI api;
    private String imageUrl;
    private Bitmap thumbBitmap;
    private int shareType;
    private String shareTitle;
    private String shareDesc;
    /**
     * onReq does nothing; onResp logs which of the three known error codes arrived, or the default
     * case, and closes the activity whatever the outcome.
     */
    private IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq buseReq) {
        }

        @Override
        public void onResp(BaseResp bbaseResp) {

            switch (bbaseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:

                    LogUtil.d("WXEntryActivity", "BaseResp.ErrCode.ERR_AUTH_DENIED");
                    break;
                case BaseResp.ErrCode.ERR_OK:

                    LogUtil.d("WXEntryActivity", "BaseResp.ErrCode.ERR_OK");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:

                    LogUtil.d("WXEntryActivity", "BaseResp.ErrCode.ERR_USER_CANCEL");
                    break;
                default:

                    LogUtil.d("WXEntryActivity", "BaseResp.ErrCode.default");
                    break;
            }
            finish();
        }

    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("WXEntryActivity", "WXEntryActivity");
        api = WXAPIFactory.createWXAPI(getApplicationContext(),
                ShareManager.getInstance().weChatAppId == null ? "YOUR_WECHAT_APP_ID"
                        : ShareManager.getInstance().weChatAppId, true);
        // handleIntent runs before registerApp; a true result ends onCreate here, so the share
        // extras are read only from intents the SDK did not handle.
        boolean handled = api.handleIntent(getIntent(), eventHandler);
        api.registerApp(ShareManager.getInstance().weChatAppId == null ? "YOUR_WECHAT_APP_ID" : ShareManager.getInstance().weChatAppId);
        if (handled) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (getIntent() == null) {
            finish();
            return;
        }

        shareUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        imageUrl = intent.getStringExtra("picUrl");
        shareTitle = intent.getStringExtra("title");
        shareDesc = intent.getStringExtra("desc");
        // Missing extras give null strings and a shareType of 0, which later leaves the request
        // scene unset.
        shareType = intent.getIntExtra("shareType", 0);

        // shareWebpage only posts a runnable and returns, so finish() runs before the request is
        // built; the runnable still reads this instance's fields and api.
        shareWebpage();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both guards allow onDestroy to run even when onCreate stopped early or no thumbnail was
        // made.
        if (api != null) {
            api.unregisterApp();
        }
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }

    }

    /**
     * Builds the message off the main thread: imageUrl is decoded as a local file path, and when
     * decoding yields null the message has no thumbnail data; an empty shareUrl leaves webpageUrl
     * unset.
     */
    private void shareWebpage() {
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                if (!TextUtils.isEmpty(shareUrl)) {
                    webpage.webpageUrl = shareUrl;
                }
                WXMediaMessage msg = new WXMediaMessage(webpage);
                Bitmap icon = BitmapFactory.decodeFile(imageUrl);
                msg.thumbData = bitmapToThumb(icon);
                msg.title = shareTitle;
                msg.description = shareDesc;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // Code 1 picks the chat session scene and 2 picks the timeline; any other value
                // leaves the SDK's default scene.
                if (1 == shareType) {
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                } else if (2 == shareType) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }

                api.sendReq(req);
            }
        });

    }

    /**
     * Appends the current time in milliseconds to the type, so "webpage" at 1234 ms gives
     * "webpage1234"; a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Scales the decoded image to a 100x100 square regardless of its aspect ratio, recycles the
     * source bitmap, and serializes the scaled copy; null input gives null thumbnail data.
     */
    private byte[] bitmapToThumb(Bitmap bitmap) {
        if (bitmap != null) {
            int compressSize = 100;
            Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, compressSize, compressSize, true);
            bitmap.recycle();
            return BitmapUtil.toByteArray(thumbBitmap, true);
        }
        return null;
    }

    /**
     * Replacing the stored intent keeps getIntent() current, and the handler's onResp finishes
     * this reused instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, eventHandler);
    }
}
