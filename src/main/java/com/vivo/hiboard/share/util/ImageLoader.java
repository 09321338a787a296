/*
 * Turns share icons and remote pictures into bitmaps. getIconBitmap renders a drawable on the
 * calling thread. loadBitmap downloads and decodes a picture on the BackgroundThread handler and
 * hands the result to a BitmapCallback on that thread.
 */
package com.vivo.hiboard.share.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageLoader {
    private ImageLoader() {
    }

    /**
     * The icon drawn as a bitmap of its own size times scale, or of the view's size when the icon
     * has none; null without an icon.
     */
    public static Bitmap getIconBitmap(Context context, Drawable icon, ImageView iconView, int scale) {
        if (icon == null) {
            return null;
        }
        // The drawable's own bitmap is returned, not a copy, so recycling it also breaks the
        // drawable.
        if (icon instanceof BitmapDrawable && scale == 1) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // A 48 by 48 icon at scale 2 gives 96 by 96. An icon with no intrinsic size, reported as
        // -1, takes the view's size, at least 1 pixel, because createBitmap rejects a zero size.
        int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() * scale : Math.max(iconView.getWidth(), 1);
        int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() * scale : Math.max(iconView.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }

    /** Downloads and decodes the picture on the background thread; a failed load calls nothing. */
    public static void loadBitmap(final String url, final BitmapCallback callback) {
        // Posts run one at a time, in order, on the single background thread.
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data it cannot decode, so that case, like an
                    // exception, never reaches the callback.
                    if (bitmap != null) {
                        callback.onBitmapLoaded(bitmap);
                    }
                } catch (Exception e) {
                    LogUtil.e("ImageLoader", "load bitmap fail, url = " + url, e);
                } finally {
                    if (connection != null) {
                        // The connection is released whether the load succeeded or failed.
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
