package com.vivo.hiboard.share.util;

import android.graphics.Bitmap;

/**
 * Receives a picture that ImageLoader loaded, on the background thread.
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
