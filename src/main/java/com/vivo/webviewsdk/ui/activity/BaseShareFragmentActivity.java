/*
 * An abstract activity that gets an image ready for sharing and then passes a link to
 * ShareManager. Subclasses supply the content through the abstract getters, and initViews runs
 * during onCreate. A click on the share control first runs startShare. Depending on the share
 * type, startShare either downloads an image URL or snapshots a view, then writes the result to a
 * fixed PNG file under external storage and records its path in shareImagePath. After that, if the
 * network is up, share() sends the URL, title and description. Saving instance state releases the
 * ShareManager.
 */
package com.vivo.webviewsdk.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vivo.hiboard.share.ShareManager;
import com.vivo.hiboard.share.util.BitmapCallback;
import com.vivo.hiboard.share.util.ImageLoader;
import com.vivo.webviewsdk.OperationWebViewSdk;
import com.vivo.webviewsdk.ResourceIds.DrawableIds;
import com.vivo.webviewsdk.ResourceIds.StringRes;
import com.vivo.webviewsdk.util.IoUtils;
import com.vivo.webviewsdk.util.Logger;
import com.vivo.webviewsdk.util.MainThreadExecutor;
import com.vivo.webviewsdk.util.NetworkUtils;
import com.vivo.webviewsdk.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Base class for the share activity.
 */

public abstract class BaseShareFragmentActivity extends FragmentActivity {
    private static final String TAG = "BaseShareActivity";
    protected String shareTitle;
    protected String shareImageUrl;
    protected String shareDescription;
    /**
     * Starts empty and is set later by the image-preparation callbacks; a failed save sets it back
     * to "".
     */
    protected String shareImagePath = "";
    protected String shareUrl;


    /**
     * share the link.
     */
    public void share() {
        // In debug mode only the URL is passed; otherwise the title, the description and a true
        // flag are passed as well.
        if (OperationWebViewSdk.getExistingInstance().isDebugEnabled()) {
            ShareManager.getInstance().init(getApplicationContext())
                    .share(this, getShareUrl());
        } else {
            ShareManager.getInstance().init(getApplicationContext())
                    .share(this, getShareUrl(), getShareTitle(), getShareDescription(), true);
        }
        Logger.d(TAG, "shareTitle " + getShareTitle() + ", " + "shareUrl=:" + getShareUrl() + "VERSIONCODE1");
    }

    /**
     * startShare shows the offline toast, and the second network check stops share() from running
     * when there is no network.
     */
    protected View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.d(TAG, "share icon clicked");
            // start to process
            startShare();
            if (!NetworkUtils.getInstance().isNetworkAvailable()) {
                return;
            }

            // do share after process
            share();
        }
    };

    /**
     * prepare the image to share, depending on the share type.
     */
    public void startShare() {
        // With no network, a toast is shown and no image is prepared; the click listener then
        // does not share.
        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            Logger.d(TAG, "isNetworkAvailable " + false);

            ToastUtils.show(BaseShareFragmentActivity.this, StringRes.webview_sdk_not_connected_to_network_to_try, Toast.LENGTH_SHORT);
            return;
        }

        // 1: download the image url, 2: capture the share view
        if (getShareType() == 1) {
            // The download finishes asynchronously, so shareImagePath is set only after this call
            // has returned.
            downloadAndSaveBitmap(getShareImageUrl());
        } else if (getShareType() == 2) {
            // Share type 2 snapshots the subclass view. Any type other than 1 or 2 prepares no
            // image at all.
            captureView(getShareView(), new ShareCallback() {
                @Override
                public void onImagePathReady(String imagePath) {
                    shareImagePath = imagePath;
                }
            });

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after super.onCreate, so the subclass can set up its views on a created
        // activity.
        initViews();
    }

    /**
     * Must return 1 (download getShareImageUrl) or 2 (capture getShareView) for startShare to
     * prepare an image.
     */
    public abstract int getShareType();

    public abstract void initViews();

    public abstract String getShareUrl();

    public abstract String getShareTitle();

    public abstract String getShareImageUrl();

    public abstract String getShareDescription();

    public abstract View getShareView();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The share manager is released whenever the activity saves its state.
        ShareManager.getInstance().init(getApplicationContext()).release();
    }

    /**
     * receives the path of the saved snapshot of a view.
     */
    public interface ShareCallback {
        /**
         * @param imagePath path of the saved image
         */
        void onImagePathReady(String imagePath);
    }

    /**
     * Returns without calling the callback if the view is null. The drawing cache is read on the
     * calling thread, while copying, saving and the callback happen in a task posted through
     * MainThreadExecutor.
     */
    public void captureView(View view, final ShareCallback callback) {
        if (view == null) {
            return;
        }

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        final Bitmap bitmap = view.getDrawingCache();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapShare = null;
                if (bitmap != null && ! bitmap.isRecycled()) {
                    bitmapShare = Bitmap.createBitmap(bitmap);
                } else {
                    // The default icon drawable is used when the cache gave no bitmap or the
                    // bitmap was recycled.
                    bitmapShare = BitmapFactory.decodeResource(getResources(), DrawableIds.webview_sdk_default_icon);
                }
                String path = saveBitmapToFile(bitmapShare);
                // The path passed here is "" if saving the bitmap failed.
                callback.onImagePathReady(path);
            }
        };
        MainThreadExecutor.getInstance().post(task);
    }

    private String saveBitmapToFile(Bitmap signBitmap) {
        // Every save goes to external-storage-root/news_image/news_image.png, so each call
        // overwrites the previous image.
        File filePhoto = new File(Environment.getExternalStorageDirectory(), "news_image");

        if (! filePhoto.exists()) {
            filePhoto.mkdir();
        }

        File imageFile = new File(filePhoto, "news_image" + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            // For PNG the quality argument of 100 has no effect, because PNG compression is
            // lossless.
            signBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            Logger.d(TAG, "save success");
            // Flushing and closing inside the try sends write errors to the catch, which returns
            // "". closeQuietly then covers the paths where an exception happened before close.
            fos.flush();
            fos.close();
        } catch (Exception e) {
            Logger.e(TAG, "save bitmap fail", e);
            // The finally block still runs before this "" is returned, so the stream gets closed.
            return "";
        } finally {
            IoUtils.closeQuietly(fos);
        }
        // The path is returned only when the write succeeded; otherwise "" is returned.
        return imageFile.getAbsolutePath();
    }

    private void downloadAndSaveBitmap(String url) {
        Logger.d(TAG, "saveBitmap url " + url);

        // A null or empty URL loads nothing, and shareImagePath keeps its previous value.
        if (! TextUtils.isEmpty(url)) {
            ImageLoader.loadBitmap(url, new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // Writes to the same file as captureView; the returned path is stored in
                    // shareImagePath.
                    shareImagePath = saveBitmapToFile(bitmap);
                }
            });
        }
    }

    /**
     * The setters only store values into the protected fields; share() reads the abstract getters
     * instead.
     */
    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
