/*
 * Stand-in for the chrome client of vivo's multi-webview library (com.vivo.ic.multiwebview),
 * which is not available. It reports load progress and serves the page's file input: the user
 * picks a file, or takes a picture into a file under the cache folder that the app shares through
 * generateFileUri; the result comes back through onActivityResult and is handed to the page.
 */
package com.vivo.ic.multiwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.vivo.ic.webkit.WebView;

import java.io.File;

public class HtmlWebChromeClient {
    public static final int REQUEST_CODE_FILE_CHOOSER = 0x4fa;

    protected final Context mContext;
    private ValueCallback<Uri[]> filePathCallback;
    private Uri captureUri;

    public HtmlWebChromeClient(Context context) {
        mContext = context;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * True while the camera permission is being asked for; the picker then offers no camera.
     */
    public boolean checkCameraPermission() {
        return false;
    }

    public Uri generateFileUri(File file) {
        return Uri.fromFile(file);
    }

    boolean onShowFileChooser(ValueCallback<Uri[]> callback, String acceptType) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        captureUri = null;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        Intent chooser = Intent.createChooser(pick, null);
        if (!checkCameraPermission()) {
            File dir = new File(mContext.getCacheDir(), "faq");
            dir.mkdirs();
            captureUri = generateFileUri(new File(dir, "capture_" + System.currentTimeMillis() + ".jpg"));
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        ((Activity) mContext).startActivityForResult(chooser, REQUEST_CODE_FILE_CHOOSER);
        return true;
    }

    /**
     * A picked file is handed on as the picker gives it, a picture as the uri it was taken into;
     * a cancelled pick hands the page nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                result = new Uri[]{data.getData()};
            } else if (captureUri != null) {
                result = new Uri[]{captureUri};
            }
        }
        filePathCallback.onReceiveValue(result);
        filePathCallback = null;
        captureUri = null;
    }
}
