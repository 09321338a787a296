/*
 * Base for activities with a share action. Subclasses supply the link, title, description, image
 * source and a mode, and wire shareClickListener in setupShareViews, which runs right after the
 * base onCreate. A click checks the network, then prepares an image according to the mode, keeping
 * the saved file path in imageUrl, and then passes the link to ShareManager. Mode 1 downloads
 * getShareImageUrl and mode 2 snapshots getShareView; any other mode prepares no image. Open share
 * UI is dismissed when instance state is saved.
 */
package com.vivo.webviewsdk.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.vivo.hiboard.share.ShareManager;
import com.vivo.hiboard.share.util.BitmapCallback;
import com.vivo.hiboard.share.util.ImageLoader;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.ResourceIds;
import com.vivo.webviewsdk.util.IoUtils;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.MainThreadExecutor;
import com.vivo.webviewsdk.util.NetworkUtils;
import com.vivo.webviewsdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

public abstract class BaseShareActivity extends BaseActivity{

    /**
     * Starts empty and keeps its last value until a new image is saved; a failed save stores the
     * empty string returned by saveBitmapToFile.
     */
    protected String imageUrl = "";

    // 抽象方法，子类需要实现以返回各自的分享参数
    public abstract String getShareUrl();
    public abstract String getShareTitle();
    public abstract String getShareImageUrl();
    public abstract String getShareDescription();
    public abstract View getShareView();
    public abstract int getShareMode();

    public abstract void setupShareViews();

    public void share(){
        // With debug enabled only the URL is shared; otherwise a web page with title and
        // description is shared. The getters are called again for the log line.
        if (OperationWebViewSdk.getExistingInstance().isDebugEnabled()) {
            // 分享URL
            ShareManager.getInstance().init(getApplicationContext()).shareUrl(this,
                    getShareUrl());
        } else {
            ShareManager.getInstance().init(getApplicationContext()).shareWebPage(this,
                    getShareUrl(),
                    getShareTitle(),
                    getShareDescription(), true);
        }
        Logger.debug("BaseShareActivity", "shareTitle " + getShareTitle() + ", shareUrl=:" + getShareUrl() + "VERSIONCODE1");
    }
    protected View.OnClickListener shareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Logger.debug("BaseShareActivity", "share icon clicked");
            handleShareClick();
            // handleShareClick has already shown the offline toast; this second check stops
            // share() when there is no network. Nothing here waits for the image callbacks before
            // share() runs.
            if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                return;
            }
            share();
        }
    };

    public void handleShareClick() {
        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            Logger.debug("BaseShareActivity", "isNetworkAvailable false");
            ToastUtils.show(this, ResourceIds.StringRes.webview_sdk_not_connected_to_network_to_try, Toast.LENGTH_SHORT);
            return;
        }
        // Mode is compared as 1 or 2 only; other values skip image preparation.
        if (getShareMode() == 1) {
            saveBitmapFromUrl(getShareImageUrl());
        } else if (getShareMode() == 2) {
            captureViewAsImage(getShareView(), new ShareImageCallback() {
                @Override
                public void onImageReady(String imageUrl) {
                    BaseShareActivity.this.imageUrl = imageUrl;
                }
            });
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupShareViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Any open share UI is dismissed before the activity may be stopped or recreated.
        ShareManager.getInstance().init(getApplicationContext()).dismiss();
    }
    public interface ShareImageCallback {
        void onImageReady(String imageUrl);
    }

    /**
     * Copies the view's drawing cache, saves it as the share image and passes the file path to the
     * callback. A null view returns without ever calling the callback.
     */
    public void captureViewAsImage(View view, ShareImageCallback callback) {
        if (view == null) {
            return;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap drawingCache = view.getDrawingCache();
        // createBitmap copies the cache, so the saved image does not depend on the cache bitmap
        // staying intact. A null or recycled cache falls back to the default icon.
        Runnable operateBitmap = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (drawingCache == null || drawingCache.isRecycled()) {
                    bitmap = BitmapFactory.decodeResource(getResources(), ResourceIds.DrawableIds.webview_sdk_default_icon);
                } else {
                    bitmap = Bitmap.createBitmap(drawingCache);
                }
                String imageUrl = saveBitmapToFile(bitmap);
                callback.onImageReady(imageUrl);
            }
        };
        MainThreadExecutor.getInstance().post(operateBitmap);
    }

    /**
     * Always writes the same file, news_image/news_image.png under external storage, replacing the
     * previous image. mkdir creates only that one directory level. Returns the absolute path, or
     * "" when opening or writing fails.
     */
    private String saveBitmapToFile(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), "news_image");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File picFile = new File(dir, "news_image.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(picFile);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Logger.debug("BaseShareActivity", "save success");
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.error("BaseShareActivity", "save bitmap fail", e);
            return "";
        } finally {
            // closeQuietly handles the failure path, where the close above was never reached.
            IoUtils.closeQuietly(fos);
        }
        return picFile.getAbsolutePath();
    }

    private void saveBitmapFromUrl(String url) {
        Logger.debug("BaseShareActivity", "saveBitmap url " + url);
        // A null or empty URL skips the load and leaves imageUrl unchanged.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap response) {
                    imageUrl = saveBitmapToFile(response);
                }
            });
        }
    }
}
